/*
 * Shows the HsvColor entries of items as round colour icons in a RecyclerView. Each holder wraps
 * one inflated icon view, and binding pushes the colour at a position into it.
 */
package ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daltalor.colorbook.paintor.ColorRoundIconImageView;
import com.daltalor.colorbook.zoo.R;

import java.util.ArrayList;

/** The colour strip; a tap on an icon reaches the screen's onClickColorIcon from the item layout. */
public final class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.Holder> {
    /**
     * The list is raw, so anything other than an HsvColor fails at the cast in onBindViewHolder;
     * after a change the adapter must be notified to rebind.
     */
    public ArrayList items = new ArrayList();

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(ColorRoundIconImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((ColorRoundIconImageView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.color_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ColorRoundIconImageView view = (ColorRoundIconImageView) holder.itemView;
        view.setIconColor((HsvColor) items.get(position));
        // Holders are recycled, so the view is invalidated to redraw with the colour it was just
        // given.
        view.invalidate();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
