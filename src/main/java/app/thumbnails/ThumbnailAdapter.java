/*
 * Feeds a RecyclerView in one of two modes fixed by the constructor. Mode 0 decodes contour images
 * from asset paths, using the Context in source. Mode 1 loads thumbnails by name through the
 * ImageLoader in source. In both modes the items come first and the iconResIds follow, each mapped
 * to a drawable through AdConfig.getIconRes. items, thumbWidth, thumbHeight and iconResIds must be
 * assigned before the list is counted or bound, since items starts null.
 */
package app.thumbnails;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltalor.colorbook.zoo.R;

import app.ads.AdConfig;
import app.gallery.ThumbnailHolder;
import app.media.ImageLoader;
import app.painting.NamedBitmap;

import java.io.InputStream;
import java.util.ArrayList;

import app.support.BaseViewHolder;
import app.support.RecyclerAdapter;

/**
 * RecyclerView adapter for displaying contour icons (mode 0) or coloring page
 * thumbnails (mode 1), followed by a list of extra icons.
 */
public final class ThumbnailAdapter extends RecyclerAdapter {

  /** Context (mode 0) or thumbnail loader (mode 1). */
  public Object source;

  /** Asset paths (mode 0) or coloring pages (mode 1). */
  public ArrayList items;

  /** Current width for all thumbnail views. */
  public int thumbWidth;

  /** Current height for all thumbnail views. */
  public int thumbHeight;

  /** 0 for contour icons, 1 for coloring page thumbnails. */
  public final int mode;

  /** Ids of the extra icons shown after the items. */
  public int[] iconResIds = new int[0];

  /**
   * Leaves source null, so an ImageLoader must be assigned to it before any item is bound.
   */
  public ThumbnailAdapter() {
    this.mode = 1;
  }

  public ThumbnailAdapter(Context context) {
    this.mode = 0;
    this.source = context;
  }

  @Override
  public final int getItemCount() {
    // Both modes count the same way. For example, 12 items and 3 icons give 15 positions.
    switch (mode) {
      case 0:
        return items.size() + iconResIds.length;
      default:
        return items.size() + iconResIds.length;
    }
  }

  @Override
  public final BaseViewHolder onCreateViewHolder(RecyclerView parent) {
    switch (mode) {
      case 0:
        // Inflated without a parent, so the cell's size comes only from the layout params set in
        // onBindViewHolder.
        FrameLayout cell = (FrameLayout) LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.contour_icon, null);
        return new ContourViewHolder(cell);
      default:
        cell = (FrameLayout) LayoutInflater.from(parent.getContext())
        .inflate(R.layout.coloringpage_thumbnail, null);
        return new ThumbnailHolder(cell);
    }
    
  }

  @Override
  public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
    switch (mode) {
      case 0:
        ContourViewHolder holder = (ContourViewHolder) viewHolder;
        // The tag is set before any loading, so it matches the position even if loading fails or
        // returns early.
        holder.contourImage.setTag(position);

        // Configure image view layout and scaling
        try {
          // Positions below items.size() are items, and later ones index iconResIds. With 12
          // items, position 13 maps to iconResIds[1].
          if (position < items.size()) {
            // Thumbnails
            holder.contourImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
            holder.contourImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.contourImage.setPadding(4, 4, 4, 4);

            // Load the image from assets
            AssetManager assets = ((Context) source).getAssets();
            // try-with-resources closes the asset stream on both success and failure.
            try (InputStream is = assets.open((String) items.get(position))) {
              // Decode the bitmap
              Bitmap img = BitmapFactory.decodeStream(is);
              holder.contourImage.setImageBitmap(img);
            } catch (Exception e) {
              // If opening or decoding throws, the method returns and the recycled view keeps
              // whatever image it showed before.
              return;
            }
          } else {
            // Extra icons
            holder.contourImage.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
            holder.contourImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.contourImage.setPadding(4, 4, 4, 4);

            int idIndex = position - items.size();
            // A new AdConfig is created for each bound icon to translate the stored id into a
            // drawable resource.
            int resId = new AdConfig().getIconRes(iconResIds[idIndex]);
            holder.contourImage.setImageResource(resId);
          }
        } catch (Exception | Error e) {
          e.printStackTrace();
        }
            break;
      default:
        ThumbnailHolder h = (ThumbnailHolder) viewHolder;
        h.thumbnail.setTag(position);

        // Configure image view layout and scaling
        try {
          if (position < items.size()) {
            // Thumbnails
            h.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
            h.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            h.thumbnail.setPadding(4, 4, 4, 4);
            // Items must be NamedBitmap in this mode. A null bitmap leaves the view's previous
            // image in place.
            Bitmap bitmap = ((ImageLoader) source).loadBitmap(((NamedBitmap) items.get(position)).name);
            if (bitmap != null) {
              h.thumbnail.setImageBitmap(bitmap);
            }
          } else {
            // Extra icons
            h.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, thumbHeight));
            h.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Extra icons get padding 40 in this mode and 4 in mode 0, which shrinks the icon
            // within the same cell size.
            h.thumbnail.setPadding(40, 40, 40, 40);

            int idIndex = position - items.size();
            int resId = new AdConfig().getIconRes(iconResIds[idIndex]);
            h.thumbnail.setImageResource(resId);
          }
        } catch (Exception|Error e) {
          e.printStackTrace();
        }
        break;
    }
    
  }

}
