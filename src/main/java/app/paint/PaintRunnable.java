/*
 * Defers work to the paint screen. Only kind 0 does anything when posted.
 */
package app.paint;

/** Kind 0 runs the screen's onLayoutReady once the first layout pass is done. */
public final class PaintRunnable implements Runnable {
    public final PaintBaseActivity activity;
    public final int kind;

    public PaintRunnable(PaintBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every other kind runs as a no-op.
        if (kind == 0) {
            activity.onLayoutReady();
        }
    }
}
