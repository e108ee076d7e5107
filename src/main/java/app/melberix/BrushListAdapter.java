/*
 * List adapter showing brushes in the order given by activity.brushStore.brushOrder. Each row is a
 * brush_picker_list_item whose name, icon and demo image come from the activity.brushes entry with
 * the matching id. Rows are recycled through a ViewHolder stored as the view's tag, so the three
 * findViewById calls happen once per inflated row.
 */
package app.melberix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.melberix.MelbeRixActivity;
import app.brushes.BrushInfo;


public final class BrushListAdapter extends BaseAdapter {

	@Override
	public final int getCount() {
		try {
			// Any exception while reading the order list, such as a null brushStore, yields an
			// empty list instead of a crash.
			return activity.brushStore.brushOrder.size();
		} catch (Exception e) {
		}
		return 0;
	}

	@Override
	public final Object getItem(int position) {
		// The item is the brush id at this position, boxed as an Integer.
		return activity.brushStore.brushOrder.get(position).intValue();
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = activity.inflater.inflate(R.layout.brush_picker_list_item, null);
				holder = new ViewHolder();

				holder.name = (TextView) convertView.findViewById(R.id.brush_name);
				holder.icon = (ImageView) convertView.findViewById(R.id.brush_icon);
				holder.demo = (ImageView) convertView.findViewById(R.id.brush_demo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			BrushInfo info;
			int brushNum = activity.brushStore.brushOrder.get(position);
			int i = 0;
			// Linear search by id: for an order of [7, 3], position 1 yields id 3 and the row
			// shows the brushes entry whose id is 3.
			do {
				if (i >= activity.brushes.length) {
					info = null;
					break;
				}
				if (activity.brushes[i].id == brushNum) {
					info = activity.brushes[i];
					break;
				}
				i++;
			} while (true);

			holder.name.setText(info.name);
			try {
				// An image failure, Error as well as Exception, is only printed, so the row still
				// shows its name.
				holder.icon.setImageResource(info.iconResId);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			try {
				holder.demo.setImageResource(info.demoResId);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		return convertView;
	}

	public BrushListAdapter(MelbeRixActivity activity) {
		this.activity = activity;
	}

	public final MelbeRixActivity activity;
}
