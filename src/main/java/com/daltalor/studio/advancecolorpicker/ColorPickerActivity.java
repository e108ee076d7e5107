/*
 * Full-screen color picker for either the brush or the background, chosen by the for_brush extra.
 * onCreate wires the hue, saturation, luminance, combined saturation-luminance, history and
 * old/new preview views, loads the matching history file and seeds the shared hsv array. Each
 * touch writes new values into hsv, and updateViews turns hsv into currentColor and pushes it to
 * every panel. A click on the preview calls finishWithResult, which records a new color at the
 * front of the history file and returns the color, the unchanged alpha and, for brushes, the
 * random flag.
 */
package com.daltalor.studio.advancecolorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltalor.colorbook.zoo.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

import colorpanel.ColorSwatch;
import colorpanel.PanelButtonListener;

public class ColorPickerActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {
    public View panelLayout;
	/**
	 * Opaque color rebuilt from hsv by updateViews; alpha is kept separately.
	 */
	public int currentColor;
	public boolean forBrush ;
	/**
	 * Read from the current-alpha extra and returned unchanged as alpha-selected; nothing in this
	 * class edits it.
	 */
	public int alpha = 255;
	/**
	 * The HSV descriptor
	 */
	public float[] hsv = new float[3];
	public HueView hueView;
	public OldNewColorView oldNewView;
	public LumView lumView;
	public SatView satView;
	public SatLumView satLumView;
	public HistoryColorView historyView;
	public ToggleButton randomToggle;
    public static final int DEFAULT_INDEX = 0;
	
	/**
	 * Swatch lists stored in brushcolor.txt and backgroundcolor.txt; finishWithResult keeps their
	 * length fixed.
	 */
	public ArrayList brushHistory = new ArrayList();
	public ArrayList backgroundHistory = new ArrayList();

    /**
     * Black and white swatches, drawn before the history and never saved.
     */
    public ArrayList presetColors = new ArrayList();

    public Button okButton ;
    public Button  cancelButton;
    
    /**
     * Set by the toggle and cleared by hue, combined or history touches; sent back only for brush
     * picks.
     */
    public boolean randomColor = false;
    
    public float scaledDensity = 0;
    
    /**
     * Linear scan comparing each swatch's color; any exception, including a null list or a
     * non-swatch item, is printed and reported as not found.
     */
    public static boolean containsColor(ArrayList colors, int color) {
    	try{
    		for (Object item : colors) {
                ColorSwatch swatch = (ColorSwatch) item;
                if (swatch.color == color) {
                    return true;
                }
            }
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
        return false;
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.advance_color_picker);
        panelLayout = findViewById(R.id.color_panel_layout);
		hueView = (HueView) this.findViewById( R.id.colorPanelHueView1);
		lumView = (LumView) this.findViewById(R.id.colorPanelLumView1);
		satView = (SatView) this.findViewById( R.id.colorPanelSatView1);
		satLumView = (SatLumView) this.findViewById(R.id.colorPanelSatLumView1);
		historyView = (HistoryColorView) this.findViewById( R.id.colorPanelHistoryColorView1);
		oldNewView = (OldNewColorView) this.findViewById( R.id.colorPanelOldNewColorView1);
		int layerType = View.LAYER_TYPE_SOFTWARE;
		hueView.setLayerType(layerType, null);
		lumView.setLayerType(layerType, null);
		satView.setLayerType(layerType, null);
    	satLumView.setLayerType(layerType, null);
    	historyView.setLayerType(layerType, null);
    	oldNewView.setLayerType(layerType, null);
    	randomToggle = (ToggleButton) this.findViewById(R.id.randomColorToggleButton1);
    	randomToggle.setOnCheckedChangeListener(this);
        // The toggle starts off, so random mode is never carried in from an earlier run.
        randomToggle.setChecked(false);
		randomColor = false;
        // oldNewView gets a click listener but no touch listener, so only a click on the preview
        // ends the picker; the other panels are driven through onTouch.
        hueView.setOnClickListener(this);
        lumView.setOnClickListener(this);
        satView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        oldNewView.setOnClickListener(this);
        satLumView.setOnClickListener(this);
        hueView.setOnTouchListener(this);
        lumView.setOnTouchListener(this);
        satView.setOnTouchListener(this);
        historyView.setOnTouchListener(this);
        satLumView.setOnTouchListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		satLumView.screenWidth = dm1.heightPixels;
        this.okButton = (Button) this.findViewById(R.id.color_picker_ok_button);
        this.cancelButton = (Button) this.findViewById(R.id.color_picker_cancel_button);
        okButton.setOnClickListener(
                new PanelButtonListener(this, 0) );
        cancelButton.setOnClickListener(
                new PanelButtonListener(this, 1) );
        Intent intent = getIntent();
        // With no extras the picker uses black, alpha 255 and brush mode.
        currentColor = intent.getIntExtra("current_color", Color.BLACK);
        alpha = intent.getIntExtra("current-alpha", 255);
        Color.colorToHSV(currentColor, hsv);
        forBrush = intent.getBooleanExtra("for_brush", true);
        TextView titleLabel = (TextView) findViewById(R.id.color_pick_title);
        titleLabel.setText(forBrush?R.string.brush_color_title:R.string.bg_color_title);

        presetColors.add(new ColorSwatch(Color.BLACK));
        presetColors.add(new ColorSwatch(Color.WHITE));

        // Both files are loaded whatever the mode, so each list holds either its saved swatches or
        // random ones.
        loadColors(brushHistory, "brushcolor.txt");
        loadColors(backgroundHistory, "backgroundcolor.txt");

        //get current DPI
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Passed to every panel; the history grid multiplies its gap, corner radius and stroke
        // width by it.
        this.scaledDensity = dm.scaledDensity;

        satLumView.setScaleDensity(scaledDensity);
        hueView.setScaleDensity(scaledDensity);
        hueView.setColor(currentColor);
        hueView.invalidate();
        satView.setScaleDensity(scaledDensity);
        satView.setColor(currentColor);
        lumView.setScaleDensity(scaledDensity);
        lumView.setColor(currentColor);
        oldNewView.setScaleDensity(scaledDensity);
        oldNewView.setAlpha(alpha);
        oldNewView.setColor(currentColor);
        historyView.setScaleDensity(scaledDensity);
        // Both branches share the presets, and the history list chosen here is also the one
        // finishWithResult extends.
        if(forBrush) {
        	historyView.presetColors = presetColors;
        	historyView.historyColors = brushHistory;
        	historyView.invalidate();
        	// get(0) needs a non-empty list; when a file cannot be read, loadColors supplies 15
        	// colors.
        	oldNewView.oldColor = ((ColorSwatch)brushHistory.get(0)).color;
        }else {
            // Background mode also hides the random toggle row, so random mode cannot be switched
            // on there.
            historyView.presetColors = presetColors;
            historyView.historyColors = backgroundHistory;
            historyView.invalidate();
            oldNewView.oldColor = ((ColorSwatch)backgroundHistory.get(0)).color;
            (this.findViewById(R.id.randomColorLinearLayout1)).setVisibility(View.INVISIBLE);

        }
		Intent request = getIntent();
		String actionType = request.getAction();
		Intent.ACTION_PICK.equals( actionType );
		// hsv is reseeded from the newest history swatch, so updateViews sets currentColor and the
		// panels to that swatch rather than to current_color; for example, a passed red with a
		// saved blue first entry opens on blue.
		Color.colorToHSV(oldNewView.oldColor, hsv);
        updateViews();
	}

	@Override
	public final void onDestroy() {
		// release recycles the hue bitmap; the lines after it drop references held by the views
		// and lists.
		hueView.release();
		satView.paint = null;
		satView.thumbPaint = null;
		satView.borderPaint = null;
		satView.shader = null;
		satView.hsv = null;
		oldNewView.thumbPaint = null;
		lumView.paint = null;
		lumView.thumbPaint = null;
		lumView.borderPaint = null;
		lumView.shader = null;
		lumView.hsv = null;
		historyView.swatchPaint = null;
		historyView.presetColors.clear();
		historyView.historyColors = null;
		historyView.presetColors.clear();
		historyView.presetColors = null;
		historyView.swatchPaint = null;
        oldNewView.thumbPaint = null;
        
        // The toggle listener is removed before the views are nulled, so a late change callback
        // cannot reach the nulled oldNewView.
        randomToggle.setOnCheckedChangeListener(null);
		presetColors.clear();
		presetColors = null;
        backgroundHistory.clear();
        backgroundHistory = null;
        brushHistory.clear();
        brushHistory = null;
        hueView=null;
        satView=null;
        lumView=null;
        historyView=null;
        oldNewView=null;
        okButton = null;
        cancelButton = null;
        hsv = null;
		super.onDestroy();
		System.gc();
	}

    @Override
    public void onClick(View v) {

    	// Only the old/new preview confirms; clicks on the other panels are ignored here.
    	if(v.getId() == R.id.colorPanelOldNewColorView1) {
    		finishWithResult();
        }

    }
    
    public final void finishWithResult() {
    	int color = currentColor; 
        try{ 
        	// A color already in the chosen history or in the presets leaves the list and file
        	// untouched; otherwise it is inserted first and the last entry dropped, so 15 entries
        	// stay 15.
        	if(forBrush) {
	        	 if(!containsColor(brushHistory, color)
	        	 	&& !containsColor(presetColors, currentColor)) {
	        		brushHistory.add(0, new ColorSwatch(currentColor));
		            brushHistory.remove(brushHistory.size() - 1);
		            saveColors(brushHistory, "brushcolor.txt");
	        	 }
        	}else {
        		 if(!containsColor(backgroundHistory, color)
        				 	&& !containsColor(presetColors, currentColor)) {
		        	backgroundHistory.add(0, new ColorSwatch(currentColor));
		            backgroundHistory.remove(backgroundHistory.size() - 1);
		            saveColors(backgroundHistory, "backgroundcolor.txt");
		         }
        	}
        }catch(Exception e) {e.printStackTrace();}
        // The result is sent even when the history update fails, since any exception above is only
        // printed.
        Intent retInt = new Intent();
        retInt.putExtra("color-selected", currentColor);
        retInt.putExtra("alpha-selected", alpha);
        if (forBrush) {
			// Brush Kid Mode carries the random flag and is added only for brush picks.
			retInt.putExtra("Brush Kid Mode", randomColor);
		}
        this.setResult(Activity.RESULT_OK, retInt);        
        this.finish();
    }

    /**
     * Reads an int count followed by that many color ints and appends a swatch for each. On any
     * failure, such as a missing file on first run or a short file, swatches already read stay and
     * 15 random opaque colors are appended, each channel from 0 to 254.
     */
    public final void loadColors(ArrayList c, String fileName) {
        try (InputStream ins = openFileInput(fileName);
             DataInputStream dis = new DataInputStream(ins)) {

            int len = dis.readInt();
            for (int i = 0; i < len; i++) {
                c.add(new ColorSwatch(dis.readInt()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Random rand = new Random();
            for (int i = 0; i < 15; i++) {
                int color = Color.argb(255, rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
                c.add(new ColorSwatch(color));
            }
        }
    }
    
    
    /**
     * Writes the layout loadColors reads, the count then each swatch color; MODE_PRIVATE replaces
     * any earlier file.
     */
    public final void saveColors(ArrayList c, String fileName) {
        try (OutputStream outs = openFileOutput(fileName, MODE_PRIVATE);
             DataOutputStream dos = new DataOutputStream(outs)) {
            dos.writeInt(c.size());
            for (int i = 0; i < c.size(); i++) {
                dos.writeInt(((ColorSwatch) c.get(i)).color);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try{
             // Every event of a gesture, moves included, updates the color, and returning true
             // keeps the following events coming to this listener.
             int id = v.getId();
             float y = event.getY();
             float x = event.getX();
             if (id == R.id.colorPanelHueView1) {
                 hueView.setColorFromTouch(x, y, hsv);
				 // Hue and combined touches switch random mode off in the preview, the field and
				 // the toggle; saturation and luminance touches leave it as it is.
				 oldNewView.setRandomColor(false);
				 randomColor = false;
				 randomToggle.setChecked(false);
             } else if (id == R.id.colorPanelSatView1) {
                 satView.setColorFromTouch(x, y, hsv);
             } else if (id == R.id.colorPanelLumView1) {
                 lumView.setColorFromTouch(x, y, hsv);
             } else if (id == R.id.colorPanelSatLumView1) {
				 oldNewView.setRandomColor(false);
				 randomColor = false;
				 randomToggle.setChecked(false);
                 satLumView.setColorFromTouch(x, y, hsv);
             } else if (id == R.id.colorPanelHistoryColorView1) {
                 int color = historyView.colorAt(x, y);
                 if (color == 1) {
                     // 1 means no swatch was hit
                     return true;
                 }
				 oldNewView.setRandomColor(false);
				 randomColor = false;
				 randomToggle.setChecked(false);
                 // A history pick sets currentColor and hsv, and updateViews then rebuilds
                 // currentColor from hsv.
                 currentColor = color;
                 Color.colorToHSV(currentColor, hsv);
             } else {
                 //an unknown view
                 return true;
             }
             updateViews();
             return true;
		}catch(NullPointerException npe) {
			npe.printStackTrace();
			return true;
		}
	}

    public final void updateViews() {
        // HSVToColor gives an opaque color, for example hsv {0, 1, 1} gives 0xFFFF0000; every
        // panel then gets the same hsv array.
        currentColor = Color.HSVToColor(hsv);
           hueView.setColor(hsv);
           satView.setColor(hsv);
           lumView.setColor(hsv);
           satLumView.setColor(hsv);
           oldNewView.setColor(hsv);
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The preview is redrawn with the unchanged hsv, so only its random state differs.
		randomColor = isChecked;
		oldNewView.setRandomColor(isChecked);
		oldNewView.setColor(hsv);
	}

}
