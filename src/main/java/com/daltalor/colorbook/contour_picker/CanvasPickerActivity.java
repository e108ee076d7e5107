/*
 * Lists the thumbnail assets under canvas/set_1 and shows them in a staggered grid whose cells are
 * sized from the screen width and column count. A tap returns the canvas path as the "canvas_name"
 * result and finishes the activity. selectedIndex is saved to preferences in onStop and read back
 * in onResume. onCreate builds a hidden ad grid, which onResume attaches and shuffles, so onResume
 * depends on onCreate having run.
 */
package com.daltalor.colorbook.contour_picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.AdDialog;
import app.ads.AdGridAdapter;
import app.thumbnails.ThumbnailAdapter;
import app.util.ScreenSize;
import app.util.ThumbnailGrid;

import com.daltalor.colorbook.zoo.R;

import java.io.IOException;
import java.util.ArrayList;

import widget.AdItemClickListener;

public class CanvasPickerActivity extends Activity {
    public RecyclerView recyclerView;
    public ThumbnailAdapter adapter;

    public int itemWidth;
    public int itemHeight;
    public int mColumCount;

    public int selectedIndex = 0;
    public ArrayList canvasNames = new ArrayList();

    // 防止重叠创建多个intent
    public long lastClickTime = 0;

    /**
     * The tapped view's tag must hold an Integer index into canvasNames.
     */
    public void onClickContourImage(View v) {
        int index = (int) v.getTag();
        long currentClickTime = System.currentTimeMillis();
        // Ignores any tap within 10000 ms of the last accepted one. Because lastClickTime starts
        // at 0, the first tap always passes.
        if (currentClickTime - lastClickTime < 10000) return;
        lastClickTime = currentClickTime;
        selectedIndex = index;

        Intent result = new Intent();
        String item = (String) canvasNames.get(index);
        // Removes every "_thm" but keeps the directory prefix, so "canvas/set_1/cat_thm.png" is
        // returned as "canvas/set_1/cat.png".
        String canvasName = item.replace("_thm", "");
        result.putExtra("canvas_name", canvasName);

        setResult(Activity.RESULT_OK, result);
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.canvas_thumbnail);

        AssetManager am = getAssets();
        try {
            // If listing fails, the IOException is printed and canvasNames stays empty, so the
            // grid shows nothing.
            String[] canvasFiles = am.list("canvas/set_1");
            if (canvasFiles.length != 0) {
                for (int i = 0; i < canvasFiles.length; i++) {
                    String item = canvasFiles[i];
                    // Uses contains, so "_thm" anywhere in the name marks a thumbnail.
                    if (item.contains("_thm")) {
                        String canvasLoc = "canvas/set_1" + "/" + item;
                        canvasNames.add(canvasLoc);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        recyclerView = (RecyclerView) findViewById(R.id.canvas_grid);

        adapter = new ThumbnailAdapter(this);
        recyclerView.setAdapter(adapter);

        int space = recyclerView.getPaddingLeft();
        TypedArray style = obtainStyledAttributes(R.style.ColoringPictureGallery,
                new int[]{android.R.attr.numColumns, android.R.attr.padding});
        // Column count comes from the ColoringPictureGallery style and falls back to 3.
        mColumCount = style.getInt(0, 3);
        style.getDimensionPixelSize(1, 5);
        style.recycle();
        // Example: ScreenSize.width gives 1080, 3 columns, 10 px gap: (1080 - 40) / 3 = 346 px per
        // item.
        int width = (ScreenSize.width(this) - ((mColumCount + 1) * space)) / mColumCount;

        // Published in a static field so other users of ThumbnailGrid see the same cell width.
        ThumbnailGrid.itemWidth = width;

        itemWidth = width;
        // Cells are 4:3 portrait; a 346 px width gives 346 * 4 / 3 = 461 px with integer division.
        itemHeight = width * 4 / 3;

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(mColumCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same list object, not a copy.
        adapter.items = canvasNames;
        adapter.thumbWidth = itemWidth;
        adapter.thumbHeight = itemHeight;
        recyclerView.setAdapter(adapter);

        adsGrid = (GridView) findViewById(R.id.app_ads_grid);
        adsAdapter = new AdGridAdapter(this, AdDialog.otherAppIds);
        adsAdapter.count = 5;
        adsGrid.setOnItemClickListener(new AdItemClickListener(this, 1));
        adsGrid.setVisibility(View.GONE);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);

        // Restores the index that onStop saved; 0 when nothing has been stored yet.
        selectedIndex = prefs.getInt("index_picked", 0);

        adsGrid.setAdapter(adsAdapter);
        adsAdapter.shuffle();
        // As many columns as ads, so all the ads lie in a single row.
        adsGrid.setNumColumns(adsAdapter.getCount());
    }

    @Override
    public final void onDestroy() {
        recyclerView = null;
        canvasNames = null;
        adapter = null;

        super.onDestroy();

        System.gc();
    }

    @Override
    public final void onStop() {

        super.onStop();

        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("index_picked", selectedIndex);
        // commit writes synchronously before onStop returns.
        ed.commit();
    }


    /**
     * ads layout
     */
    public GridView adsGrid;
    public AdGridAdapter adsAdapter;
}
