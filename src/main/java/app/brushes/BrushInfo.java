/*
 * Holds one catalogue entry as plain resource ids and a sample stroke. Its bitmap is filled in
 * later, once pictures can be loaded.
 */
package app.brushes;

import android.graphics.Bitmap;

import com.daltalor.studio.melberix.MelbeRixActivity;

/**
 * One entry of the brush picker's catalogue: the brush code, its name and pictures as resource
 * ids, and the sample stroke its preview follows (null for the default stroke). Built in a field
 * initializer, before the activity has resources, so it only keeps the ids.
 */
public final class BrushInfo {
    public final int id;
    public final int name;
    public final int demoResId;
    public final int iconResId;
    public final float[] strokePoints;
    /**
     * The bitmap stays null until something assigns it, so readers must check it.
     */
    public Bitmap bitmap;

    /**
     * activity is accepted but not stored.
     */
    public BrushInfo(MelbeRixActivity activity, int id, int name, int demoResId, int iconResId, float[] strokePoints) {
        this.id = id;
        this.name = name;
        this.demoResId = demoResId;
        this.iconResId = iconResId;
        this.strokePoints = strokePoints;
    }
}
