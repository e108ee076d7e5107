/*
 * Feeds a Gallery widget from items. Each position is one NamedBitmap, whose bitmap is read from
 * the gallery's storage the first time getView shows it and is then kept on the entry for later
 * calls. Every call builds a new ImageView sized against the screen and ignores convertView. Item
 * ids are simply the positions.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import app.gallery.GalleryActivity;
import app.painting.NamedBitmap;
import app.util.ScreenSize;

import java.util.ArrayList;

/**
 * The gallery's pictures: one full-size image per saved painting in items, its bitmap loaded
 * when first shown.
 */
public final class BrushStyleAdapter extends BaseAdapter {
    public final GalleryActivity gallery;
    /** The gallery's NamedBitmap entries. */
    public ArrayList items;

    public BrushStyleAdapter(Context context, GalleryActivity gallery) {
        this.gallery = gallery;
    }

    @Override
    public int getCount() {
        // The constructor does not set items, so it must be assigned before the Gallery asks for
        // its size.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamedBitmap painting = (NamedBitmap) items.get(position);
        if (painting.bitmap == null) {
            // The bitmap is loaded only while the entry's bitmap is still null, so scrolling back
            // to a painting reuses the stored one.
            painting.bitmap = gallery.storage.loadBitmap(painting.name);
        }
        ImageView view = new ImageView(gallery);
        // Two thirds of the screen's width (the gallery fills it, but is still 0 wide when the
        // selected picture is first built), so that the spaced neighbours are laid out and a
        // fling (DPAD left or right) has a painting to step to.
        view.setLayoutParams(new Gallery.LayoutParams(ScreenSize.width(gallery) * 2 / 3, Gallery.LayoutParams.MATCH_PARENT));
        // FIT_CENTER scales the whole picture into the box and keeps its aspect ratio.
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(painting.bitmap);
        return view;
    }
}
