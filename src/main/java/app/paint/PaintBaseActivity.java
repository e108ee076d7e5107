/*
 * Runs the shared screen logic for a coloring activity: onCreate builds the layout, ad view, menu
 * icon strip and playback buttons, and links a Painting model, an ImageLoader store and the
 * ColorBookPaintView to each other. The integer field state, paired with
 * paintView.interactionState codes, decides which bars are shown and how Back, clicks and menu
 * items behave. Brush and background settings live in public fields. savePreferences writes them
 * to the activity's preferences, onResume reads them back and copies them into the Painting, and
 * onActivityResult updates them from the helper screens by request code. Several methods cast this
 * to ColorBookPaintor, so any subclass that is not a ColorBookPaintor throws ClassCastException
 * there.
 */
package app.paint;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.banner.AdEventSource;
import app.banner.AdListenerWrapper;
import app.graphics.BitmapLoader;
import app.media.ImageLoader;
import app.media.TaskRunner;
import app.adapter.MenuButtonAdapter;
import painting.Painting;
import app.save.SaveCallback;
import app.settings.AppSettings;
import app.melberix.PatternBrushSizer;

import com.daltalor.colorbook.paintor.ColorBookPaintView;
import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;
import com.daltalor.studio.melberix.MelbeRixActivity;
import com.daltalor.studio.paintorcore.paintor.PaintView;
import com.google.android.gms.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;

@SuppressWarnings("deprecation")
public abstract class PaintBaseActivity extends Activity  implements  
		View.OnClickListener, View.OnKeyListener, PaintCallback 
{ 
	
	
    /**
     * Total milliseconds of use across sessions. onStart reloads it from the "sesstion-time"
     * preference and onStop adds the time since startTime. Being static, it is shared by all
     * instances of the activity.
     */
    public static long           sessionDuration;
	/**
	 * Set in onStart and read in onStop to measure how long one visible session lasted.
	 */
	public long          startTime;  
	public AdView        adView; 
	/**
	 * Created in onCreate and also handed to paintView. onDestroy clears it only after removing
	 * messages 192 and 194 from it.
	 */
	public UiHandler   uiHandler; 

	public final String logTag = "Paintor Activity"; 
    
	/**
	 * variables save the brush setting
	 */
	public int backgroundColor = Color.BLACK;   //Painting Background 
	/**
	 * These initial values are replaced in onCreate, and again in onResume once a "pref-saved"
	 * marker exists in the preferences.
	 */
	public int brushStyle = 53;        //New Brush
	public float brushSize = 8.0f; 
	public int brushColor = Color.RED;  
	public int brushMode = 6;  
	/**
	 * Used as the Painting's opacity. onResume, the color picker result and savePreferences all
	 * treat it as the brush alpha.
	 */
	public int brushPressure = 255;
	public int brushFlow = 255;
	public float paintScale = 1.0f;
	/**
	 * In sharePainting, 1 writes a JPEG and any other value writes a PNG. The share menu item sets
	 * it to 2.
	 */
	public int shareFormat;
	
	/**
	 * Set to true by savePainting. While it is true, onKeyDown consumes every key and
	 * onOptionsItemSelected skips its own handling.
	 */
	public boolean saving = false;
	/**
	 * Time of the last accepted share. sharePainting ignores requests that arrive within 10 s of
	 * it.
	 */
	public long lastSaveTime = 0;
	
    /**
     * for play mode
     */
    public TextView speedLabel; 
    public RelativeLayout playbackBar; 


 	// 1 = drawing, 2 = movie playback, 3 = zoom, 6 = paused
 	public int state = 1;
 
 	/**
     * Painting
     */
	public ColorBookPaintView paintView;
	/**
	 * Created in onCreate and cross-linked with paintController (storage.painting and
	 * paintController.imageLoader). onDestroy releases it and sets it to null, so methods that use
	 * it must not run after that.
	 */
	public ImageLoader storage;
   	
	/**
	 * Scale
	 */
	public float xDpi;
	/**
	 * Screen density from display metrics. onCreate copies it to brushSizer.density and
	 * paintView.pixelScale.
	 */
	public float density;
    public PatternBrushSizer brushSizer;
    
    /**
     * Form based paint mode:
     */
    public int pageWidth;
	/**
	 * fitCanvasToView divides the view size by pageWidth and pageHeight, so both must be positive
	 * before it runs for the scale to be finite.
	 */
	public int pageHeight;
	/**
	 * Read from "play_number" and incremented once per onCreate, then written back in onDestroy.
	 */
	public int playCount = 0;
	
	/**
	 * UI Menu variables
	 */
    public MenuButtonAdapter menuAdapter;
    public LinearLayout      menuBarContainer;
    /**
     * onCreate adds one inflated menu_icon view to this row for each MenuButtonAdapter item.
     */
    public TableRow          menuIconGrid;
    public ImageView         menuTurnOnIcon;
    public ImageView         menuTipsIcon;
    /**
     * Bar shown while zoomed. It is hidden at startup, shown by enterZoomMode and hidden again by
     * backToPaintMode and the zoom-original icon.
     */
    public RelativeLayout thumbtackBar;
    
    
    /**
     * initRunnable is posted 500 ms after onCreate, and onPause removes pending pauseRunnable
     * callbacks. Each runnable holds this activity and an integer code.
     */
    public final PaintRunnable initRunnable = new PaintRunnable(this, 0);
    public final PaintRunnable pauseRunnable = new PaintRunnable(this, 2);
    public final PaintRunnable timerRunnable = new PaintRunnable(this, 3);

    /**
     * Compared case-insensitively with "Movie Paint" in stopPlayback. In that mode, stopping
     * playback finishes the activity instead of returning to drawing.
     */
    public String paintMode;//save or movie
    /**
     * The painting model. onCreate creates it with this activity, and onDestroy destroys it and
     * sets it to null.
     */
    public Painting paintController;
	
	public abstract void onLayoutReady();
	/**
	 * Called at the end of onCreate and again from stopPlayback when drawing resumes, so it must
	 * be safe to call more than once.
	 */
	public abstract void setupMenu();
	/**
	 * Receives the adapter item stored as the tag of a clicked menu icon. onClick casts that tag
	 * to Integer.
	 */
	public abstract void onMenuIconSelected(int itemId);
	/**
	 * Called when decoding a picked photo throws OutOfMemoryError.
	 */
	public abstract void onOutOfMemory();
	/**
	 * Called for Back in any state other than 2, 3, 4 and 5.
	 */
	public abstract void confirmExit(); 
	
	/**
	 * Enters playback only from a state other than 2, so a repeated call does nothing. It sets
	 * interactionState 103, hides the menu bar and toolbar, shows the playback bar with the
	 * current speed, and passes the surface holder to paintController.saveOnscreen, which the play
	 * button also calls.
	 */
	public final void startPlayback()
    {
        if (state != 2)
        {
            state = 2;
            paintView.interactionState = 103;
            menuBarContainer.setVisibility(View.GONE);
            ColorBookPaintor paintor = (ColorBookPaintor) this;
            paintor.playbackBar.setVisibility(View.VISIBLE);
            paintor.updateSpeedLabel();
            paintor.toolbarLayout.setVisibility(View.GONE);
            paintor.playbackBar.setVisibility(View.VISIBLE);
            paintor.updateSpeedLabel();
            paintor.toolbarLayout.setVisibility(View.GONE);
            paintController.saveOnscreen(paintView.surfaceHolder);
        }
    }


	/**
	 * Acts only in state 2. It calls loadOnscreen on the painting, then returns to state 1 with
	 * interactionState 101. Outside "Movie Paint" mode it rebuilds the menu, shows the menu bar
	 * and redraws. Any exception on this path is swallowed.
	 */
	public final void stopPlayback()
    {
        try
        {
            if (state != 2)
                return;
            if (state == 2)
            {
                // paintController is null after onDestroy, so the restore is skipped then.
                if (paintController != null)
                    paintController.loadOnscreen();
                state = 1;
                paintView.interactionState = 101;
                if (paintMode.equalsIgnoreCase("Movie Paint"))
                {
                    this.finish();
                    return;
                }
            }
            this.setupMenu();
            if (menuBarContainer != null)
                menuBarContainer.setVisibility(View.VISIBLE);
            paintView.redraw(null);
        }
        catch (Exception e)
        {
        }
    }

	 

	/**
	 * Called by the thumbtack icon and by Back in states 3, 4 and 5. Unlike the zoom-original icon
	 * it keeps the current zoom and redraws. When already drawing it only logs and then goes on
	 * anyway.
	 */
	public final void backToPaintMode()
	{
        thumbtackBar.setVisibility(View.GONE);
        if (state == 1)
            Log.e(logTag, "!!!game in darwing mode already");
        menuBarContainer.setVisibility(View.VISIBLE);
        state = 1;
        PaintView view = paintView;
        view.interactionState = 101;
        view.redraw(null);
	}

	/**
	 * Back in state 3 leaves this mode through backToPaintMode. Menu item 100 also sets state 3,
	 * but it sets interactionState 102 and leaves the thumbtack bar alone.
	 */
	public final void enterZoomMode()
	{
		// The state, the 100% button and the zoom-mode bar change; interactionState is left as it
		// is. The menu bar goes invisible, not gone, so the strips above it keep their place.
		state = 3;
		((ImageButton) findViewById(R.id.action_zoom_100)).setVisibility(View.VISIBLE);
		thumbtackBar.setVisibility(View.VISIBLE);
		menuBarContainer.setVisibility(View.INVISIBLE);
	}

   
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle)
	{ 
        // Setup order matters. Window features come first, then metrics, then setContentView, then
        // view lookups, then the model, menu, handler and brush defaults. Later steps use fields
        // filled by earlier ones.
        Log.i(logTag, "onCreate");
		super.onCreate(icicle);
		// requestWindowFeature has to be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        
	       /**
	         * Get main display screen resolution
	         * screen layout resolution
	         */
            Display display = getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();
            
            DisplayMetrics dm = new DisplayMetrics();
            // Display metrics from the application resources supply the density and x dpi used for
            // brush sizing and paintView.pixelScale.
            dm = getApplicationContext().getResources().getDisplayMetrics();
    		int w_screen = dm.widthPixels;
    		int h_screen = dm.heightPixels;
    		float density = dm.density;
    		float xdpi = dm.xdpi;
    		float ydpi = dm.ydpi;
    		xDpi = xdpi;
    		
    		this.density = density; 
    		
    		String str = "The absolute width:" + String.valueOf(w_screen) + "pixels\n";
    		str += "The absolute heightin:" + String.valueOf(h_screen) + "pixels\n";
    		str += String.valueOf(density);
    		str += String.valueOf(xdpi);
    		str += String.valueOf(ydpi);
    		
            brushSizer = new PatternBrushSizer();
             
            brushSizer.density = this.density; 
            
			brushMode = 1;
			// Every findViewById call below depends on this layout having been set first.
			setContentView(R.layout.cb_main_lite);

			((ColorBookPaintor) this).toolbarLayout = (RelativeLayout) findViewById(R.id.top_toolbar);
			paintView = (ColorBookPaintView) findViewById(R.id.my_canvas);
		
            adView = (AdView)this.findViewById(R.id.ad);
            RelativeLayout adBar = (RelativeLayout)this.findViewById(R.id.ad_bar);
            
            // The ad view gets an AdEventListener, and a new AdListenerWrapper built around a
            // fresh AdEventSource is passed to it.
            adView.setAdListener(new AdEventListener());
 
            AdEventSource eventSource = new AdEventSource();
            AdListenerWrapper request = new AdListenerWrapper(eventSource);
            adView.b(request);
         	
            RelativeLayout menuBars = (RelativeLayout) findViewById(R.id.menu_bars); 
            
            thumbtackBar = (RelativeLayout) findViewById(R.id.thumbtack_menu_bar);
        
            ImageView iv = (ImageView) findViewById(R.id.icon_thumbtack);
            iv.setOnClickListener(this);
            iv = (ImageView) findViewById(R.id.icon_zoom_original);
            iv.setOnClickListener(this);
            /**
             * Paint model and functions
             */
            storage = new ImageLoader(this);
            // The Painting takes this activity as a ColorBookPaintor. Its initial brush width
            // comes from the screen's x dpi.
            paintController	= new Painting((ColorBookPaintor) this);
            // Brush width is xDpi times 5 divided by 240, so 240 dpi gives 5 and 480 dpi gives 10.
            // onResume later replaces it with brushSize.
            paintController.brushWidth = (xDpi * 5)/240;
            // The store and the painting point at each other, so loads and backups run through
            // storage and act on this painting.
            paintController.imageLoader = storage;
            storage.painting = paintController;
           
            paintView.pixelScale = this.density;
            paintView.setPaintViewCallback(this);
            paintView.setPainting(paintController);
            paintView.setOnKeyListener(this);
            // Code 101 is the drawing interaction state, used together with state 1 throughout
            // this class.
            paintView.interactionState = 101;
           
            //movie control
            speedLabel = (TextView) findViewById(R.id.movie_speed);
            /**
             * menu bar
             * 
             */
            menuBarContainer = (LinearLayout) this.findViewById(R.id.scroll_paint_menu_bar_container);
            menuIconGrid     = (TableRow)  this.findViewById(R.id.menu_icon_grid);
            menuAdapter = new MenuButtonAdapter((ColorBookPaintor) this);
            
            // One icon view is inflated per adapter item. The image and its frame both get id
            // 10000 and the adapter item as tag. Only the image gets this activity as click
            // listener, and onClick matches id 10000 before any other id.
            int c = menuAdapter.getCount();
            for (int i = 0; i < c; i++)
            {
            	 
	 			LayoutInflater li = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 			
	 			int iconScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
	 			float iconDensity = this.getResources().getDisplayMetrics().density;
	 			
	 			View v = null;
                
	 			v = li.inflate(R.layout.menu_icon, null); 

	 			ImageView iv2 = (ImageView)v.findViewById(R.id.menu_icon);
	 			FrameLayout frame = (FrameLayout) v; 
	 			
	 			iv2.setImageResource(menuAdapter.icons[i]);
	 			// 10000 marks a menu icon for onClick
	 			iv2.setId(10000);
	 			iv2.setTag(menuAdapter.getItem(i)); // Used by handler
	 			iv2.setOnClickListener(this);
	 			v.setId(10000);
	 			v.setTag(menuAdapter.getItem(i)); // Used by handler
	 			v.setTag(menuAdapter.getItem(i)); // Used by handler

	 			menuIconGrid.addView(v);
            }
            menuTurnOnIcon   = (ImageView)this.findViewById(R.id.menu_turnon);
            menuTurnOnIcon.setOnClickListener(this);
            
            menuTipsIcon = (ImageView) this.findViewById(R.id.menu_tips);
      		
            //movie playback mode
            playbackBar = (RelativeLayout) this.findViewById(R.id.playback_menu_bar);
            // All five playback buttons use this activity as click listener and are told apart by
            // view id in onClick.
            ImageButton ib = (ImageButton)this.findViewById(R.id.playback_fastbackward);
            ib.setOnClickListener(this);
            ib = (ImageButton)this.findViewById(R.id.playback_fastforward);
            ib.setOnClickListener(this);
            ib = (ImageButton)this.findViewById(R.id.playback_pause);
            ib.setOnClickListener(this);
            ib = (ImageButton)this.findViewById(R.id.playback_stop);
            ib.setOnClickListener(this);
            ib = (ImageButton)this.findViewById(R.id.playback_play);
            ib.setOnClickListener(this);
             

            // Playback progress runs from 0 to 100 and starts at 0.
            ProgressBar prog = (ProgressBar) this.findViewById(R.id.playback_progressbar);
            prog.setMax(100);
            prog.setProgress(0);
            prog.setIndeterminate(false);
            // The bringToFront calls run in sequence, so the last one ends on top: thumbtack bar,
            // then playback bar, then menu bar, then the turn-on icon.
            setupMenu();
            menuTurnOnIcon.bringToFront();
            menuBarContainer.bringToFront();
            playbackBar.bringToFront();
            thumbtackBar.bringToFront();
            // The zoom bar stays hidden until enterZoomMode shows it.
            thumbtackBar.setVisibility(View.GONE);
            
            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
            // The count read here is incremented at once, and onDestroy stores it, so each
            // creation adds one.
            playCount = prefs.getInt("play_number", 0);
            playCount++; 
            
            boolean bProRated  = prefs.getBoolean("israted", false);
          
            // The handler is created only after paintView exists, because the view gets the same
            // handler reference.
            uiHandler = new UiHandler(this); 
            paintView.uiHandler = uiHandler;
            // initRunnable runs 500 ms after creation, and message 221 is queued for 5000 ms after
            // creation.
            uiHandler.postDelayed(initRunnable, 500); 
            uiHandler.sendEmptyMessageDelayed(221, 5000);
            
            AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.menu_popup_grow_fade_in);
            AnimationUtils.loadAnimation(getApplicationContext(),
            R.anim.menu_popup_shrink_fade_out);

            // These brush defaults last only until onResume, which runs after onCreate and reloads
            // the fields whenever "pref-saved" is present. The style and size are also copied into
            // the subclass's saved brush fields.
            ColorBookPaintor paintor = (ColorBookPaintor) this;
            backgroundColor = Color.WHITE;
    			brushStyle = 642;
    			brushSize = 70;
    			brushColor = Color.RED;  
    			brushMode = 2;  
    			brushPressure = 255; 
    			brushFlow = 255;
    	
    			paintor.savedBrushStyle = 642;
    			paintor.savedBrushSize = 70;
      		
            // Message 194 fires 5 s before sessionStartTime + sessionWindowMillis. Example: if that sum is now +
            // 60000 ms, the delay is 55000 ms. If the moment has already passed, the delay is
            // negative and Handler treats it as zero, so the message goes out at once.
            uiHandler.sendEmptyMessageDelayed(194, 
                                              AppSettings.sessionStartTime + AppSettings.sessionWindowMillis
                                              - System.currentTimeMillis() - 5000);

	}
	
	/**
	 * Looks for recovery.stk directly under storage.recoveryPath, so that path must end with a
	 * separator. It needs storage to be non-null, which is true only between onCreate and
	 * onDestroy.
	 */
	public final boolean hasRecoveryFile()
    {
        ImageLoader imageLoader =  storage;
        File  recoveryFile = new File(imageLoader.recoveryPath + "recovery.stk");
        
        return recoveryFile.exists(); 
    }
 
    
    /**
     * 
     * We want this method to get called whenever there is a click in the Views of the model.
     * The Views each add this activity as an {@link View.OnClickListener}.
     * 
     * @param view
     *            The view that was clicked.
     */
    @Override
    public void onClick(View view){
        // Menu icons share id 10000, so this test comes first. The tag set in onCreate must be an
        // Integer or the cast throws.
        if (view.getId() == 10000 ){
            onMenuIconSelected((Integer)view.getTag());
        }
        else if (view.getId() == R.id.menu_turnon)
        {
            
        }
        else if (view.getId() == R.id.icon_thumbtack)

            backToPaintMode();
        else if (view.getId() == R.id.icon_zoom_original)
        {

            // Does what backToPaintMode does, but resets the zoom through resetZoom instead of
            // calling redraw.
            thumbtackBar.setVisibility(View.GONE);
            menuBarContainer.setVisibility(View.VISIBLE);
            if (state == 1)
                Log.e(logTag, "!!!game in darwing mode already");
            state = 1;
            PaintView pv = paintView;
            pv.interactionState = 101;
            pv.resetZoom();
        }
        else if (view.getId() == R.id.playback_fastbackward ){
            Painting painting = paintController;
            // Speed never drops below 1: from 3 it goes to 2, and at 1 it stays at 1. The label is
            // refreshed either way.
            int playbackSpeed = painting.playbackSpeed;
            if (playbackSpeed > 1)
            {
                
                playbackSpeed--;
                painting.playbackSpeed = playbackSpeed;
            }
            updateSpeedLabel();
        } 
        else if (view.getId() == R.id.playback_fastforward ){
            Painting painting = paintController;
            // Speed is incremented first and then clamped to maxPlaybackSpeed.
            int speed = ++painting.playbackSpeed;
            // With maxPlaybackSpeed 5, speed 5 goes to 6 and is then set back to 5.
            if (speed > painting.maxPlaybackSpeed)
                painting.playbackSpeed = painting.maxPlaybackSpeed;
            
            updateSpeedLabel(); 
        }
        else if (view.getId() == R.id.playback_pause ){
            Painting painting = paintController;
            // Pausing is left to the painting. The activity's state field does not change here.
            painting.markPaused();
        }
        else if (view.getId() == R.id.playback_play)
        {
        	Painting painting = paintController;
            // Play hands the surface holder to the painting again, the same call startPlayback
            // makes.
            painting.saveOnscreen(paintView.surfaceHolder);  
        }
         else if (view.getId() == R.id.playback_stop ){
             stopPlayback();
         }
    }
    
    /**
     * Fits the page into the view at one uniform scale with coloring_page_padding on each side,
     * and centers it. Example: view 1080x1920, padding 20, page 800x600 gives widthScale 1040/800
     * = 1.3 and heightScale 1880/600 ≈ 3.13. The scale is 1.3, half the page is 520x390, and the
     * translation is (540-520, 960-390) = (20, 570).
     */
    public final void fitCanvasToView()
    {

        paintView.getWidth();
        paintView.getHeight();
        int w = paintView.getWidth();
        int h = paintView.getHeight();
         
         int ph = (int) this.getResources().getDimension(R.dimen.coloring_page_padding);
         
         
         // When the view matches the page exactly, only paintScale is set to 1. The view and
         // painting matrices keep whatever they held before.
         if (w == pageWidth && h == pageHeight)
         {
         		
         		this.paintScale = 1;
         }
         else
         {
         	float widthScale =0 , heightScale = 0; 
         	float scale = 0;
         	
         	Matrix matrix = new Matrix();
         	//width
         	widthScale = (w - (ph*2))*1.0f/pageWidth; 
         	//height
         	heightScale = (h - (ph*2))*1.0f/pageHeight; 
         	// Taking the smaller ratio keeps the whole page, padding included, inside both
         	// dimensions.
         	scale = Math.min(widthScale,  heightScale);
         	
         	int sw = (int)((pageWidth*scale)/2);
         	int sh= (int)((pageHeight*scale)/2);
         	int tx = w/2;
         	int ty = h/2;
         	
         	matrix.setScale( scale,scale);
         	
         	matrix.postTranslate( (tx-sw), (ty-sh));
         	
         	this.paintScale = scale;
         	
         	PaintView view = this.paintView;
         	// The base and view matrices both get the fit transform, its inverse is stored, and
         	// the fit scale becomes both the current scale and minScale.
         	view.baseMatrix.set(matrix);
         	Matrix drawMatrix = view.viewMatrix;
         	drawMatrix.set(matrix);
         	drawMatrix.invert(view.inverseMatrix);
         	view.scale = scale;
         	view.minScale = scale;
         	
             // The painting's transform gets the same matrix, so the model and the view map
             // coordinates the same way.
             paintController.transform.set(matrix);
         }
    }

    /**
     * The preference key "sesstion-time" must be spelled exactly as onStop writes it, or the total
     * resets to 0.
     */
    @Override
    public void onStart() {
        super.onStart();
       startTime = System.currentTimeMillis();

       SharedPreferences settings = getPreferences(MODE_PRIVATE);
       sessionDuration = settings.getLong("sesstion-time", 0);

      String str = "onStart:game duration " + sessionDuration ;
      Log.i(logTag, str);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: 120000 ms loaded in onStart plus a 30000 ms session stores 150000.
        long sesTime = (System.currentTimeMillis() - startTime);

        sessionDuration += sesTime;

        // Save the new value.
        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.putLong("sesstion-time", sessionDuration);
        // commit writes synchronously, so the total is on disk before onStop returns.
        settingsEditor.commit();

        String str = "onStop:game duration " + sessionDuration ;
        Log.i(logTag, str);
    }
    
	/**
	 * Each request code matches a launch in this class or its subclass: 100 is the brush screen,
	 * 200 the color picker, 2, 300 and 400 come from elsewhere. Results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data); 
		
    	if (requestCode == 2) //load painting
		{
	    	if (resultCode == RESULT_OK)
			{ 
	    		Bundle b = data.getExtras();
	    		// The recovery backup is taken before the overlay and painting are cleared, so it
	    		// holds the previous work. The background color is then copied back from the
	    		// loaded painting and saved.
	    		this.saveRecovery();//backup for undo
	    		paintController.setOverlayBitmap(null);
	    		paintController.clear();

	    	    storage.load(paintController, b.getString("file_name"));
	    	   
	    	    paintView.invalidate();
	    	    //background
	    	    this.backgroundColor = paintController.backgroundColor;
	    	    this.savePreferences();
	    	    
	    	    b.getString("file_name");
	    	}
		}
    	else if (requestCode == 100) //Brush change 
		{
	    	if (resultCode == RESULT_OK)
			{	
	    		// Style 112 takes only the size from the result and keeps the old color, pressure
	    		// and flow. These fields are not copied into the painting here; onResume, which
	    		// runs after this callback, does that.
	    		this.brushStyle = data.getIntExtra("Brush Style", 16);
	    		if (brushStyle == 112)
	    			this.brushSize = data.getFloatExtra("Brush Size", 10);
	    		else
	    		{
	    			this.brushColor  = data.getIntExtra("Brush Color", Color.RED );
	    			this.brushSize = data.getFloatExtra("Brush Size", 10);
	    			this.brushPressure = data.getIntExtra("Brush Pressure", 255);
	    			this.brushFlow = data.getIntExtra("Brush Flow", 255);
	    		}
	    		this.savePreferences();
			}
		}
    	else if (requestCode == 200) //picker brush
		{
    		if (resultCode==RESULT_OK)//SELECT BRUSH EVENT
			{
	    		int selectedColor = data.getIntExtra("color-selected", Color.RED );
	    		boolean kidMode = data.getBooleanExtra("Brush Kid Mode", false );
	    		this.brushColor = selectedColor;
	    		// Kid mode maps to brushMode 2 and normal mode to 1. Unlike the brush result,
	    		// color, mode and opacity are pushed into the painting at once.
	    		this.brushMode = (kidMode) ? 2 : 1;
	    		
	    		paintController.brushColor = selectedColor;
	    		paintController.brushMode = brushMode;
	    		paintController.opacity = brushPressure;
	    		
	    		this.savePreferences();//update preference setting
			}
		}
    	else if (requestCode == 300) //background color change/adjust
    	{
    		// The new background is saved, the overlay removed and the painting cleared. The
    		// recovery backup comes last, so it captures the blank page in the new color.
    		if (resultCode == RESULT_OK)
			{
	    		this.backgroundColor = data.getIntExtra("color-selected", Color.RED );
	    		this.savePreferences();
	    		
		    	paintController.setOverlayBitmap(null);
		    	paintController.backgroundColor = backgroundColor;
		    	paintController.setOverlayBitmap(null);
		    	paintController.clear();
        		paintView.redraw(null);
        		this.saveRecovery();
			}
    	}
    	else if (requestCode == 400) //Load photo
    	{
    		if (resultCode == RESULT_OK)
			{
    			try
    	        {
    				//clear original background
    				backgroundColor = Color.WHITE;
    	        	// The background is reset to white and only its preference key is written,
    	        	// before the photo is opened, so this stays in place even if decoding fails.
    	        	SharedPreferences.Editor settingsEditor = this.getPreferences(MODE_PRIVATE).edit();
    	        	settingsEditor.putInt("background-color", backgroundColor);
    	        	settingsEditor.commit();
    	        	
                    ParcelFileDescriptor parcelFD = BitmapLoader.openDescriptor( this, 
                        									  data.getData());
                    
                    if (parcelFD != null) 
                    { 
                        Painting painting = this.paintController;
                        
                        // The photo is decoded to the painting's width and height. On success it
                        // becomes the overlay, the painting is cleared and redrawn, and a recovery
                        // backup is taken.
                        Bitmap bgPhoto = BitmapLoader.decodeBitmap(parcelFD, painting.width, painting.height);

                        if (bgPhoto != null)
                        {
	                    	painting.setOverlayBitmap(bgPhoto);
	                        painting.clear();
	                        paintView.redraw(null);
	                        this.saveRecovery();
                        }
                        else
                        {
                        	Toast.makeText(this, "Sorry, fail to handle this image.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, "Sorry, fail to handle this image.", Toast.LENGTH_SHORT).show();
                    
                    }
                    
                }
                catch (OutOfMemoryError e)
                {
                    // Memory exhaustion goes to the subclass hook. A NullPointerException anywhere
                    // in this block only shows a toast.
                    onOutOfMemory();
                }
                catch (NullPointerException e)
                {
                	Toast.makeText(this, "Unable to handle this image", Toast.LENGTH_LONG).show();
                }
			}
    	}
	}

	/**
	 * Pausing sets state 6 and interactionState 104, renders, moves the view's cursor down by its
	 * scaled offset and redraws. Failures in the cursor step are only printed. Resuming returns to
	 * state 1 and interactionState 101.
	 */
	public final void setPaused(boolean paused)
    {
        if (paused)
        {
            state = 6;
            paintView.interactionState = 104;
            paintController.render();
            PaintView view = paintView;
            try
            {
                float x = view.cursorX;
                float y = view.cursorY;
                // The cursor moves down by cursorOffsetY scaled by density, e.g. offset 20 at
                // density 2 moves it 40 px.
                view.moveCursor(x, view.cursorOffsetY * view.pixelScale + y);
                view.drawPainting();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            state = 1;
            paintView.interactionState = 101;
        }
    } 

	/**
	 * The options menu contains only the share item, id 50.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, 50, 0, R.string.share).setIcon(R.drawable.ic_btn_share);
		return true;
	}

	/**
	 * Resources are released after super.onDestroy: the ad view, then the painting, then the
	 * store. Messages 192 and 194 are removed before the handler reference is dropped, so they are
	 * not delivered later. playCount is committed last.
	 */
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		SharedPreferences.Editor settingsEditor = getPreferences(Context.MODE_PRIVATE).edit();
		menuIconGrid = null;
		if (adView != null)
		{
			((RelativeLayout) findViewById(R.id.ad_bar)).removeView(adView);
			adView.a();
			adView = null;
		}
		if (paintController != null)
		{
			paintController.destroy();
			paintController = null;
		}
		storage.release();
		storage = null;
		menuBarContainer = null;
		thumbtackBar = null;
		playbackBar = null;
		uiHandler.removeMessages(192);
		uiHandler.removeMessages(194);
		uiHandler = null;
		settingsEditor.putInt("play_number", playCount);
		settingsEditor.commit();
		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();
	}
	
	/**
	 * Returning false leaves key events on paintView unconsumed, so they go on to normal dispatch.
	 */
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		
		return false;
	}

	/**
	 * While saving, every key is consumed. A Menu key-down returns false and is not handled here.
	 * Back stops playback in state 2, returns to drawing in states 3, 4 and 5, and otherwise calls
	 * confirmExit. Every other key goes to super, but this method still returns true.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (saving)
			return true;
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
			return false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			int currentState = state;
			if (currentState == 2)
			{
				stopPlayback();
				return true;
			}
			if (currentState != 4 && currentState != 3 && currentState != 5)
				confirmExit();
			else
				backToPaintMode();
			return true;
		}
		super.onKeyDown(keyCode, event);
		return true;
	}

	/**
	 * While saving, only the superclass handles the item. Every branch also ends by returning the
	 * superclass result.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (saving)
			return super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
		case 0:
			showSaveDialog();
			break;
		case 1:
		{
			PaintBaseActivity paintor = (ColorBookPaintor) this;
			paintor.state = 1;
			paintor.paintController.clear();
			paintor.paintView.redraw(null);
			break;
		}
		case 20:
		{
			// The info dialog cannot be dismissed by tapping outside it. Its two buttons use
			// DialogListener codes 1 and 0.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("PaintJoy Pro");
			builder.setMessage("\nFree version with Ads:\n\nYou may click Ads to hide Ads bar and get bigger canvas.\n\n\n--------------------------------------\n\nPaid version in Google Market:\n\nPaintJoy Pro is avaibale in Google Market now. This paid version features:\n1. Ads-free. It is more kid friendly and you get bigger canvas.\n2. Six more pattern brushes\n3. Save both painting and drawing progress to SD card. You can enjoy the movie of all your drawings at any time you want.\n4. Continue draw with your old drawings. You can work on same painting day by day.\n5. Build-in gallery to select all your paintings.\n\n--------------------------------------\n\nFlickr group to share your drawing:\ngroup: PaintJoy Debut\nhttp://photos.example/groups/paintgroup/\n\n\nContact me for your comments, suggestion, bug report. \n\tfeedback@mail.example")
					.setCancelable(false).setPositiveButton("Download", new DialogListener(this, 1))
					.setNegativeButton("Cancel", new DialogListener(this, 0));
			builder.create().show();
			break;
		}
		case 40:
		{
			// BackgroundColorListener gets the same label array the dialog shows, so it can match
			// the chosen index to its label.
			CharSequence[] colors = {"White", "Black"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Pick Background Color");
			builder.setItems(colors, new BackgroundColorListener(this, colors));
			builder.create().show();
			break;
		}
		case 50:
		{
			// Format 2 makes sharePainting write a PNG. The yes button uses DialogListener code 4,
			// and no just closes the dialog.
			shareFormat = 2;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(null);
			builder.setMessage(R.string.share_painting).setCancelable(true)
					.setPositiveButton(R.string.yes, new DialogListener(this, 4))
					.setNegativeButton(R.string.no, null);
			builder.create().show();
			break;
		}
		case 60:
		{
			Intent intent = new Intent();
			// The brush screen gets the current settings and reports back under request code 100.
			// Kid mode is sent as true only when brushMode is 6.
			intent.setClass((ColorBookPaintor) this, MelbeRixActivity.class);
			intent.putExtra("Brush Style", brushStyle);
			intent.putExtra("Brush Color", brushColor);
			intent.putExtra("Brush Size", brushSize);
			intent.putExtra("Brush Kid Mode", brushMode == 6);
			intent.putExtra("Brush Pressure", brushPressure);
			intent.putExtra("Brush Flow", brushFlow);
			intent.putExtra("Paint Scale", paintScale);
			startActivityForResult(intent, 100);
			break;
		}
		// Menu id 100 enters zoom state with interactionState 102. Menu id 110 returns to drawing
		// and resets the zoom.
		case 100:
			state = 3;
			paintView.interactionState = 102;
			break;
		case 110:
		{
			state = 1;
			PaintView view = paintView;
			view.interactionState = 101;
			view.resetZoom();
			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Settings are saved on every pause, so brush changes survive if the process is later killed.
	 */
	@Override
	public final void onPause()
	{
		super.onPause();
		Log.i(logTag, "onPause - store preference");
		savePreferences();
		uiHandler.removeCallbacks(pauseRunnable);
	}

	/**
	 * Values are reloaded only when savePreferences has written its "pref-saved" marker; the
	 * defaults cover single missing keys. The fields, reloaded or not, are then always copied into
	 * paintController, which must not be null here.
	 */
	@Override
	public final void onResume()
	{
		super.onResume();
		Log.i(logTag, "onResume - restore preference");
		ColorBookPaintor paintor = (ColorBookPaintor) this;
		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs.getString("pref-saved", null) != null)
		{
			backgroundColor = prefs.getInt("background-color", Color.WHITE);
			brushStyle = prefs.getInt("brush-style", 640);
			brushColor = prefs.getInt("brush-color", Color.RED);
			brushSize = prefs.getFloat("brush-size", 60.0f);
			brushMode = prefs.getInt("brush-mode", 1);
			brushPressure = prefs.getInt("brush-alpha", 255);
			// savePreferences writes the same value under "brush-alpha" and "brush-pressure", and
			// this second read decides the field.
			brushPressure = prefs.getInt("brush-pressure", 255);
			brushFlow = prefs.getInt("brush-flow", 180);
		}
		Painting painting = paintController;
		painting.backgroundColor = backgroundColor;
		painting.brushType = brushStyle;
		// Brush style 112 always gets red in the painting, whatever brushColor holds.
		if (brushStyle == 112)
			painting.brushColor = Color.RED;
		else
			painting.brushColor = brushColor;
		painting.brushWidth = brushSize;
		painting.brushMode = brushMode;
		painting.opacity = brushPressure;
		painting.flow = brushFlow;
		// brushColor is converted into the subclass's hsvScratch array, then all three entries are
		// overwritten. The array ends as hue 0, saturation 1, value 1.
		float[] hsv = paintor.hsvScratch;
		Color.colorToHSV(brushColor, hsv);
		hsv[0] = 0.0f;
		hsv[1] = 1.0f;
		hsv[2] = 1.0f;
		Painting current = paintController;
		if (current != null)
		{
			try
			{
				// Redraws the layer bitmap onto its own canvas with the painting's xfermode. The
				// layer is scratch, so the painting itself (mainBitmap) stays as it was.
				// Any failure is ignored so resume goes on.
				Paint paint = new Paint();
				paint.setXfermode(current.srcOverMode);
				Canvas canvas = current.layerCanvas;
				if (canvas != null)
					canvas.drawBitmap(current.layerBitmap, 0.0f, 0.0f, paint);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * The save button uses DialogListener code 3, and no just closes the dialog.
	 */
	public final void showSaveDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.save);
        builder.setMessage(R.string.save_painting).setCancelable(true).setPositiveButton(R.string.save, new DialogListener(this, 3)).setNegativeButton(R.string.no, null);
        builder.create().show();
    }

	/**
	 * The backup goes through storage under the name "recovery". Any exception is swallowed, so
	 * callers carry on whether or not the backup worked.
	 */
	public final void saveRecovery()
	{
		try
		{
			storage.backup("recovery");
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Resets only the view's zoom. The state field and the bars are left as they are.
	 */
	public void onToolbarZoomToDefaultState(View v)
    {
             paintView.resetZoom(); 
    }

    /**
     * The picker gets the brush color and brushPressure as the current alpha. Its result comes
     * back under request code 200.
     */
    public final void openColorPicker()
    {
        Intent intent = new Intent();
        intent.setClass(this, ColorPickerActivity.class);
        intent.putExtra("for_brush", true);
        intent.putExtra("current_color", brushColor);
        intent.putExtra("current-alpha", brushPressure);
        startActivityForResult(intent, 200);
    }

	/**
	 * Drawing is blocked with interactionState 105, after the previous state is stored in
	 * savedInteractionState, and saving is set to true to lock keys and menu. A progress dialog is
	 * shown, and its failure is ignored. The store then saves the painting on a background
	 * TaskRunner.
	 */
	public final void savePainting()
    {
	        	SaveCallback callback = new SaveCallback(this);
	        	
	        	PaintView view = this.paintView;
	        	// The current interaction state is kept in savedInteractionState before drawing is blocked
	        	// for the save.
	        	view.savedInteractionState = view.interactionState;
	        	view.interactionState = 105;//stop draw on canvas
	        	this.saving = true;
	        	System.currentTimeMillis();
	        	ImageLoader loader = this.storage;
	        	// The SaveCallback is attached to the store before the task starts, so it is
	        	// already in place when the save finishes.
	        	loader.saveListener = callback;
	        	Painting painting = this.paintController;
	        	try
	        	{
	        		loader.progressDialog = ProgressDialog.show(loader.context, "", "Saving. Please wait...", true);
	        	}
	        	catch (Exception e)
	        	{
	        	}
	        	System.gc();
	        	loader.painting = painting;
	        	try
	        	{
	        		// The save runs on a TaskRunner given a single null URL; the callback set above
	        		// is the listener.
	        		new TaskRunner(loader, 0).execute(new URL[]{null});
	        	}
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
    } 

	/**
	 * The "pref-saved" marker tells onResume that stored values exist. commit writes
	 * synchronously.
	 */
	public final void savePreferences()
	{
		SharedPreferences.Editor settingsEditor = getPreferences(Context.MODE_PRIVATE).edit();
		settingsEditor.putString("pref-saved", "yes");
		settingsEditor.putInt("background-color", backgroundColor);
		settingsEditor.putInt("brush-style", brushStyle);
		settingsEditor.putFloat("brush-size", brushSize);
		settingsEditor.putInt("brush-color", brushColor);
		settingsEditor.putInt("brush-mode", brushMode);
		settingsEditor.putInt("brush-alpha", brushPressure);
		settingsEditor.putInt("brush-pressure", brushPressure);
		settingsEditor.putInt("brush-flow", brushFlow);
		settingsEditor.commit();
	}
	
	/**
	 * speedLabel must already be set by onCreate. The label is also made visible on every update.
	 */
	public final void updateSpeedLabel()
    {
        Painting painting = paintController;
        // Shows the speed as "x" plus playbackSpeed, e.g. "x3".
        String str = new String("x");
        str = str + painting.playbackSpeed;
        speedLabel.setText(str);
        speedLabel.setVisibility(View.VISIBLE);
    }
	
	/**
	 * Does nothing while the painting reports busy or within 10 s of the last accepted share.
	 * Otherwise it renders the painting, writes coloring.jpg (quality 95) when shareFormat is 1 or
	 * kids_doodle.png otherwise under sharePath, replacing the earlier file, and offers it through
	 * a send chooser.
	 */
	public final void sharePainting()
    {
    	
		if (paintController.isBusy())
			return;
    	long timeLapse = System.currentTimeMillis();
        // lastSaveTime starts at 0, so the first share passes. With lastSaveTime 100000, a request
        // at 105000 is dropped silently and one at 110001 passes.
        if ((timeLapse - lastSaveTime) > 10000) // at most one share per 10s
        {
			// The timestamp is set before writing, so a failed write still blocks retries for 10
			// s.
			lastSaveTime = System.currentTimeMillis();
			Bitmap bitmap = paintController.render();
			
			File f = null;
			ImageLoader loader = storage;
			if (shareFormat == 1)
			{
				if (bitmap != null)
				{
					try
					{
						loader.progressDialog = ProgressDialog.show(loader.context, "", "Saving. Please wait...", true);
					}
					catch (Exception e)
					{
					}
					try
					{
						f = new File(loader.sharePath + "coloring.jpg");
						// try-with-resources closes the stream even when compress or flush throws.
						// The finally block below always dismisses the progress dialog.
						try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(f)))
						{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
							stream.flush();
						}
					}
					catch (FileNotFoundException e)
					{
						Toast.makeText(loader.context, "Fail to save image for share. Please check SD card.", Toast.LENGTH_SHORT).show();
						Log.e("ImageManager", "coloring not found");
						f = null;
					}
					catch (Exception e)
					{
						Log.e("ImageManager", "coloring io error");
						f = null;
					}
					finally
					{
						loader.dismissProgress();
					}
				}
			}
			else
			{
				if (bitmap != null)
				{
					try
					{
						loader.progressDialog = ProgressDialog.show(loader.context, "", "Saving. Please wait...", true);
					}
					catch (Exception e)
					{
					}
					try
					{
						f = new File(loader.sharePath + "kids_doodle.png");
						try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(f)))
						{
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
							stream.flush();
						}
					}
					catch (FileNotFoundException e)
					{
						Toast.makeText(loader.context, "Fail to save image for share. Please check SD card.", Toast.LENGTH_SHORT).show();
						f = null;
					}
					catch (Exception e)
					{
						f = null;
					}
					finally
					{
						loader.dismissProgress();
					}
				}
			}

			try
			{
				// The content URI uses the authority "<package name>.provider", which has to match
				// a FileProvider declared for this app. Any exception from building the URI or
				// launching the chooser is printed and swallowed.
				Uri uri = FileProvider.getUriForFile(
			        this,
			        this.getApplicationContext().getPackageName() + ".provider",f);
				String str = this.getString(R.string.share_text);

				 Intent i = new Intent();
		         i.setAction(Intent.ACTION_SEND); 
		         String mimeType = "image/png";
		         if (shareFormat == 1)
		        	 mimeType = "image/jpeg";
		         i.setType(mimeType);
		         i.putExtra(Intent.EXTRA_STREAM, uri);

		         // The read grant lets the app chosen in the chooser open the content URI without
		         // storage permission.
		         i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        
		         this.startActivity(Intent.createChooser(i, "Share Painting"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
        	
        }

    }

	
	/**
	 * Only the superclass state is saved. No painting or brush data goes into the bundle; brush
	 * settings are kept in preferences instead.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {

		
		super.onSaveInstanceState(savedInstanceState);
		 
	}
	
}
