package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.gallery.GalleryActivity;
import app.painting.NamedBitmap;

import com.daltalor.colorbook.zoo.R;

import java.util.ArrayList;

/**
 * One adapter, two modes. The paint screen's brush strip: one icon view (id 20000) per brush
 * style; 112 is the eraser, 144 the fill. The gallery's pictures: one full-size image per saved
 * painting in items, its bitmap loaded when first shown. The name ui.BrushStyleAdapter points here.
 */
public final class BrushStyleAdapter extends BaseAdapter {
    public static final int[] styles = {642, 81, 80, 53, 785, 144, 112};
    public static final int[] icons = {R.drawable.brush_crayon, R.drawable.brush_pen, R.drawable.brush_spray,
            R.drawable.brush_marker, R.drawable.brush_wax, R.drawable.brush_fill, R.drawable.brush_eraser};
    public final Activity activity;
    /** Null in brush mode. */
    public final GalleryActivity gallery;
    /** The gallery's NamedBitmap entries. */
    public ArrayList items;

    public BrushStyleAdapter(Activity activity) {
        this.activity = activity;
        this.gallery = null;
    }

    public BrushStyleAdapter(Context context, GalleryActivity gallery) {
        this.activity = gallery;
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        return gallery == null ? styles.length : items.size();
    }

    @Override
    public Object getItem(int position) {
        return gallery == null ? (Object) styles[position] : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (gallery == null) {
            ImageView view = (ImageView) activity.getLayoutInflater().inflate(R.layout.brush_item, parent, false);
            view.setImageResource(icons[position]);
            view.setId(20000);
            return view;
        }
        NamedBitmap painting = (NamedBitmap) items.get(position);
        if (painting.bitmap == null) {
            painting.bitmap = gallery.storage.loadBitmap(painting.name);
        }
        ImageView view = new ImageView(activity);
        // Two thirds of the gallery's width, so that the spaced neighbours are laid out and a
        // fling (DPAD left or right) has a painting to step to.
        view.setLayoutParams(new Gallery.LayoutParams(parent.getWidth() * 2 / 3, Gallery.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(painting.bitmap);
        return view;
    }
}
