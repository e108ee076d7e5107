package app.thumbnails;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltalor.colorbook.zoo.R;

import app.support.BaseViewHolder;

/**
 * View holder for displaying a contour icon in a RecyclerView.
 */
public final class ContourViewHolder extends BaseViewHolder {

  /** Image view for the contour image. */
  public final ImageView contourImage;

  /**
   * Looks up the image view once, so binding does not search the view tree again.
   */
  public ContourViewHolder(FrameLayout view) {
    super(view);
    contourImage = view.findViewById(R.id.contour_image);
  }
}
