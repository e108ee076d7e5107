/*
 * Caches the name, icon and demo views of one brush list row so BrushListAdapter can reuse them
 * from the row's tag.
 */
package app.melberix;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public TextView name;
	public ImageView icon;
	public ImageView demo;
}
