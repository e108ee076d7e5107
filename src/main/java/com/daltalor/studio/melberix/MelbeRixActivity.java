/*
 * Runs a full-screen brush picker. onCreate reads the caller's brush style, colour, size, kid
 * mode, pressure, flow and paint scale from intent extras, wires the views, and builds the current
 * brush through selectBrush, which must run before updateSeekBars because the bars read
 * currentBrush. Listener objects get this activity plus a numeric code, and work through its
 * public fields (brushStyle, brushPressure, brushFlow, brushSize) and methods. saveAndClose stores
 * per-brush settings and the brush order in two private files, then returns the choice under the
 * same extra keys. onDestroy releases the brush, preview renderer, bitmaps and store lists.
 */
package com.daltalor.studio.melberix;

import app.melberix.BrushAttributes;
import app.melberix.BrushItemClickListener;
import app.melberix.BrushListAdapter;
import app.melberix.MelbeRixClickListener;
import app.melberix.BrushSizeListener;
import app.melberix.PatternBrushSizer;
import app.melberix.PatternIconAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import app.brush.Brush;
import app.painting.Painting;

import com.daltalor.colorbook.zoo.R;

import app.drawer.BrushDrawer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import app.settings.BrushSettings;

import store.BrushStore;

import app.brushes.BrushInfo;
import app.brushes.PatternSet;

public class MelbeRixActivity extends Activity {
    public final String logTag = "MelbeRixActivity";

    /**
     * Self-reference used as the Context in saveAndClose; onDestroy sets it to null, so
     * saveAndClose has to run before the activity is destroyed.
     */
    public MelbeRixActivity activityRef;
    /**
     * Id of the selected brush. selectBrush overwrites it with the fallback id when the requested
     * id yields no brush.
     */
    public int brushStyle;
    public int brushColor;
    public float brushSize;
    public boolean kidMode;
    /**
     * Opacity value fed to setAlpha and to the pressure seek bar; the intent default is 255.
     */
    public int brushPressure;
    /**
     * Value assigned to the brush's spacing field and shown on the flow seek bar, whose range is
     * fixed at 0 to 255.
     */
    public int brushFlow;

    public Button okButton;
    public Button cancelButton;
    public SelectedBrushView brushPreview;
    public Gallery patternGallery;

    public LayoutInflater inflater;
    public BrushStore brushStore;
    public ListView brushList;
    public SeekBar pressureSeekBar;
    public SeekBar flowSeekBar;
    public SeekBar sizeSeekBar;
    public View opacityLayout;
    public View flowLayout;
    /**
     * Gets the screen's scaled density in onCreate and sees each new brush through onBrushCreated
     * in selectBrush.
     */
    public PatternBrushSizer brushSizer = null;
    public BrushSettings paintModel;
    public Brush currentBrush;
    public Painting painting;
    /**
     * Scale read from the "Paint Scale" extra and copied to the preview view.
     */
    public float paintScale;
    public BrushDrawer brushDrawer;

    /**
     * Sample stroke handed to the preview through setStrokePoints when the sketch entry in brushes
     * is selected.
     */
    public static final float STROKE_POINTS_SKETCH[] = { 63, 68, 66, 68, 75, 68, 84, 66, 100, 57, 112,
            44, 123, 31, 131, 22, 135, 27, 134, 40, 130, 58, 128, 66, 128, 69, 138, 64,
            148, 55, 160, 41, 168, 32, 172, 30, 176, 34, 179, 41, 180, 45, 181, 58, 184,
            60, 194, 56, 204, 49, 217, 34, 224, 27, 231, 26, 234, 29, 235, 35, 236, 44, 235,
            55, 235, 58, 250, 51, 259, 43, 270, 31, 276, 27, 280, 26, 283, 31, 283, 40, 283,
            46, 284, 49, 290, 51, 294, 49, 300, 45, 309, 36, 313, 32, 317, 31, 322, 41, 324,
            46, 325, 50, 328, 52, 332, 51, 343, 46, 351, 39, 359, 33, 367, 26, 371, 25, 374,
            26, 375, 29, 377, 33, 377, 38, 380, 40, 385, 36, 397, 27, 403, 24, 408, 24, 410,
            27, 412, 31, 412, 34, 411, 37, 408, 43, 399, 52, 399, 52, 399, 52 };
    /**
     * Shared by two entries in brushes, so the fur and long-fur pattern brushes preview along the
     * same stroke.
     */
    public static final float STROKE_POINTS_FUR[] = { 52, 38, 60, 34, 82, 29, 148, 1, 151, 4, 149, 13,
            134, 24, 129, 38, 143, 35, 156, 30, 184, 24, 201, 24, 206, 33, 197, 36, 180, 35,
            105, 14, 79, 12, 58, 17, 21, 50, 40, 47, 123, 34, 156, 31, 235, 25, 256, 25,
            306, 29, 299, 30, 222, 13, 212, -4, 206, -15, 247, -20, 265, -19, 316, 0, 322, 4,
            363, 10, 373, 11, 399, 13, 425, 14, 441, 14, 460, 25, 448, 28, 429, 31, 336, 25,
            313, 21, 281, 14, 272, 14, 311, 15, 354, 11, 431, -15, 445, -16, 455, -15, 418, 9,
            382, 22, 364, 28, 313, 61, 312, 64, 317, 63, 357, 45, 366, 36, 367, 33, 317, 34,
            273, 38, 195, 51, 192, 52, 209, 44, 322, 18, 351, 4, 355, 0, 265, 14, 202, 17,
            164, 17, 126, 14, 47, 19, 66, 70, 82, 67, 141, 69, 192, 74, 228, 74, 324, 53,
            324, 53, 324, 53 };
    /**
     * Shortest sample stroke, used by the entry with id 272.
     */
    public static final float STROKE_POINTS_SINGLE[] = { 60, 40, 140, 0, 220, 20, 280, 40, 360, 0, 400, 40 };
    public static final float STROKE_POINTS_WEB[] = { 36, 51, 46, 45, 68, 36, 96, 29, 107, 25, 138, 18, 145, 17,
            129, 29, 112, 35, 105, 39, 93, 46, 90, 50, 85, 64, 91, 65, 99, 63, 117, 55,
            160, 38, 197, 29, 208, 25, 219, 21, 251, 8, 254, 7, 260, -2, 278, -14, 299, -18,
            302, -18, 297, -10, 277, 13, 264, 23, 258, 27, 246, 34, 241, 36, 234, 39, 211, 52,
            208, 55, 203, 60, 207, 61, 220, 57, 288, 35, 317, 26, 362, 8, 376, -5, 381, -9,
            384, -12, 389, 12, 385, 23, 367, 44, 360, 51, 330, 69, 327, 70, 365, 41, 378, 35,
            396, 30, 418, 24, 430, 20, 443, 16, 458, -4, 447, -5, 391, -3, 362, 2, 342, 5,
            293, 11, 284, 9, 280, 7, 252, 7, 244, 7, 232, 7, 222, 8, 211, 8, 165, 8, 125, 9,
            108, 11, 95, 12, 59, 15, 51, 17, 20, 41, 26, 56, 32, 58, 37, 57, 49, 54, 60, 51,
            83, 46, 99, 43, 118, 41, 171, 36, 206, 34, 251, 32, 335, 31, 354, 31, 404, 34,
            422, 35, 494, 49, 477, 57, 462, 58, 429, 61, 423, 61, 410, 62, 396, 63, 373, 65,
            332, 68, 299, 70, 275, 69, 241, 71, 220, 71, 192, 71, 174, 70, 157, 69, 130, 68,
            111, 69, 93, 71, 63, 75, 48, 78, 38, 102, 43, 106, 48, 110, 59, 114, 92, 108, 111,
            100, 124, 95, 154, 89, 169, 90, 179, 91, 187, 91, 199, 90, 236, 85, 258, 82, 341,
            82, 357, 83, 385, 84, 400, 83, 416, 81, 425, 80, 441, 76, 454, 73, 466, 69, 479,
            61, 485, 55, 492, 47 };
    public static final float STROKE_POINTS_FLOWER[] = { 49, 51, 52, 51, 56, 51, 69, 51, 85, 51, 102, 46, 110, 43,
            128, 41, 147, 38, 155, 37, 163, 35, 174, 35, 196, 35, 209, 34, 216, 32, 226, 31,
            245, 31, 254, 30, 263, 29, 268, 29, 280, 29, 293, 30, 304, 31, 312, 32, 317, 32,
            326, 33, 338, 34, 358, 35, 367, 36, 375, 37, 403, 34, 417, 32, 442, 29, 453, 28,
            453, 28, 453, 28 };

    /**
     * Brush catalogue. Each entry holds an id, a name string, demo and banner drawables, and a
     * sample stroke; the stroke is null for brushes outside the pattern range. selectBrush finds
     * an entry by matching its id, and onDestroy recycles each entry's bitmap.
     */
    public final BrushInfo brushes[] = {
        new BrushInfo(this, 112, R.string.brush_rubber, R.drawable.brush_demo_eraser, R.drawable.brush_banner_eraser, null),
        new BrushInfo(this, 53, R.string.brush_neon, R.drawable.brush_demo_neon, R.drawable.brush_banner_neon, null),
        new BrushInfo(this, 129, R.string.brush_neon_necklace, R.drawable.brush_demo_neon_necklace, R.drawable.brush_banner_necklace, null),
        new BrushInfo(this, 39, R.string.brush_rainbow, R.drawable.brush_demo_rainbow, R.drawable.brush_banner_rainbow, null),
        new BrushInfo(this, 80, R.string.brush_spray, R.drawable.brush_demo_spray, R.drawable.brush_banner_spray, null),
        new BrushInfo(this, 51, R.string.brush_shape, R.drawable.brush_demo_shape, R.drawable.brush_banner_shape, null),
        new BrushInfo(this, 81, R.string.brush_line, R.drawable.brush_demo_color, R.drawable.brush_banner_line, null),
        new BrushInfo(this, 96, R.string.brush_emboss, R.drawable.brush_demo_emboss, R.drawable.brush_banner_emboss, null),
        new BrushInfo(this, 55, R.string.brush_watercolor, R.drawable.brush_demo_watercolor, R.drawable.brush_banner_watercolor, null),
        new BrushInfo(this, 40, R.string.brush_gradient, R.drawable.brush_demo_gradient, R.drawable.brush_banner_gradient, null),
        new BrushInfo(this, 41, R.string.brush_penink, R.drawable.brush_demo_pen, R.drawable.brush_banner_pen, null),
        new BrushInfo(this, 64, R.string.brush_sketchline, R.drawable.brush_demo_sketch, R.drawable.brush_banner_sketchline, null),
        new BrushInfo(this, 256, R.string.brush_sketch, R.drawable.brush_demo_sketch, R.drawable.brush_banner_sketch, STROKE_POINTS_SKETCH),
        new BrushInfo(this, 257, R.string.brush_sketchfur, R.drawable.brush_demo_sketch, R.drawable.brush_banner_fur, STROKE_POINTS_FUR),
        new BrushInfo(this, 258, R.string.brush_sketchlongfur, R.drawable.brush_demo_sketch, R.drawable.brush_banner_longfur, STROKE_POINTS_FUR),
        new BrushInfo(this, 259, R.string.brush_sketchweb, R.drawable.brush_demo_sketch, R.drawable.brush_banner_web, STROKE_POINTS_WEB),
        new BrushInfo(this, 262, R.string.brush_circleflower, R.drawable.brush_demo_sketch, R.drawable.brush_banner_circle, STROKE_POINTS_FLOWER),
        new BrushInfo(this, 272, R.string.brush_sketch, R.drawable.brush_demo_sketch, R.drawable.brush_banner_singlesketch, STROKE_POINTS_SINGLE),
        new BrushInfo(this, 130, R.string.brush_neonpen, R.drawable.brush_demo_neonpen, R.drawable.brush_banner_neonpen, null),
        new BrushInfo(this, 785, R.string.brush_crayonwax, R.drawable.brush_demo_crayonwax, R.drawable.brush_banner_crayon, null),
    };
    /**
     * Java runs field initializers in source order, so brushes must be declared above this line or
     * PatternSet would receive null.
     */
    public final PatternSet patternSet = new PatternSet(brushes);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityRef = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.brush_picker);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One settings object, assigned as the effect of every brush that selectBrush creates.
        paintModel = new BrushSettings(2);
        brushDrawer = new BrushDrawer(this);

        okButton = (Button) findViewById(R.id.ok_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        brushPreview = (SelectedBrushView) findViewById(R.id.brush_selected);
        pressureSeekBar = (SeekBar) findViewById(R.id.pressure_picker);
        flowSeekBar = (SeekBar) findViewById(R.id.flow_seeker);
        sizeSeekBar = (SeekBar) findViewById(R.id.size_picker);
        brushList = (ListView) findViewById(R.id.brush_list);
        opacityLayout = findViewById(R.id.opacityLinearLayout);
        flowLayout = findViewById(R.id.flowLinearLayout);
        // Made before the density block below, which writes into it, and before selectBrush, which
        // calls onBrushCreated on it.
        brushSizer = new PatternBrushSizer();

        {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            brushSizer.density = mDisplayMetrics.scaledDensity;
        }

        // Must exist before selectBrush, which reads stored settings and the brush order from it.
        brushStore = new BrushStore(this);

        {
            Intent intent = getIntent();
            // Each default applies only when the caller left that extra out. The keys match the
            // ones saveAndClose writes, so a result can be passed back in unchanged.
            brushStyle = intent.getIntExtra("Brush Style", 16);
            brushColor = intent.getIntExtra("Brush Color", Color.RED);
            brushSize = intent.getFloatExtra("Brush Size", 10.0f);
            kidMode = intent.getBooleanExtra("Brush Kid Mode", false);
            brushPressure = intent.getIntExtra("Brush Pressure", 255);
            brushFlow = intent.getIntExtra("Brush Flow", 255);

            paintScale = intent.getFloatExtra("Paint Scale", 1.0f);
            // Built with smoothing on and a width of 12; in this activity it is otherwise only
            // destroyed in onDestroy.
            painting = new Painting(null);
        }

        painting.smoothing = true;
        painting.brushWidth = 12.0f;

        // Each listener gets this activity and a code (0, 1, 2) that identifies its source view.
        brushPreview.setOnClickListener(new MelbeRixClickListener(this, 0));
        brushPreview.scale = paintScale;

        okButton.setOnClickListener(new MelbeRixClickListener(this, 1));
        cancelButton.setOnClickListener(new MelbeRixClickListener(this, 2));

        patternGallery = (Gallery) findViewById(R.id.pattern_brush_gallery);
        {
            PatternIconAdapter adapter = new PatternIconAdapter(this);
            patternGallery.setAdapter(adapter);
            patternGallery.setOnItemClickListener(new BrushItemClickListener(this, 1));
            // Starts the gallery highlighted at position 4.
            patternGallery.setSelection(4);
        }

        // selectBrush may load stored values into brushPressure, brushFlow and brushSize, so
        // updateSeekBars runs after it to show them. The seek-bar listeners are attached only
        // afterwards, after the bars have been set up.
        selectBrush(brushStyle);
        updateSeekBars();
        pressureSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this, 0));
        flowSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this, 1));
        sizeSeekBar.setOnSeekBarChangeListener(new BrushSizeListener(this, 2));

        brushList.setBackgroundColor(Color.WHITE);
        brushList.setAdapter(new BrushListAdapter(this));
        brushList.setOnItemClickListener(new BrushItemClickListener(this, 0));

        {
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            LinearLayout pickerLayout = (LinearLayout)findViewById(R.id.brush_picker_view);
            float dialogWidth = 400;
            float dialogHeight = 600;
            if (dialogWidth * mDisplayMetrics.density > mDisplayMetrics.widthPixels) {
                dialogWidth = 300;
            }
            dialogWidth *= mDisplayMetrics.density;
            dialogHeight *= mDisplayMetrics.density;
            if (dialogHeight > mDisplayMetrics.heightPixels) {
                dialogHeight = mDisplayMetrics.heightPixels - 60;
            } else if (740 * mDisplayMetrics.density < mDisplayMetrics.heightPixels) {
                dialogHeight = 685 * mDisplayMetrics.density;
            }
            pickerLayout.setLayoutParams(new FrameLayout.LayoutParams((int)dialogWidth, (int)dialogHeight));
        }
    }

    /**
     * Swaps in a new brush for the given id and syncs it with stored settings, the preview and the
     * visibility of the opacity and flow rows. It does not touch the seek bars, so callers run
     * updateSeekBars afterwards.
     */
    public final void selectBrush(int style) {
        // The old brush is released before it is replaced, so only one brush object is live at a
        // time.
        if (currentBrush != null) {
            currentBrush.release();
            currentBrush = null;
        }

        brushStyle = style;
        currentBrush = Brush.create(brushStyle);
        if (currentBrush == null) {
            // A code with no brush (16 is none) falls back to the brush listed after the eraser.
            style = brushStore.brushOrder.get(1).intValue();
            brushStyle = style;
            currentBrush = Brush.create(style);
        }
        brushSizer.onBrushCreated(currentBrush);
        currentBrush.effect = paintModel;
        currentBrush.setTexture(brushDrawer);
        // The preview always draws in red, whatever colour the caller passed in.
        currentBrush.setColor(Color.RED);
        {
            BrushAttributes settings = brushStore.settingsFor(style);
            // On first use, the brush takes the activity's current values and they are stored for
            // its id at once. Later, stored values win and overwrite the activity fields, so the
            // seek bars and result extras show them.
            if (null == settings) {
                currentBrush.setAlpha(brushPressure);
                currentBrush.spacing = brushFlow;
                currentBrush.setSize(brushSize);
                saveBrushSettings(style);
            } else {
                brushPressure = settings.opacity;
                brushFlow = settings.flow;
                brushSize = settings.size;
                currentBrush.setAlpha(brushPressure);
                currentBrush.spacing = settings.flow;
                currentBrush.setSize(settings.size);
            }
        }

        currentBrush.setStyle(Brush.STYLE_NORMAL);
        brushPreview.setBrush(currentBrush);

        int brushType = currentBrush.brushType;
        // pattern brushes draw their preview along a sample stroke
        if (brushType >= 256 && brushType <= 511) {
            // The brushes entry is found by comparing its id with the selected style, while the
            // range test above uses the created brush's type.
            int index = -1;
            for (int i = 0; i < brushes.length; i++) {
                if (brushes[i].id == style) {
                    index = i;
                    break;
                }
            }
            brushPreview.setStrokePoints(brushes[index].strokePoints);
        }

        // INVISIBLE hides a row but keeps its space, so the layout does not move when brushes are
        // switched.
        if (currentBrush.hasAlpha) {
            opacityLayout.setVisibility(View.VISIBLE);
        } else {
            opacityLayout.setVisibility(View.INVISIBLE);
        }
        if (currentBrush.hasSpacing) {
            flowLayout.setVisibility(View.VISIBLE);
        } else {
            flowLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads each bar's range and position from the current brush and the activity fields;
     * currentBrush must already be set.
     */
    public final void updateSeekBars() {
        pressureSeekBar.setMax(currentBrush.maxAlpha);
        pressureSeekBar.setProgress(brushPressure);

        flowSeekBar.setMax(255);
        flowSeekBar.setProgress(brushFlow);

        // Size is stored in tenths above minSize. Example: with minSize 1, maxSize 50 and size 10,
        // the max is 490 and the progress is 90.
        sizeSeekBar.setMax((int)((currentBrush.maxSize - currentBrush.minSize) * 10.0f));
        sizeSeekBar.setProgress((int)((currentBrush.size - currentBrush.minSize) * 10.0f));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "destroy");

        brushDrawer.release();
        brushDrawer = null;

        painting.destroy();
        painting = null;

        brushPreview.setOnClickListener(null);
        {
            brushPreview.renderer.destroy();
            brushPreview.renderer = null;
            brushPreview.strokeSource = null;
            brushPreview.previewBitmap = null;
        }
        brushPreview = null;
        okButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);

        patternGallery.setAdapter(null);
        patternGallery.setOnItemClickListener(null);

        brushList.setAdapter(null);
        brushList.setOnItemClickListener(null);

        pressureSeekBar.setOnSeekBarChangeListener(null);
        sizeSeekBar.setOnSeekBarChangeListener(null);
        flowSeekBar.setOnSeekBarChangeListener(null);

        okButton = null;
        cancelButton = null;
        brushPreview = null;
        brushList = null;
        pressureSeekBar = null;
        sizeSeekBar = null;

        paintModel = null;
        if (null != currentBrush) {
            currentBrush.release();
            currentBrush = null;
        }

        // Only bitmaps that exist and are not yet recycled are recycled and cleared, so entries
        // without a bitmap are skipped.
        for (int i = 0; i < brushes.length; i++) {
            if (brushes[i].bitmap != null && !brushes[i].bitmap.isRecycled()) {
                brushes[i].bitmap.recycle();
                brushes[i].bitmap = null;
            }
        }

        brushStore.brushSettings.clear();
        brushStore.brushSettings = null;
        brushStore.brushOrder.clear();
        brushStore.brushOrder = null;

        activityRef = null;

        // Asks the runtime for a collection once the references above have been dropped.
        System.gc();
    }

    /**
     * Writes the activity's pressure, flow and size into the store record for the given brush id,
     * adding a record when settingsFor returns none. Each value does its own lookup, so if
     * settingsFor finds records by brushType, all three values land on the one record the first
     * lookup added.
     */
    public final void saveBrushSettings(int brush) {
        BrushAttributes pressureSettings = brushStore.settingsFor(brush);
        if (pressureSettings == null) {
            pressureSettings = new BrushAttributes();
            pressureSettings.brushType = brush;
            brushStore.brushSettings.add(pressureSettings);
        }
        pressureSettings.opacity = brushPressure;

        BrushAttributes flowSettings = brushStore.settingsFor(brush);
        if (flowSettings == null) {
            flowSettings = new BrushAttributes();
            flowSettings.brushType = brush;
            brushStore.brushSettings.add(flowSettings);
        }
        flowSettings.flow = brushFlow;

        BrushAttributes sizeSettings = brushStore.settingsFor(brush);
        if (sizeSettings == null) {
            sizeSettings = new BrushAttributes();
            sizeSettings.brushType = brush;
            brushStore.brushSettings.add(sizeSettings);
        }
        sizeSettings.size = brushSize;
    }

    /**
     * Static entry point for a listener to finish the picker: it saves settings, reorders,
     * persists and returns the result, in that order.
     */
    public static void saveAndClose(MelbeRixActivity activity) {
        // save the settings before leaving
        activity.saveBrushSettings(activity.currentBrush.brushType);

        BrushStore store = activity.brushStore;
        // Example: with brushOrder [112, 53, 129, 39] and style 39, the id is removed and put back
        // at position 1, giving [112, 39, 53, 129]. If the style is not in the list, the order
        // stays as it is.
        int style = activity.brushStyle;
        // move the chosen brush right behind the eraser in the brush order
        if (style != 112) {
            Iterator iterator = store.brushOrder.iterator();
            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                if (id.intValue() == style) {
                    // remove takes an Integer here, so it removes by value rather than by index.
                    // The loop breaks right after changing the list, before the iterator advances
                    // again.
                    store.brushOrder.remove(id);
                    store.brushOrder.add(1, new Integer(style));
                    break;
                }
            }
        }

        Context context = activity.activityRef;
        // MODE_PRIVATE replaces the file's contents each time. A write failure is only printed,
        // and the result is still returned below; the stream is closed either way.
        try (OutputStream stream = context.openFileOutput("brushsetting.xml", Context.MODE_PRIVATE)) {
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(store.settingsXml());
            writer.close();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored in a separate file from the settings, so a failure in one write does not stop the
        // other.
        try (OutputStream stream = context.openFileOutput("brushorder.xml", Context.MODE_PRIVATE)) {
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(store.orderXml());
            writer.close();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Carries the final values, which selectBrush may have replaced with stored ones, under
        // the keys onCreate reads.
        Intent intent = new Intent();
        intent.putExtra("Brush Style", activity.brushStyle);
        intent.putExtra("Brush Color", activity.brushColor);
        intent.putExtra("Brush Size", activity.brushSize);
        intent.putExtra("Brush Kid Mode", activity.kidMode);
        intent.putExtra("Brush Pressure", activity.brushPressure);
        intent.putExtra("Brush Flow", activity.brushFlow);

        // RESULT_OK is inherited from Activity; finish then closes the picker and triggers
        // onDestroy.
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }
}
