/*
 * A base activity for the start screen. Subclasses fill in the abstract hooks, and the base fixes
 * the order in which onCreate calls them. The base answers only the gallery button itself and
 * leaves the other button's click to a subclass override. setupLayout must set a content view that
 * holds both button ids, or onCreate fails when it wires them.
 */
package com.daltalor.studio.paintcore.preface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import app.ads.AdGridAdapter;

import com.daltalor.colorbook.zoo.R;
import com.google.android.gms.ads.InterstitialAd;

import widget.AdItemClickListener;

/**
 * Base of the start screen. onCreate sets the tracker, the layout and the two buttons, then the
 * ads; the new-canvas button is the subclass's, the gallery button opens the gallery.
 */
public abstract class Preface extends Activity implements View.OnClickListener {
    /** Full-screen ad shown in place of the painter; nothing assigns one. */
    public InterstitialAd interstitialAd;

    /** Opens the painter on the named contour. */
    public abstract void startDrawing(String name);

    /** Sets the content view; it holds both buttons and the house-ads grid. */
    public abstract void setupLayout();

    public abstract void initAds();

    public abstract void openGallery();

    public void configureTracker() {
    }

    public void onAdsReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setupLayout, because the platform accepts window features only before
        // the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        configureTracker();
        setupLayout();
        // These lookups need the layout from setupLayout to contain both ids; a missing id gives
        // null, and the call throws.
        findViewById(R.id.preface_button_doodle_on_canvas).setOnClickListener(this);
        findViewById(R.id.preface_button_gallery).setOnClickListener(this);
        initAds();
        // onAdsReady runs as soon as initAds returns, in the same call.
        onAdsReady();
    }

    @Override
    public void onClick(View v) {
        // Only the gallery button is handled here, so a subclass that overrides onClick for the
        // other button must call this to keep the gallery button working.
        if (v.getId() == R.id.preface_button_gallery) {
            openGallery();
        }
    }

    /** Fills the house-ads grid with the apps not installed, in random order, one row. */
    public void setupAdGrid() {
        GridView grid = (GridView) findViewById(R.id.app_ads_grid);
        AdGridAdapter adapter = new AdGridAdapter(this);
        // getItem and getView read the order that shuffle makes.
        adapter.shuffle();
        grid.setAdapter(adapter);
        // One column per item puts every ad in a single row.
        grid.setNumColumns(adapter.getCount());
        grid.setOnItemClickListener(new AdItemClickListener(this, 0));
    }
}
