package app.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.AdConfig;
import app.banner.AdEventSource;
import app.banner.AdListenerWrapper;
import app.banner.AdViewWrapper;
import app.media.ImageLoader;
import app.painting.NamedBitmap;
import app.settings.AppSettings;
import app.thumbnails.ThumbnailAdapter;
import app.util.ScreenSize;
import app.util.ThumbnailGrid;

import com.daltalor.colorbook.gallery.ColorBookGalleryActivity;
import com.daltalor.colorbook.gallery.ColorBookThumbnailActivity;
import com.daltalor.colorbook.zoo.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows the saved paintings as a staggered grid of thumbnails; it is abstract and is used as
 * ColorBookThumbnailActivity. onCreate sets up the window, views, ImageLoader and banner ad.
 * onResume recycles the old bitmaps and reloads every painting. It also derives the cell width and
 * height from the screen width and the styled column count, then binds a new ThumbnailAdapter to
 * the list and those sizes. Tapping a cell opens ColorBookGalleryActivity at that position, while
 * cells past the paintings index into extraIds and open a store page. onDestroy frees the bitmaps
 * and the storage.
 */
public abstract class ThumbnailActivity extends Activity {
    /**
     * Resource ids for the cells placed after the paintings; both the adapter and onClickThumbnail
     * index into it.
     */
    public static final int[] extraIds = new int[0];
    public View emptyView;
    public ArrayList items = new ArrayList();
    public ImageLoader storage;

    public ThumbnailAdapter thumbnailAdapter;
    public RecyclerView thumbnailList;
    public int thumbHeight;
    public int thumbWidth;
    public TextView titleView;
    public int columns;
    public int position;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickCloseButton(View view) {
        super.onBackPressed();
    }

    public void onClickThumbnail(View view) {
        // The cell's tag must be an Integer holding its position in the grid.
        int cellPosition = ((Integer) view.getTag()).intValue();
        if (cellPosition < this.items.size()) {
            ThumbnailActivity paintThumbnailActivity = (ColorBookThumbnailActivity) this;
            Intent intent = new Intent();
            intent.setClass(paintThumbnailActivity, ColorBookGalleryActivity.class);
            intent.putExtra("paint_index", cellPosition);
            paintThumbnailActivity.startActivity(intent);
            return;
        }
        // Cells past the paintings are offset by the painting count; for example, with 5
        // paintings, cell 6 maps to extraIds[1].
        int extraIndex = cellPosition - this.items.size();
        new AdConfig().launchStore(this, extraIds[extraIndex]);
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen applies only when the market is "GOOGLE_MARKET".
        if (AppSettings.getMarket(this).compareTo("GOOGLE_MARKET") == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.drawing_thumbnail);
        this.emptyView = findViewById(R.id.no_images);
        this.titleView = (TextView) findViewById(R.id.thumbnail_view_title);
        Intent intent = getIntent();
        "android.intent.action.PICK".equals(intent.getAction());
        this.storage = new ImageLoader(this);
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.gallery_ads_container);
        AdViewWrapper bannerAdView = (AdView) findViewById(R.id.ad);
        bannerAdView.attach(new AdListenerWrapper(new AdEventSource()));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Each bitmap still held is recycled before the list and storage are dropped.
        Iterator<NamedBitmap> it = this.items.iterator();
        while (it.hasNext()) {
            NamedBitmap next = it.next();
            Bitmap bitmap = next.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                next.bitmap.recycle();
                next.bitmap = null;
            }
        }
        this.storage.close();
        this.storage = null;
        this.items = null;
        this.thumbnailAdapter = null;
        System.gc();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Resources resources = getResources();
        resources.getDrawable(R.drawable.frame_gallery_preview_album_mask);
        resources.getDrawable(android.R.drawable.gallery_thumb);
        this.emptyView.setVisibility(View.GONE);
        // Bitmaps from the previous visit are recycled before the list is cleared and filled
        // again.
        Iterator<NamedBitmap> it = this.items.iterator();
        while (it.hasNext()) {
            NamedBitmap next = it.next();
            Bitmap bitmap = next.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                next.bitmap.recycle();
                next.bitmap = null;
            }
        }
        this.items.clear();
        this.storage.loadPaintings(this.items);
        this.titleView.setText(this.items.size() + " Painting");
        this.thumbnailList = (RecyclerView) findViewById(R.id.albums);
        int paddingLeft = this.thumbnailList.getPaddingLeft();
        TypedArray style = obtainStyledAttributes(R.style.PaintingThumbnailGallery, new int[]{android.R.attr.numColumns, android.R.attr.padding});
        // The column count falls back to 3 when the style does not set numColumns.
        this.columns = style.getInt(0, 3);
        style.getDimensionPixelSize(1, 5);
        style.recycle();
        // ThumbnailGrid is static, so the column count and item width set here are shared with
        // every reader of that class.
        ThumbnailGrid.columns = this.columns;
        // The width is the screen width minus a padding gap on each side of every column, split
        // across the columns; for example, 1080 wide, 3 columns and 12 padding give (1080 -
        // 4*12)/3 = 344.
        int itemWidth = (ScreenSize.width(this) - ((this.columns + 1) * paddingLeft)) / this.columns;
        ThumbnailGrid.itemWidth = itemWidth;
        this.thumbWidth = itemWidth;
        // Equals the width when ThumbnailGrid.square is set. Otherwise it is the width times
        // ThumbnailGrid.heightRatio, truncated.
        this.thumbHeight = ThumbnailGrid.square ? ThumbnailGrid.itemWidth : (int) (ThumbnailGrid.itemWidth * ThumbnailGrid.heightRatio);
        ThumbnailGrid.columns = this.columns;
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(this.columns, StaggeredGridLayoutManager.VERTICAL);
        this.thumbnailList.setLayoutManager(staggeredGridLayoutManager);
        // A new adapter is built on every resume and is given the storage, the extra ids, the list
        // and the cell sizes.
        this.thumbnailAdapter = new ThumbnailAdapter();
        ThumbnailAdapter thumbnailAdapter = this.thumbnailAdapter;
        thumbnailAdapter.source = this.storage;
        thumbnailAdapter.iconResIds = extraIds;
        thumbnailAdapter.items = this.items;
        thumbnailAdapter.thumbWidth = this.thumbWidth;
        thumbnailAdapter.thumbHeight = this.thumbHeight;
        this.thumbnailList.setAdapter(thumbnailAdapter);
        int size = this.thumbnailAdapter.items.size();
        // The empty view was hidden at the start of onResume and is shown again only when no
        // painting loaded.
        if (size == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        // The saved position is capped at the last painting's index.
        this.position = Math.min(size - 1, this.position);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        Log.i("GalleryPicker", "onStop");
        super.onStop();
    }
}
