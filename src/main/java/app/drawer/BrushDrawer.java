package app.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.SparseArray;

import com.daltalor.colorbook.zoo.R;

import ui.TileTextureAdapter;

/**
 * Hands brushes their bitmaps: the tinted stamp of the stamp brushes (bitmap), the stamp shapes
 * of the shape brushes (sourceBitmap, drawn as stampBitmap, laid down by metrics) and the tile
 * textures. The context may be null for a painting that never draws with textures.
 */
public final class BrushDrawer {
    /** Stamp shapes; a shape seed or stamp brush code picks one by its remainder. */
    public static final int[] SHAPES = {R.drawable.brush_stamp_circle, R.drawable.brush_stamp_square};

    public Context context;
    public Bitmap bitmap;
    public Bitmap sourceBitmap;
    public Bitmap stampBitmap;
    /**
     * These are the default stamp layout values, set once in the constructor.
     */
    public final BrushMetrics metrics = new BrushMetrics();
    /** TileBrush's scaled tile_pattern mask, kept while its size matches. */
    public Bitmap tilePattern;
    public int tilePatternSize;
    /**
     * The cache is keyed by drawable resource id.
     */
    public final SparseArray<Bitmap> cache = new SparseArray<Bitmap>();

    public BrushDrawer(Context context) {
        this.context = context;
        metrics.widthScale = 0.5F;
        metrics.offsetRange = 0.25F;
        metrics.rotationRange = 90;
        metrics.minSize = 20.0F;
        metrics.maxSize = 60.0F;
    }

    /**
     * A decode that returns null is stored as null, so the next call decodes again. This needs a
     * non-null context.
     */
    public Bitmap load(int id) {
        Bitmap b = cache.get(id);
        if (b == null) {
            b = BitmapFactory.decodeResource(context.getResources(), id);
            cache.put(id, b);
        }
        return b;
    }

    /**
     * The texture that tile brushes (2000 to 3000) paint with: the texture strip's icon for the
     * code, brush_texture for a code the strip does not offer.
     */
    public Bitmap getTexture(int brushType) {
        // textures and icons are parallel arrays. The icon at the index of the matching code is
        // the one loaded.
        for (int i = 0; i < TileTextureAdapter.textures.length; i++)
            if (TileTextureAdapter.textures[i] == brushType)
                return load(TileTextureAdapter.icons[i]);
        return load(R.drawable.brush_texture);
    }

    /** The stamp bitmap recoloured, each pixel keeping its own alpha. */
    public void tint(int color) {
        // The stamp brushes always use the first shape, whatever the colour.
        bitmap = tinted(load(SHAPES[0]), color);
    }

    /**
     * Loads stamp shape seed. tint true draws it in color; false keeps it as an alpha mask that
     * is drawn in the paint's colour.
     */
    public void configure(int seed, int color, boolean tint) {
        // The remainder picks the shape. With two shapes, seed 3 picks index 1.
        sourceBitmap = load(SHAPES[seed % SHAPES.length]);
        // extractAlpha keeps only coverage, so the paint's colour decides the final hue.
        stampBitmap = tint ? tinted(sourceBitmap, color) : sourceBitmap.extractAlpha();
    }

    public static Bitmap tinted(Bitmap source, int color) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        // Alpha is forced opaque so that SRC_IN keeps each source pixel's own alpha. For example,
        // 0x80FF0000 becomes 0xFFFF0000.
        p.setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN));
        new Canvas(out).drawBitmap(source, 0, 0, p);
        return out;
    }

    public void release() {
        // The cached bitmaps are dropped, not recycled.
        cache.clear();
        bitmap = null;
        sourceBitmap = null;
        stampBitmap = null;
        tilePattern = null;
        context = null;
    }
}
