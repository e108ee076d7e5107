/*
 * Runs the coloring-book painting screen: it builds the brush grid, the color strip and the
 * tile-texture panel, and turns toolbar taps, menu icons and results from other screens into
 * changes on the inherited paintController and paintView. The state field moves between 1, which
 * the painting actions return to, and 3, which is set when zoom mode starts. The brush fields
 * (brushStyle, brushSize, brushColor, brushMode) are pushed into the controller by applyBrushColor
 * or by the click handlers. onCreate must run first because it looks up the panels. onLayoutReady
 * then reads the view's measured size and chooses edit, movie or new-page setup from the intent
 * action.
 */
package com.daltalor.colorbook.paintor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.paint.PaintBaseActivity;
import app.util.ColorStripHues;
import app.util.ThumbnailGrid;
import painting.Painting;
import imaging.BitmapUtils;

import com.daltalor.colorbook.zoo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import ui.BrushStyleAdapter;
import ui.DialogButtonListener;
import ui.HsvColor;
import ui.ColorListAdapter;
import ui.TileTextureAdapter;

/**
 * Fields such as state, paintController, paintView, storage, brushStyle and pageWidth are not
 * declared here and come from PaintBaseActivity. Most handlers hide the other panels before
 * showing one, so the brush, color and texture panels are usually not open together.
 */
public class ColorBookPaintor extends PaintBaseActivity {

    public HorizontalScrollView brushPanel;
    public TableRow brushGrid;
    public RecyclerView colorRecyclerView;
    public HorizontalScrollView tileTexturePanel;
    public TableRow tileRowTop;
    public TableRow tileRowBottom;
    public RelativeLayout toolbarLayout;
    /**
     * Holds the horizontal color strip. The brush click handler, the color handlers and layout
     * setup all show or hide it.
     */
    public LinearLayout colorListScrollbar;

    /**
     * Pixel size of the page asset, read with a bounds-only decode in onLayoutReady and used to
     * fit the page to the image's proportions.
     */
    public int imageWidth;
    public int imageHeight;

    /**
     * Style and size that applyBrushColor restores when brushStyle is 112. Until they are
     * overwritten, that gives style 642 at size 70.
     */
    public int savedBrushStyle = 642;
    public float savedBrushSize = 70f;

    /**
     * Last style chosen from the texture tiles' path that was neither 112 nor in 0x7d0..0xbb8
     * (2000..3000). applyBrushColor falls back to it when the current style is in that range.
     */
    public int previousBrushStyle = 642;

    /**
     * Asset path of the blank page, taken from the "canvas_name" extra in new-page mode.
     */
    public String canvasName;

    /**
     * Set the first time the texture panel opens, so its tile views are built and added only once.
     */
    public boolean tileTexturesLoaded = false;

    public BrushStyleAdapter brushAdapter;

    public final float[] hsvScratch = new float[3];

    public static final int DEFAULT_FLAGS = 0;

    /** Switches back to paint mode and clears the painting. */
    public static void resetPaintMode(ColorBookPaintor activity) {
        activity.state = 1;
        activity.paintController.clear();
        activity.paintView.redraw(null);
    }

    /**
     * Only the positive button gets a listener. Cancel, or back, since the dialog is cancelable,
     * just closes it.
     */
    public final void showClearConfirmDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.new_canvas_title);
        dialogBuilder.setMessage(R.string.clear_confirm)
                .setCancelable(true)
                .setPositiveButton(R.string.clear, new DialogButtonListener(this, 1))
                .setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public final void hideBrushPanel() {
        brushPanel.setVisibility(View.GONE);
    }

    public final void hideColorPanel() {
        colorListScrollbar.setVisibility(View.GONE);
    }

    public final void hideTexturePanel() {
        tileTexturePanel.setVisibility(View.GONE);
    }

    /** Loads a saved painting by name and restores bitmap layers. */
    public final void loadPainting(String name) {
        Log.i(this.logTag, "load painting " + name);
        // The overlay is cleared before loading so that a page image left from an earlier canvas
        // is not applied to the loaded painting.
        paintController.setOverlayBitmap(null);
        boolean ret = storage.load(paintController, name);
        // When storage.load fails, the code shows an error dialog and returns early, so pageWidth
        // and pageHeight keep their old values.
        if (!ret) {
            System.gc();
            new AlertDialog.Builder(this).setTitle("").setMessage(R.string.fail_load)
                    .setNegativeButton(R.string.OK, new DialogButtonListener(this, 3)).create().show();
            return;
        }

        if (paintController != null) {
            // The loaded base bitmap is drawn over the main canvas with the controller's
            // source-over mode. Any exception is swallowed so the cache canvas below still gets
            // its copy.
            try {
                Paint paint = new Paint();
                paint.setXfermode(paintController.srcOverMode);
                Canvas canvas = paintController.mainCanvas;
                if (canvas != null) {
                    canvas.drawBitmap(paintController.baseBitmap, 0.0f, 0.0f, paint);
                }
            } catch (Exception e) {
            }
            // The same draw goes into the cache canvas in its own try, so a failure on one canvas
            // does not skip the other.
            try {
                Paint paint = new Paint();
                paint.setXfermode(paintController.srcOverMode);
                Canvas canvas = paintController.cacheCanvas;
                if (canvas != null) {
                    canvas.drawBitmap(paintController.baseBitmap, 0.0f, 0.0f, paint);
                }
            } catch (Exception e) {
            }
        }
        // The page size is taken from the controller after loading, so later fitting uses the
        // loaded painting's size.
        pageWidth = paintController.width;
        pageHeight = paintController.height;
    }

    public final void applyBrushColor(int color) {
        brushColor = color;
        paintController.brushColor = brushColor;
        // The controller takes brushMode, 4 or 6 as set by the color handlers. The
        // stroke width goes into brushWidth below.
        paintController.brushMode = brushMode;
        // Example: after a tap on style 112, the color path puts back savedBrushStyle and
        // savedBrushSize (642 and 70 by default). A style in 2000..3000 such as 2500 is swapped
        // for previousBrushStyle, and the size is kept.
        if (brushStyle == 112) {
            brushStyle = savedBrushStyle;
            brushSize = savedBrushSize;
        } else {
            boolean isCrayon = brushStyle >= 0x7d0 && brushStyle <= 0xbb8;
            if (isCrayon) {
                brushStyle = previousBrushStyle;
            }
        }
        paintController.brushType = brushStyle;
        paintController.brushWidth = brushSize;
    }

    public final void toggleTexturePanel() {
        if (tileTexturePanel.getVisibility() == View.VISIBLE) {
            tileTexturePanel.setVisibility(View.GONE);
            return;
        }

        // The tile views are built on the first open only. Later opens reuse the rows, which
        // avoids adding each tile again.
        if (!tileTexturesLoaded) {
            tileTexturesLoaded = true;
            tileTexturePanel = (HorizontalScrollView) findViewById(R.id.tile_texture_panel);
            tileRowTop = (TableRow) findViewById(R.id.tile_row_0);
            tileRowBottom = (TableRow) findViewById(R.id.tile_row_1);
            TileTextureAdapter adapter = new TileTextureAdapter(this);
            for (int i = 0; i < TileTextureAdapter.textures.length; i++) {
                View view = adapter.getView(i, null, null);
                Object tag = adapter.getItem(i);
                view.setTag(tag);
                view.setOnClickListener(this);
                // Tiles alternate between the two rows by index parity. Seven textures, for
                // example, put indices 0, 2, 4 and 6 on top and 1, 3 and 5 below.
                switch (i % 2) {
                    case 0:
                        tileRowTop.addView(view);
                        break;
                    case 1:
                        tileRowBottom.addView(view);
                        break;
                }
            }
            tileTexturePanel.bringToFront();
        }
        tileTexturePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public final void confirmExit() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.exit_paint_title);
        int msgId = R.string.exit_paint;
        // The message depends on paintController.saved, so unsaved work gets the message with the
        // save reminder.
        if (!paintController.saved) {
            msgId = R.string.exit_check_save;
        }
        dialogBuilder.setMessage(msgId).setCancelable(true)
                .setPositiveButton(R.string.exit, new DialogButtonListener(this, 5))
                .setNegativeButton(R.string.cancel, new DialogButtonListener(this, 4));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public final void setupMenu() {
        // The playback controls are hidden and the paint toolbar and color strip are shown. The
        // null checks let this run when those two views are absent.
        playbackBar.setVisibility(View.GONE);
        speedLabel.setVisibility(View.GONE);
        if (menuBarContainer != null) {
            menuBarContainer.setVisibility(View.VISIBLE);
        }
        toolbarLayout.setVisibility(View.VISIBLE);
        if (colorListScrollbar != null) {
            colorListScrollbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onMenuIconSelected(int id) {
        // The new-page icon opens a list dialog of the popup_menu entries. The choice goes to
        // DialogButtonListener with code 2.
        if (id == R.drawable.btn_new) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Menu");
            dialogBuilder.setItems(R.array.popup_menu, new DialogButtonListener(this, 2));
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            return;
        }

        if (id == R.drawable.btn_brush) {
            // If the state is not 1, the first tap only switches the state back and falls through
            // to the full redraw at the end. A second tap toggles the brush panel.
            if (state != 1) {
                state = 1;
            } else if (brushPanel.getVisibility() == View.VISIBLE) {
                hideBrushPanel();
                return;
            } else {
                hideColorPanel();
                hideTexturePanel();
                brushPanel.setVisibility(View.VISIBLE);
                return;
            }
        } else if (id == R.drawable.btn_color) {
            // Leaving another state here redraws at once, because this branch returns before the
            // shared redraw at the end.
            if (state != 1) {
                state = 1;
                paintView.redraw(null);
            }
            hideColorPanel();
            hideBrushPanel();
            hideTexturePanel();
            openColorPicker();
            return;
        } else if (id == R.drawable.btn_movie) {
            // Before playback the menu and panels are hidden and zoom is reset, so playback starts
            // from a clean, unzoomed screen.
            menuTipsIcon.setVisibility(View.GONE);
            menuBarContainer.setVisibility(View.GONE);
            if (state != 1) {
                state = 1;
            }
            hideColorPanel();
            hideBrushPanel();
            hideTexturePanel();
            paintView.resetZoom();
            startPlayback();
            return;
        } else if (id == R.drawable.btn_undo) {
            Rect rect = null;
            // undo returns the area that changed. Only that rectangle is redrawn. When it is null,
            // or undo throws, nothing is redrawn.
            try {
                rect = paintController.undo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rect != null) {
                paintView.redraw(rect);
            }
            return;
        } else if (id == R.drawable.btn_redo) {
            Rect rect = null;
            try {
                rect = paintController.redo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rect != null) {
                paintView.redraw(rect);
            }
            return;
        } else if (id == R.drawable.btn_eyedropper) {
            setPaused(true);
            return;
        } else if (id == R.drawable.btn_save) {
            hideColorPanel();
            hideBrushPanel();
            hideTexturePanel();
            showSaveDialog();
            return;
        } else if (id == R.drawable.btn_share) {
            // Sharing is skipped when the controller reports no strokes.
            if (!paintController.hasNoStrokes()) {
                sharePainting();
            }
            return;
        } else if (id == R.drawable.btn_zoom) {
            hideColorPanel();
            hideBrushPanel();
            hideTexturePanel();
            // The current scale is saved as lastScale before state 3, and the zoom buttons in
            // onClick scale from that saved value.
            paintView.lastScale = paintView.scale;
            state = 3;
            ((ImageButton) findViewById(R.id.action_zoom_100)).setVisibility(View.VISIBLE);
            enterZoomMode();
        } else {
            if (id == R.drawable.btn_color_bar) {
                // The color-bar icon toggles the strip, while the magic wand goes through
                // toggleTexturePanel. Both close the other panels.
                if (colorListScrollbar.getVisibility() != View.GONE) {
                    colorListScrollbar.setVisibility(View.GONE);
                } else {
                    colorListScrollbar.setVisibility(View.VISIBLE);
                }
                hideBrushPanel();
                hideTexturePanel();
                return;
            }
            if (id == R.drawable.btn_magic_wand) {
                hideBrushPanel();
                hideColorPanel();
                toggleTexturePanel();
            }
            return;
        }
        // Only the brush branch's state switch and the zoom branch reach this full redraw.
        paintView.redraw(null);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 100 gives brush settings, 200 a brush color, 300 a background color, and
        // 2 a file to load. Codes 100 and 200 break to the savePreferences call at the end, while
        // 300 and 2 return after their own handling.
        switch (requestCode) {
            case 100:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Missing extras fall back to style 16, size 10, red, and pressure and flow of
                // 0xff.
                brushStyle = data.getIntExtra("Brush Style", 16);
                // For style 112 only the size is read. Color, pressure and flow keep their current
                // values.
                if (brushStyle == 112) {
                    brushSize = data.getFloatExtra("Brush Size", 10f);
                } else {
                    brushColor = data.getIntExtra("Brush Color", Color.RED);
                    brushSize = data.getFloatExtra("Brush Size", 10f);
                    brushPressure = data.getIntExtra("Brush Pressure", 0xff);
                    brushFlow = data.getIntExtra("Brush Flow", 0xff);
                }
                break;
            case 200:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                brushColor = data.getIntExtra("color-selected", Color.RED);
                // The kid-mode flag picks brushMode 6, otherwise 4. applyBrushColor then copies
                // mode, color, style and size into the controller.
                brushMode = data.getBooleanExtra("Brush Kid Mode", false) ? 6 : 4;
                applyBrushColor(brushColor);
                break;
            case 300:
                if (resultCode == Activity.RESULT_OK) {
                    // A new background color is saved to preferences, set on the controller, and
                    // the painting is cleared. The recovery copy is written after the clear.
                    backgroundColor = data.getIntExtra("color-selected", Color.RED);
                    savePreferences();
                    paintController.setOverlayBitmap(null);
                    paintController.backgroundColor = backgroundColor;
                    paintController.setOverlayBitmap(null);
                    paintController.clear();
                    paintView.invalidate();
                    saveRecovery();
                }
                return;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // saveRecovery runs before clear and load, so the recovery copy is written
                    // while the current painting is still in the controller.
                    saveRecovery();
                    paintController.setOverlayBitmap(null);
                    paintController.clear();
                    storage.load(paintController, bundle.getString("file_name"));
                    paintView.invalidate();
                    backgroundColor = paintController.backgroundColor;
                    savePreferences();
                    bundle.getString("file_name");
                }
                return;
            default:
                return;
        }
        // Reached only by request codes 100 and 200.
        savePreferences();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id inside the default case. Brush tiles, texture tiles and the zoom
        // buttons get their own branches, and any other id goes to PaintBaseActivity.
        switch (v.getId()) {
            default:
                // The Integer tag of a view with id 20000 is the brush type. Choosing one hides
                // the brush panel and reopens the color strip.
                if (v.getId() == 20000) {
                    int type = (Integer) v.getTag();
                    AnimationUtils.loadAnimation(this, R.anim.icon_clicked_zoom);
                    // Type 0x70 (112) stores the current style in savedBrushStyle and sets the
                    // controller's color to -1. brushStyle itself is left unchanged.
                    if (type == 0x70) {
                        savedBrushStyle = brushStyle;
                        paintController.brushType = type;
                        paintController.brushColor = -1;
                    } else {
                        brushStyle = type;
                        paintController.brushType = type;
                        paintController.brushColor = brushColor;
                    }
                    hideBrushPanel();
                    colorListScrollbar.setVisibility(View.VISIBLE);
                    break;
                }

                // A view with id 40000 switches back to the painting state first. It then
                // remembers the outgoing style in previousBrushStyle, unless that style is 112 or
                // in 2000..3000, so applyBrushColor can return to it.
                if (v.getId() == 40000) {
                    int type = (Integer) v.getTag();
                    if (state != 1) {
                        backToPaintMode();
                        state = 1;
                    }
                    int currentStyle = brushStyle;
                    boolean isCrayon = currentStyle >= 0x7d0 && currentStyle <= 0xbb8;
                    if (!isCrayon && currentStyle != 0x70) {
                        previousBrushStyle = currentStyle;
                    }
                    brushStyle = type;
                    paintController.brushType = type;
                } else if (v.getId() == 30000) {
                    ((Integer) v.getTag()).intValue();
                } else if (v.getId() == R.id.icon_zoom_in) {
                    // Both zoom buttons scale from lastScale, which is captured when zoom mode is
                    // entered, not from the current scale: lastScale 1.0 gives 1.3 here and 0.9
                    // below. clampZoom runs after each change.
                    paintView.scale = paintView.lastScale * 1.3f;
                    paintView.clampZoom();
                    break;
                } else if (v.getId() == R.id.icon_zoom_out) {
                    paintView.scale = paintView.lastScale * 0.9f;
                    paintView.clampZoom();
                    break;
                } else {
                    // Unmatched ids go to the base class and skip the click animation below.
                    super.onClick(v);
                    break;
                }
                // The 40000 and 30000 branches reach this tap animation. The zoom branches break
                // before it.
                v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.icon_clicked_zoom));
                break;
        }
    }

    public void onClickColorIcon(View v) {
        // Each color tap first returns to the painting state through backToPaintMode, if needed.
        if (state != 1) {
            backToPaintMode();
            state = 1;
        }
        ColorRoundIconImageView iconImageView = (ColorRoundIconImageView) v;
        int color = iconImageView.iconColor.color;
        // The entry whose color is -1 opens the full color picker instead of setting a color.
        if (color == -1) {
            if (state != 1) {
                state = 1;
                paintView.redraw(null);
            }
            hideColorPanel();
            openColorPicker();
        } else {
            // The 0x111111 entry added first in onCreate does not change brushColor and only
            // switches brushMode to 6. Any other color is stored with mode 4. Either way the
            // result is pushed through applyBrushColor and saved.
            final boolean isKidMode = color == 0x111111;
            if (!isKidMode) {
                brushColor = color;
            }
            brushMode = isKidMode ? 6 : 4;
            applyBrushColor(brushColor);
            savePreferences();
        }
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.icon_clicked_zoom));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each brush style from the adapter becomes a tile tagged with its item and handled by
        // onClick.
        brushPanel = (HorizontalScrollView) findViewById(R.id.brush_panel);
        brushGrid = (TableRow) findViewById(R.id.brush_grid);
        brushAdapter = new BrushStyleAdapter(this);
        int numBrushStyles = brushAdapter.getCount();
        for (int brushIndex = 0; brushIndex < numBrushStyles; brushIndex++) {
            View view = brushAdapter.getView(brushIndex, null, null);
            Object tag = brushAdapter.getItem(brushIndex);
            view.setTag(tag);
            view.setOnClickListener(this);
            brushGrid.addView(view);
        }
        brushPanel.bringToFront();
        colorListScrollbar = (LinearLayout) findViewById(R.id.colorlist_horizontal_scrollbar);
        colorRecyclerView = (RecyclerView) findViewById(R.id.colorlist_recycler_view);
        // A horizontal LinearLayoutManager makes the RecyclerView scroll sideways as a strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        colorRecyclerView.setLayoutManager(layoutManager);
        ColorListAdapter adapter = new ColorListAdapter();
        ArrayList colors = new ArrayList();
        // The list starts with the 0x111111 entry that onClickColorIcon reads as kid mode. Hue
        // entries and the fixed palette follow.
        HsvColor kidModeCustomColor = new HsvColor();
        kidModeCustomColor.color = 0x111111;
        colors.add(kidModeCustomColor);
        HsvColor defaultColorPlaceholder = new HsvColor(0.0f, 1.0f, 1.0f);
        HsvColor placeholderColor = new HsvColor(0.0f, 1.0f, 0.0f);

        // Hue x saturation grid: 7 hues x 4 saturation levels, value fixed at 0.9
        float[] hsvValues = new float[3];
        // Setting ColorStripHues.count to 7 both limits this loop and updates the shared static
        // value. Seven hues times four steps add 28 entries.
        ColorStripHues.count = 7;
        for (int hueStep = 0; hueStep < ColorStripHues.count; hueStep++) {
            float hueDegrees = ColorStripHues.degrees[hueStep];
            for (int brightnessStep = 0; brightnessStep < 4; brightnessStep++) {
                // Saturation falls by 0.3 per step: steps 0 to 3 give 1.0, 0.7, 0.4 and 0.1, each
                // at value 0.9.
                float saturation = 1.0f - (brightnessStep * 1.2f) / 4.0f;
                hsvValues[0] = hueDegrees;
                hsvValues[1] = saturation;
                hsvValues[2] = 0.9f;
                int rgbBrightness = Color.HSVToColor(hsvValues);
                HsvColor currentColor = new HsvColor(hueDegrees, saturation, 0.9f);
                colors.add(currentColor);
            }
        }

        // Fixed palette of hex RGB tokens, each added as an opaque color
        String[] paletteTokens = ("     E8A49C 3C4CAD 240E8B F04393 F9C449\n     7BD5F5 787FF6 4ADEDE  1CA7EC 1F2F98\n" +
                "     0B0742 120C6E 5E72EB  FF9190 FDC094\n     205072 329D9C 56C596  7BE495 CFF4D2\n" +
                "     FBEEE6 FFE5D8 FFCAD4  F3ABB6 9F8189\n     041B2D 004E9A 428CD4  FF9CDA EA4492\n" +
                "     33539E 7FACD6 BFB8DA E8B7D4 A5678E\n     85CBCC A8DEE0 F9E2AE FBC78D A7D676\n" +
                "     C73866 FE676E FD8F52 FFBD71  FFDCA2\n     FF7B89 8A5082 6F5F90 758EB7 A5CAD2\n" +
                "     015C92  2D82B5 FB6602 88CDF6 BCE6FF\n     47BBA2 DE5B6D E9765B F2A490 B9D4D8\n" +
                "     C73866  FE676E FD8F52 FFBD71 FFDCA2\n     86E3CE D0E6A5 FFDD94 FA897B CCABD8\n" +
                "     F5CEC7 E79796 FFC98B FFB284 C6C094\nEE4540   C72C41   801336   510A32   2D142C\n" +
                "    8FB9A8   FEFAD4   FCD0BA   F1828D   765D69\n    FCBB6D   D8737F   AB6C82   685D79   475C7A\n" +
                "    F18C8E   F0B7A4   F1D1B5   568EA6   305F72\n    CC2A49   F99E4C   F36F38   EF4648   582841\n" +
                "    F26627   F9A26C   EFEEEE   9BD7D1   325D79\n    DDA5B6   F2CC8C   F1E6C1   3F6A8A   4D5E72\n" +
                "    EF3D59   E17A47   EFC958   4AB19D   344E5C\n    F8B195   F67280   C06C84   6C5B7B   355C7D\n" +
                "     99B898   FECEAB   FF847C   E84A5F   2A363B\n     A8E6CE   DCEDC2   FFD3B5   FFAAA6   FF8C94\n" +
                "     A8A7A7   CC527A   E8175D   474747   363636\n     A7226E   EC2049   F26B38   F7DB4F   2F9599\n" +
                "     E1F5C4   EDE574   F9D423   FC913A   FF4E50\n     E5FCC2   9DE0AD   45ADA8   547980   594F4F\n" +
                "     FE4365   FC9D9A   F9CDAD   C8C8A9   83AF9B\n").split("[ \n]+");
        // The palette string is split on runs of spaces and newlines. The leading spaces give an
        // empty first token, which fails to parse and is skipped by the empty catch, as is any
        // other token that does not parse.
        for (int tokenIndex = 0; tokenIndex < paletteTokens.length; tokenIndex++) {
            String hexToken = "" + paletteTokens[tokenIndex];
            try {
                // A six-digit token parses to 0x00RRGGBB. Subtracting 0x1000000 wraps it to the
                // negative int 0xFFRRGGBB, which is the same color with full alpha.
                int parsedColor = Integer.parseInt(hexToken, 16) - 0x1000000;
                colors.add(new HsvColor(parsedColor));
            } catch (Exception ignored) {
            }
        }

        adapter.items = colors;
        colorRecyclerView.setAdapter(adapter);
        colorListScrollbar.bringToFront();
        tileTexturePanel = (HorizontalScrollView) findViewById(R.id.tile_texture_panel);
        // These are static settings on ThumbnailGrid: three columns, not square, height 4/3 of the
        // width.
        ThumbnailGrid.columns = 3;
        ThumbnailGrid.square = false;
        ThumbnailGrid.heightRatio = 1.3333334f;
        // Both zoom buttons are handled by this activity's onClick, which scales from lastScale.
        findViewById(R.id.icon_zoom_in).setOnClickListener(this);
        findViewById(R.id.icon_zoom_out).setOnClickListener(this);
    }

    public void onTestButton(View v) {
    }

    public void onToolbarClearPaint(View v) {
        showClearConfirmDialog();
    }

    public void onToolbarExit(View v) {
        confirmExit();
    }

    /**
     * This mirrors the brush menu icon. Outside state 1, the first tap only switches the state and
     * redraws, and the panel opens on the next tap.
     */
    public void onToolbarPopupBrushPanel(View v) {
        if (state != 1) {
            state = 1;
            paintView.redraw(null);
        } else if (brushPanel.getVisibility() == View.VISIBLE) {
            hideBrushPanel();
        } else {
            hideColorPanel();
            hideTexturePanel();
            brushPanel.setVisibility(View.VISIBLE);
        }
    }

    public void onToolbarPopupColorPanel(View v) {
        // The color strip toggles, and the other panels are hidden only when it opens.
        if (colorListScrollbar.getVisibility() == View.VISIBLE) {
            hideColorPanel();
        } else {
            hideBrushPanel();
            hideTexturePanel();
            colorListScrollbar.setVisibility(View.VISIBLE);
        }
    }

    public void onToolbarPopupColorPicker(View v) {
        // Leaving another state redraws before the picker opens, so the canvas is current when
        // painting resumes.
        if (state != 1) {
            state = 1;
            paintView.redraw(null);
        }
        hideColorPanel();
        hideBrushPanel();
        hideTexturePanel();
        openColorPicker();
    }

    public void onToolbarPopupEyeDropper(View v) {
        setPaused(true);
    }

    public void onToolbarPopupTileTexturePanel(View v) {
        // When the panel is hidden, toggleTexturePanel sees it is not visible, builds the tiles if
        // needed, and shows it.
        if (tileTexturePanel.getVisibility() == View.VISIBLE) {
            hideTexturePanel();
        } else {
            hideBrushPanel();
            hideColorPanel();
            toggleTexturePanel();
        }
    }

    /**
     * Same steps as the redo menu icon: only the rectangle returned by redo is redrawn.
     */
    public void onToolbarRedo(View v) {
        Rect rect = null;
        try {
            rect = paintController.redo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rect != null) {
            paintView.redraw(rect);
        }
    }

    public void onToolbarSave(View v) {
        showSaveDialog();
    }

    public void onToolbarShare(View v) {
        if (!paintController.hasNoStrokes()) {
            sharePainting();
        }
    }

    /**
     * Same steps as the movie menu icon.
     */
    public void onToolbarStartPlayback(View v) {
        menuTipsIcon.setVisibility(View.GONE);
        menuBarContainer.setVisibility(View.GONE);
        if (state != 1) {
            state = 1;
        }
        hideColorPanel();
        hideBrushPanel();
        hideTexturePanel();
        paintView.resetZoom();
        startPlayback();
    }

    public void onToolbarUndo(View v) {
        Rect rect = null;
        try {
            rect = paintController.undo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rect != null) {
            paintView.redraw(rect);
        }
    }

    /**
     * Same as the zoom menu icon. lastScale is captured before state 3, so the zoom buttons scale
     * from this point.
     */
    public void onToolbarZoom(View v) {
        hideColorPanel();
        hideBrushPanel();
        hideTexturePanel();
        paintView.lastScale = paintView.scale;
        state = 3;
        ((ImageButton) findViewById(R.id.action_zoom_100)).setVisibility(View.VISIBLE);
        enterZoomMode();
        paintView.redraw(null);
    }

    @Override
    public final void onOutOfMemory() {
        // The dialog cannot be cancelled, so the user has to press OK, which is handled by
        // DialogButtonListener with code 0.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder
                .setTitle("Sorry!")
                .setMessage(
                        "Ops, Coloring Book has to quit as app fails to allocate enough memory to run. Please try to close a few app to free some memory, then try again.")
                .setCancelable(false).setNegativeButton("OK", new DialogButtonListener(this, 0));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public final void onLayoutReady() {
        // The intent action picks the setup path. It is compared without regard to case against
        // "Edit Paint", "Movie Paint" and "New Paint". Any other action only gets the final
        // redraw.
        Intent intent = getIntent();
        String mode = intent.getAction();
        Log.i(this.logTag, mode);
        paintMode = mode;
        // Edit mode loads the named painting, fits it to the view, shows the color strip and
        // attaches the brush-size listener and UI handler to the controller.
        if (mode.equalsIgnoreCase("Edit Paint")) {
            String file = intent.getStringExtra("paint_name");
            loadPainting(file);
            fitCanvasToView();
            colorListScrollbar.setVisibility(View.VISIBLE);
            paintController.listener = brushSizer;
            paintController.handler = uiHandler;
        } else if (mode.equalsIgnoreCase("Movie Paint")) {
            loadPainting(intent.getStringExtra("paint_name"));
            fitCanvasToView();
            paintController.listener = brushSizer;
            paintController.handler = uiHandler;
            onMenuIconSelected(R.drawable.btn_movie);
            return;
        } else if (mode.equalsIgnoreCase("New Paint")) {
            canvasName = intent.getStringExtra("canvas_name");
            AssetManager assets = getAssets();
            try {
                InputStream imgInput = assets.open(canvasName);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inJustDecodeBounds reads only outWidth and outHeight, without allocating pixels.
                // If opening the asset fails, imageWidth and imageHeight keep their earlier
                // values.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(imgInput, null, opts);
                imgInput.close();
                imageWidth = opts.outWidth;
                imageHeight = opts.outHeight;
            } catch (Exception e) {
            }

            int viewWidth = paintView.getWidth();
            int viewHeight = paintView.getHeight();
            float densityScale = 1.0f;
            // When the larger view side is over 1500 px, the page is the view divided by 4/3. For
            // example, a 1600 x 1000 view gives a 1200 x 750 page, and the touch tolerance becomes
            // 8.
            int maxDimension = Math.max(viewWidth, viewHeight);
            if (maxDimension > 1500) {
                densityScale = 1.3333334f;
                pageWidth = (int) (viewWidth / densityScale);
                pageHeight = (int) (viewHeight / densityScale);
                Log.i(logTag, "HD device. painting size is " + pageWidth + "x" + pageHeight);
            } else {
                pageWidth = viewWidth;
                pageHeight = viewHeight;
            }

            paintScale = densityScale;
            if (maxDimension > 1500) {
                paintView.setTouchTolerance(8.0f);
            }

            int imgW = imageWidth;
            int imgH = imageHeight;
            int pageW = pageWidth;
            int pageH = pageHeight;
            // One page side is kept and the other is recomputed from the image proportions with
            // truncating int math. The height the image takes at the page's width,
            // pageW * imgH / imgW, decides: if it fits, the height shrinks to it, else the width
            // shrinks to the image's width at the page's height.
            float imageAspectRatio = imgW * 1.0f / imgH;
            int scaledPageHeight = (int) (pageW / imageAspectRatio);

            // Example: an 800 x 600 image on a 1200 x 1000 page has aspect 4/3. 1200 / (4/3) = 900
            // fits in 1000, so pageHeight becomes 600*1200/800 = 900 and the page is 1200 x 900.
            if (scaledPageHeight <= pageH) {
                pageHeight = (imgH * pageW) / imgW;
            } else {
                pageWidth = (imgW * pageH) / imgH;
            }

            // Fitting runs after the page size is final, so the view fits the corrected
            // proportions.
            fitCanvasToView();
            colorListScrollbar.setVisibility(View.VISIBLE);
            // interactionState is stashed in savedInteractionState and set to 105 while the image is
            // decoded. It is put back before the overlay is applied.
            paintView.savedInteractionState = paintView.interactionState;
            paintView.interactionState = 105;
            String imagePath = canvasName;
            int targetWidth = pageWidth;
            int targetHeight = pageHeight;
            AssetManager assetManager = getAssets();

            Bitmap overlayBitmap = null;
            // The full asset is decoded and scaled to the page size, and the source bitmap is
            // recycled. An IOException leaves overlayBitmap null, and an OutOfMemoryError shows
            // the quit dialog.
            try (InputStream inputStream = assetManager.open(imagePath)) {
                Bitmap loadedBitmap = android.graphics.BitmapFactory.decodeStream(inputStream);
                overlayBitmap = BitmapUtils.scaleBitmap(loadedBitmap, targetWidth, targetHeight);
                if (!loadedBitmap.isRecycled()) {
                    loadedBitmap.recycle();
                }
                System.gc();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } catch (OutOfMemoryError oom) {
                onOutOfMemory();
            }
            // interactionState is put back whether decoding succeeded or failed, because this line
            // runs after both catch blocks.
            paintView.interactionState = paintView.savedInteractionState;
            paintController.setOverlayBitmap(overlayBitmap);
            if (overlayBitmap != null) {
                overlayBitmap.recycle();
            }
            int paintW = pageWidth;
            int paintH = pageHeight;
            Log.i(logTag, "painting size: " + paintW + "," + paintH);

            try {
                // resize runs before clear, so the cleared layers have the new page size. An
                // OutOfMemoryError shows the quit dialog, and other exceptions are ignored.
                paintController.resize(paintW, paintH);
                Painting painting = paintController;
                painting.listener = brushSizer;
                painting.handler = uiHandler;
                painting.clear();
            } catch (OutOfMemoryError oom) {
                onOutOfMemory();
            } catch (Exception e) {
            }

            // The listener and handler are set again here, so they are attached even when resize
            // throws before the assignments inside the try.
            paintController.listener = brushSizer;
            paintController.handler = uiHandler;
        }
        // A full redraw shows the result of edit and new mode, and it also runs for an unmatched
        // action.
        paintView.redraw(null);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
