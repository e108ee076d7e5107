/*
 * An adapter base that fixes the holder type to BaseViewHolder and drops the view-type argument,
 * so subclasses create holders from the parent list alone.
 */
package app.support;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose subclasses build holders from the list alone: RecyclerView's
 * onCreateViewHolder(ViewGroup, int) hands on to onCreateViewHolder(RecyclerView).
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public abstract BaseViewHolder onCreateViewHolder(RecyclerView parent);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position gets the same kind of holder, and the cast
        // requires the parent to be a RecyclerView.
        return onCreateViewHolder((RecyclerView) parent);
    }
}
