/*
 * A common holder base, so RecyclerAdapter can type all its holders alike while each mode
 * subclasses it; it only passes the item view on.
 */
package app.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder type of RecyclerAdapter; each adapter mode keeps its own subclass.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
