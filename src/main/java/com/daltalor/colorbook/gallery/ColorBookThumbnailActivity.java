package com.daltalor.colorbook.gallery;

import android.os.Bundle;

import app.gallery.ThumbnailActivity;

import com.google.android.gms.internal.ads.bd1;

public class ColorBookThumbnailActivity extends ThumbnailActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup reads these values.
        bd1.m = false;
        bd1.n = 4.f / 3;
        super.onCreate(savedInstanceState);

    }
}
