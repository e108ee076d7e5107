/*
 * Switches the shared thumbnail grid to non-square 4:3 cells before the base onCreate runs, so the
 * base layout is built with those settings.
 */
package com.daltalor.colorbook.gallery;

import android.os.Bundle;

import app.gallery.ThumbnailActivity;
import app.util.ThumbnailGrid;

public class ColorBookThumbnailActivity extends ThumbnailActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ThumbnailGrid.square = false;
        ThumbnailGrid.heightRatio = 4.f / 3;
        super.onCreate(savedInstanceState);

    }
}
