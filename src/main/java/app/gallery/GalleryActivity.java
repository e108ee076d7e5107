/*
 * Shows saved paintings one at a time in a gallery with a top bar and a menu bar; it is abstract,
 * and a subclass decides how openPainting opens one. onCreate wires the views, sets the gallery
 * spacing, attaches the kind 0 listener to the menu buttons, creates the ImageLoader and reads the
 * starting index from the "paint_index" extra. onResume reloads the paintings into items, binds
 * that same list to the adapter and selects index. onPause recycles each bitmap, so the list is
 * only usable again after the next onResume reload. GalleryItemListener and DeleteDialogListener
 * work through the public fields to read the selection, change index and items, and refresh the
 * title.
 */
package app.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter.BrushStyleAdapter;
import app.adapter.MenuButtonAdapter;
import app.media.ImageLoader;
import app.painting.NamedBitmap;
import app.settings.AppSettings;
import app.util.ScreenSize;

import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.paintorcore.gallery.DrawingGallery;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class GalleryActivity extends Activity {
    public BrushStyleAdapter galleryAdapter;
    public MenuButtonAdapter menuButtonAdapter;
    public GridView menuButtons;
    /**
     * Holds NamedBitmap entries and is shared with galleryAdapter by reference from onResume, so
     * removals made by DeleteDialogListener show up in the adapter.
     */
    public ArrayList items = new ArrayList();

    public DrawingGallery drawingGallery;
    /**
     * The position to select. It comes from the intent, is overwritten with the gallery's
     * selection whenever a menu button acts, and is used by onResume and by deletion.
     */
    public int index;
    /**
     * Holds the time in milliseconds of the last share, so share taps within 3000 ms of it are
     * ignored; the starting value of 0 lets the first share through.
     */
    public long lastShareTime;
    public View menuBar;
    public ImageLoader storage;
    public View topBar;

    /**
     * The title is refreshed on every call, both when showing and when hiding the bars.
     */
    public final void setBarsVisible(boolean visible) {
        int topVisibility = View.VISIBLE;
        updateTitle();
        int menuVisibility = View.VISIBLE;
        if (!visible) {
            // INVISIBLE, not GONE, so the hidden bars keep their layout space.
            menuVisibility = View.INVISIBLE;
        }
        this.menuBar.setVisibility(menuVisibility);
        if (!visible) {
            topVisibility = View.INVISIBLE;
        }
        this.topBar.setVisibility(topVisibility);
    }

    public final void updateTitle() {
        // The title is the one-based selection over the count; for example, selection 2 of 7
        // paintings reads "3/7", and no selection (-1) reads "0/7".
        int selectedItemPosition = this.drawingGallery.getSelectedItemPosition();
        ((TextView) findViewById(R.id.gallery_view_title)).setText((selectedItemPosition + 1) + "/" + this.items.size());
    }

    public void onClickCloseButton(View view) {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!AppSettings.keepsStatusBar(this)) {
            // The status bar is hidden unless settings keep it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.drawing_gallery);
        DrawingGallery drawingGallery = (DrawingGallery) findViewById(R.id.drawing_gallery);
        this.drawingGallery = drawingGallery;
        // The gallery keeps a reference back to this activity.
        drawingGallery.listener = this;
        // The adapter starts without a list; onResume attaches items to it.
        this.galleryAdapter = new BrushStyleAdapter(this, this);
        DisplayMetrics appMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int widthPixels = appMetrics.widthPixels;
        int heightPixels = appMetrics.heightPixels;
        int screenSize = ScreenSize.width(this);
        DisplayMetrics windowMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(windowMetrics);
        float scaledDensity = windowMetrics.scaledDensity;
        // When the larger of height and ScreenSize.width exceeds 1500, spacing follows
        // ScreenSize.width, e.g. 1600 gives 1600/4/2+20 = 220. Otherwise it is 40 scaled pixels,
        // e.g. 120 at density 3.
        if (Math.max(heightPixels, screenSize) > 1500) {
            this.drawingGallery.setSpacing((screenSize / 4) / 2 + 20);
        } else {
            this.drawingGallery.setSpacing((int) (40.0f * scaledDensity));
        }
        // The "paint_index" extra defaults to 0 when absent; ThumbnailActivity sets it to the
        // tapped cell's position.
        this.index = getIntent().getIntExtra("paint_index", 0);
        this.topBar = findViewById(R.id.gallery_view_topbar);
        this.menuBar = findViewById(R.id.gallery_menu_bar);
        setBarsVisible(true);
        this.menuButtons = (GridView) findViewById(R.id.painting_menu_bar_buttons);
        this.menuButtonAdapter = new MenuButtonAdapter(this, this);
        // Kind 0 sends menu button taps to the menu branch of GalleryItemListener.
        this.menuButtons.setOnItemClickListener(new GalleryItemListener(this, 0));
        this.storage = new ImageLoader(this);
        this.lastShareTime = 0L;
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // The storage is closed and the references are dropped, so nothing may use them after
        // this.
        this.storage.close();
        this.storage = null;
        this.items = null;
        this.galleryAdapter = null;
        this.drawingGallery = null;
        super.onDestroy();
        System.gc();
    }

    @Override // android.app.Activity
    public final void onPause() {
        // Each bitmap's pixels are freed while the activity is paused; onResume clears the list
        // and loads it again before the gallery is rebound.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            NamedBitmap namedBitmap = (NamedBitmap) it.next();
            Bitmap bitmap = namedBitmap.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                namedBitmap.bitmap.recycle();
                namedBitmap.bitmap = null;
            }
        }
        super.onPause();
    }

    @Override // android.app.Activity
    public final void onResume() {
        // The list is cleared so that it holds only what this load puts in.
        this.items.clear();
        this.storage.loadPaintings(this.items);
        BrushStyleAdapter galleryAdapter = this.galleryAdapter;
        galleryAdapter.items = this.items;
        this.drawingGallery.setAdapter(galleryAdapter);
        this.drawingGallery.setSelection(this.index);
        this.menuButtons.setAdapter(this.menuButtonAdapter);
        // Kind 1 makes taps on the gallery itself toggle both bars.
        this.drawingGallery.setOnItemClickListener(new GalleryItemListener(this, 1));
        this.drawingGallery.invalidate();
        setBarsVisible(true);
        super.onResume();
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
    }

    /**
     * The position indexes items; edit is true for the edit button and false for the replay
     * button.
     */
    public abstract void openPainting(int position, boolean edit);
}
