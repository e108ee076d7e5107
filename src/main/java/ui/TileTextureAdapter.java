/*
 * Feeds the texture strip from two parallel arrays: getItem returns the tile style code at a
 * position, and getView shows the matching icon.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;

/** The texture strip: one icon view (id 40000) per tile brush style, 2000 to 3000. */
public final class TileTextureAdapter extends BaseAdapter {
    /**
     * The textures and icons arrays must keep the same length and order, because getView indexes
     * icons by a position bounded by the length of textures.
     */
    public static final int[] textures = {2000, 2001, 2002, 2003};
    public static final int[] icons = {R.drawable.texture_0, R.drawable.texture_1, R.drawable.texture_2,
            R.drawable.texture_3};
    public final ColorBookPaintor activity;

    public TileTextureAdapter(ColorBookPaintor activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return textures.length;
    }

    @Override
    public Object getItem(int position) {
        return textures[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, because convertView is ignored; attachToRoot is
        // false so the strip adds the view itself.
        ImageView view = (ImageView) activity.getLayoutInflater().inflate(R.layout.texture_item, parent, false);
        view.setImageResource(icons[position]);
        // Every texture cell shares this id, so the position, not the id, says which texture was
        // tapped.
        view.setId(40000);
        return view;
    }
}
