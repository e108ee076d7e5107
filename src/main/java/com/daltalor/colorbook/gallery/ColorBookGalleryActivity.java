/*
 * Opens the chosen gallery painting in ColorBookPaintor. The painting's name travels as
 * "paint_name", and the action is "Edit Paint" or "Movie Paint". The gallery then finishes.
 */
package com.daltalor.colorbook.gallery;

import android.content.Intent;

import app.gallery.GalleryActivity;
import app.painting.NamedBitmap;

import com.daltalor.colorbook.paintor.ColorBookPaintor;

public class ColorBookGalleryActivity extends GalleryActivity {

    @Override
    public final void openPainting(int index, boolean edit) {
        Intent i = new Intent();

        i.setClass(this, ColorBookPaintor.class);

        String action = edit ? "Edit Paint" : "Movie Paint";
        i.setAction(action);

        // The item at index must be a NamedBitmap, and index must be within items.
        String name = ((NamedBitmap) items.get(index)).name;
        i.putExtra("paint_name", name);

        startActivity(i);

        this.finish();
    }
}
