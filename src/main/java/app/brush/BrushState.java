/*
 * Plain snapshot of a brush's user-facing settings: the Brush constructor copies them out and
 * applyTo writes them back field by field. applyTo sets symmetry but does not rebuild mirror
 * matrices or clamp size, so setMirrorMode and setSize are needed for those to take effect.
 */
package app.brush;

public final class BrushState {
    public int brushType;
    public float size;
    public int color;
    public int alpha = 255;
    public boolean reverse;
    public boolean pressureSensitive;
    public boolean locked;
    public int quality;
    public int spacing;
    public long startTime;
    public int repeat;
    public int mirrorMode;

    /**
     * Leaves alpha at 255 and every other field at zero or false, to be filled in by hand.
     */
    public BrushState() {

    }

    public BrushState(Brush b) {
        this.brushType = b.brushType;
        this.size = b.size;
        this.color = b.color;
        this.alpha = b.alpha;
        this.reverse = b.reverse;
        this.pressureSensitive = b.pressureSensitive;
        this.locked = b.locked;
        this.quality = b.quality;
        this.spacing = b.spacing;
        this.startTime = b.startTime;
        this.repeat = b.repeat;
        this.mirrorMode = b.symmetry;
    }

    public final void applyTo(Brush b) {
        b.brushType = this.brushType;
        b.size = this.size;
        b.color = this.color;
        b.alpha = this.alpha;
        b.reverse = this.reverse;
        b.pressureSensitive = this.pressureSensitive;
        b.locked = this.locked;
        b.quality = this.quality;
        b.spacing = this.spacing;
        b.startTime = this.startTime;
        b.repeat = this.repeat;
        b.symmetry = this.mirrorMode;
    }
}
