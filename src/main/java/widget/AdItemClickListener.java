/*
 * Turns a tap on an ad grid cell into a store launch for the app id held in the cell's tag.
 */
package widget;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import app.ads.AdConfig;

/**
 * Tap on a house-ads cell: opens the store page of the app whose id the cell holds as its tag.
 * Kind 0 serves the start screen's grid, kind 1 the canvas picker's.
 */
public final class AdItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Activity activity;

    /**
     * The constructor takes the activity first and the kind second, which is the reverse of the
     * field order.
     */
    public AdItemClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * The tag is cast to Integer, so a cell whose tag is not an Integer throws ClassCastException
     * here.
     */
    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // AdGridAdapter.getView tags each cell with its app id.
        new AdConfig().launchStore(this.activity, (Integer) view.getTag());
    }
}
