/*
 * Serves a fixed array of drawable ids to an AdapterView, and the constructor decides which array:
 * twelve paint tools for a plain Activity, or four picture actions for a GalleryActivity.
 * Positions index icons directly and getItem returns the boxed id, so callers can tell actions
 * apart by resource. Each getView call inflates a fresh menu_icon row and sets the icon on it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.gallery.GalleryActivity;

import com.daltalor.colorbook.zoo.R;

/**
 * A menu bar: one drawable per action; the drawable id is also the item. The paint screen lays out
 * its tool icons itself; the gallery's grid shows edit, replay, share and delete through getView.
 * The name app.menu.MenuButtonAdapter points here.
 */
public final class MenuButtonAdapter extends BaseAdapter {
    public final int[] icons;
    public final Activity activity;

    public MenuButtonAdapter(Activity activity) {
        this.activity = activity;
        // The array order is the position order, so inserting an icon shifts the position of every
        // icon after it.
        this.icons = new int[] {R.drawable.btn_new, R.drawable.btn_brush, R.drawable.btn_color_bar,
                R.drawable.btn_color, R.drawable.btn_magic_wand, R.drawable.btn_eyedropper, R.drawable.btn_undo,
                R.drawable.btn_redo, R.drawable.btn_zoom, R.drawable.btn_movie, R.drawable.btn_save, R.drawable.btn_share};
    }

    public MenuButtonAdapter(Context context, GalleryActivity gallery) {
        // The GalleryActivity is stored as the Activity whose layout inflater getView uses.
        this.activity = gallery;
        this.icons = new int[] {R.drawable.gallery_edit, R.drawable.gallery_replay, R.drawable.paint_icon_share,
                R.drawable.gallery_delete};
    }

    @Override
    public int getCount() {
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With attachToRoot false the AdapterView adds the row itself, while parent still supplies
        // the layout params.
        View view = activity.getLayoutInflater().inflate(R.layout.menu_icon, parent, false);
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(icons[position]);
        return view;
    }
}
