/*
 * Adapter with one pattern_icon view per entry of activity.patternSet.patterns, each showing that
 * pattern's icon. getItem returns null, so callers go by position.
 */
package app.melberix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.colorbook.zoo.R;
import com.daltalor.studio.melberix.MelbeRixActivity;

public final class PatternIconAdapter extends BaseAdapter {
	@Override
	public final int getCount() {
		return activity.patternSet.patterns.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		try {
			ImageView img;
			if (convertView == null) {
				convertView = activity.inflater.inflate(R.layout.pattern_icon, null);
				img = (ImageView) convertView.findViewById(R.id.pattern_icon_view);
			} else {
				// There is no holder here, so a recycled view is searched for its ImageView again
				// on every bind.
				img = (ImageView) convertView.findViewById(R.id.pattern_icon_view);
			}

			try {
				// Failures setting the icon, Error included, are only printed, and the view is
				// still returned.
				img.setImageResource(activity.patternSet.patterns[position].iconResId);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}

			return convertView;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public PatternIconAdapter(MelbeRixActivity activity) {
		this.activity = activity;
	}

	public final MelbeRixActivity activity;
}
