/*
 * Holds a thumbnail cell's ImageView, which is looked up by id once when the holder is built.
 */
package app.gallery;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltalor.colorbook.zoo.R;

import app.support.BaseViewHolder;

public final class ThumbnailHolder extends BaseViewHolder {
    public final ImageView thumbnail;

    public ThumbnailHolder(FrameLayout frameLayout) {
        super(frameLayout);
        this.thumbnail = (ImageView) frameLayout.findViewById(R.id.coloringpage_thumbnail);
    }
}
