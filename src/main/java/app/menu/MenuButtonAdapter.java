package app.menu;

import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;

/** The paint screen's menu bar: one drawable per tool; the drawable id is also the item. */
public final class MenuButtonAdapter {
    public final int[] icons = {R.drawable.btn_new, R.drawable.btn_brush, R.drawable.btn_color_bar,
            R.drawable.btn_color, R.drawable.btn_magic_wand, R.drawable.btn_eyedropper, R.drawable.btn_undo,
            R.drawable.btn_redo, R.drawable.btn_zoom, R.drawable.btn_movie, R.drawable.btn_save, R.drawable.btn_share};
    public final ColorBookPaintor activity;

    public MenuButtonAdapter(ColorBookPaintor activity) {
        this.activity = activity;
    }

    public int getCount() {
        return icons.length;
    }

    public Object getItem(int position) {
        return icons[position];
    }
}
