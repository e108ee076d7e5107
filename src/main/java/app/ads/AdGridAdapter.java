/*
 * Supplies the icon grid of promoted apps. A constructor filters candidate ids down to catalogued
 * apps that are not installed. shuffle builds a random display order over those entries, and the
 * Adapter methods show at most count of them through that order. shuffle must run on a non-empty
 * list before the adapter is asked for items, because getItem and getView index order.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltalor.colorbook.zoo.R;

import java.util.ArrayList;
import java.util.Random;

public final class AdGridAdapter extends BaseAdapter {
  public int count = 4;
  public final ArrayList<IconEntry> items = new ArrayList();
  public final LayoutInflater layoutInflater;
  public int[] order;

  public AdGridAdapter(Activity context, int[] ids) {
    this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    AdConfig catalogue = new AdConfig();
    Context appContext = context.getApplicationContext();
    for (int id : ids) {
      // Ids that AdConfig has no app for and installed apps are left out, and each install check
      // reads the installed package list again.
      if (catalogue.getIconRes(id) != 0 && !InstalledAppChecker.isInstalled(appContext, id)) {
        this.items.add(new IconEntry(id, catalogue.getIconRes(id)));
      }
    }
  }

  public AdGridAdapter(Activity context) {
    this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    AdConfig catalogue = new AdConfig();
    Context appContext = context.getApplicationContext();
    for (int id : AdDialog.appIds) {
      if (catalogue.getIconRes(id) != 0 && !InstalledAppChecker.isInstalled(appContext, id)) {
        this.items.add(new IconEntry(id, catalogue.getIconRes(id)));
      }
    }
  }

  /**
   * Starts from the identity order and makes 30 random swaps, and a swap may pick the same slot
   * twice; with an empty list, order is left as it was.
   */
  public final void shuffle() {
    if (this.items.size() != 0) {
      int total = this.items.size();
      this.order = new int[total];
      for (int i = 0; i < total; i++) {
        this.order[i] = i;
      }
      Random rand = new Random();
      for (int swap = 0; swap < 30; swap++) {
        int pos1 = rand.nextInt(total);
        int pos2 = rand.nextInt(total);
        int temp = this.order[pos1];
        this.order[pos1] = this.order[pos2];
        this.order[pos2] = temp;
      }
    }
  }

  @Override // android.widget.Adapter
  public int getCount() {
    // With 7 eligible apps and count 4 this returns 4, so only the entries at order[0] to order[3]
    // appear.
    return Math.min(this.count, this.items.size());
  }

  @Override // android.widget.Adapter
  public Object getItem(int position) {
    return Integer.valueOf(this.items.get(this.order[position]).id);
  }

  @Override // android.widget.Adapter
  public long getItemId(int position) {
    return position;
  }

  @Override // android.widget.Adapter
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = this.layoutInflater.inflate(R.layout.app_ads_icon, null);
    }
    ImageView icon = (ImageView) convertView.findViewById(R.id.app_ads_icon);
    // The tag carries the app id as an Integer, so a click handler can read which app the cell
    // stands for.
    convertView.setId(10000);
    convertView.setTag(getItem(position));
    // If the image cannot be set, a recycled view keeps whatever icon it showed before.
    try {
      icon.setImageResource(this.items.get(this.order[position]).iconRes);
    } catch (Exception | Error e) {
      // icon could not be set; leave the view without it
    }
    return convertView;
  }
}
