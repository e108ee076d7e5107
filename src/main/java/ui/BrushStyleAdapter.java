/*
 * Feeds the brush strip from two parallel arrays: getItem returns the style code at a position,
 * and getView shows the icon at the same index.
 */
package ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;

/** The brush strip: one icon view (id 20000) per brush style; 112 is the eraser, 144 the fill. */
public final class BrushStyleAdapter extends BaseAdapter {
    /**
     * The styles and icons arrays must keep the same length and order, because getCount uses the
     * length of styles to bound the index into icons.
     */
    public static final int[] styles = {642, 81, 80, 53, 785, 144, 112};
    public static final int[] icons = {R.drawable.brush_crayon, R.drawable.brush_pen, R.drawable.brush_spray,
            R.drawable.brush_marker, R.drawable.brush_wax, R.drawable.brush_fill, R.drawable.brush_eraser};
    public final ColorBookPaintor activity;

    public BrushStyleAdapter(ColorBookPaintor activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return styles.length;
    }

    @Override
    public Object getItem(int position) {
        return styles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, because convertView is ignored; attachToRoot is
        // false so that the list view adds it itself.
        ImageView view = (ImageView) activity.getLayoutInflater().inflate(R.layout.brush_item, parent, false);
        view.setImageResource(icons[position]);
        // Every cell gets the same id, so it does not tell the cells apart; the position does
        // that.
        view.setId(20000);
        return view;
    }
}
