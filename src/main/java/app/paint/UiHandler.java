/*
 * Applies messages sent to the paint screen to its views, switching on each message's what code.
 */
package app.paint;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.daltalor.colorbook.zoo.R;

/**
 * The paint screen's messages: 238 playback progress (arg1 percent, dispatched on the replay
 * thread, so it only sets the progress bar), 254 a colour was picked (redraw without the cursor),
 * 255 the replay ended (queued; the worker has set playbackState 4, and playback stays on screen
 * until stop, or play replays it again).
 */
public final class UiHandler extends Handler {
    public final PaintBaseActivity activity;

    public UiHandler(PaintBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 238:
                ((ProgressBar) activity.findViewById(R.id.playback_progressbar)).setProgress(msg.arg1);
                break;
            case 255:
                // The replay-end message changes nothing here.
                break;
            case 254:
                activity.paintView.redraw(null);
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
