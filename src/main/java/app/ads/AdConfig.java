/*
 * Holds a fixed catalogue of promoted apps and opens an app's store page with tracking data. Each
 * instance builds the catalogue afresh, and the catalogue is empty when the shared static enabled
 * flag is false. getIconRes and launchStore look entries up by numeric id. The static campaign,
 * source and medium values are read each time buildReferrer runs, so changing them affects later
 * store links.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltalor.colorbook.zoo.R;
import app.settings.AppSettings;

public final class AdConfig {
  public static String campaign;
  public static boolean enabled;
  public static String medium;
  public static String source;
  public final AppInfo[] apps;

  static {
    enabled = true;
    campaign = "house_ads";
    source = "preface";
    medium = "poster";
  }

  public AdConfig() {
    AppInfo[] appInfos = {new AppInfo(100, "Kids Doodle", "com.daltalor.studio.kidsdoojoy", R.drawable.app_kidsdoodle), new AppInfo(101, "paint_joy", "com.daltalor.studio.doodleworld", R.drawable.app_paintjoy), new AppInfo(108, "sketch_guru", "com.daltalor.studio.sketcherguru", R.drawable.app_sketchguru), new AppInfo(103, "kaleido_lite", "com.daltalor.studio.kaleidomagic", R.drawable.app_kaleido), new AppInfo(111, "kaleidoo", "com.daltalor.studio.kaleidoo", R.drawable.app_kaleidoo), new AppInfo(109, "coloring_1", "com.daltalor.colorbook.s1", R.drawable.app_cobo3), new AppInfo(114, "coloring_zoo", "com.daltalor.colorbook.zoo", R.drawable.app_zoo), new AppInfo(106, "coloring_princess", "com.daltalor.colorbook.princess", R.drawable.app_coloring_princess), new AppInfo(123, "coloring_pets", "com.daltalor.colorbook.pets", R.drawable.app_coloring_pets), new AppInfo(118, "coloring_xmas", "com.daltalor.colorbook.xmas2", R.drawable.app_xmas_doodle)};
    if (enabled) {
      this.apps = appInfos;
    } else {
      this.apps = new AppInfo[0];
    }
  }

  /**
   * Builds a percent-encoded referrer suffix for a market URI; with the default values it yields
   * &referrer=utm_source%3Dpreface%26utm_medium%3Dposter%26utm_term%3Dcross%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads.
   */
  public static String buildReferrer() {
    String campaignPart = "%26utm_campaign%3D".concat(campaign);
    return "&referrer=" + "utm_source%3D".concat(source) + "%26utm_medium%3D".concat(medium)
        + "%26utm_term%3Dcross%26utm_content%3Ddjs" + campaignPart;
  }

  /**
   * Scans every entry and keeps the last match, so 114 gives the zoo icon, while an id absent from
   * the catalogue, such as 112, gives 0, which AdGridAdapter treats as not offered.
   */
  public final int getIconRes(int id) {
    int iconRes = 0;
    for (int i = 0; i < this.apps.length; i++) {
      if (this.apps[i].id == id) {
        iconRes = this.apps[i].iconRes;
      }
    }
    return iconRes;
  }

  /**
   * Uses the first entry matching appId; an unknown id opens nothing, and any exception from
   * parsing the URI or starting the activity is printed and swallowed.
   */
  public final void launchStore(Context context, int appId) {
    try {
      String packageName = null;
      for (int i = 0; i < this.apps.length; i++) {
        if (this.apps[i].id == appId) {
          packageName = this.apps[i].packageName;
          break;
        }
      }
      if (packageName != null) {
        Uri referralUri;
        Intent marketIntent;
        if (AppSettings.isAmazonStore(context)) {
          referralUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
          marketIntent = new Intent("android.intent.action.VIEW", referralUri);
        } else {
          referralUri = Uri.parse("market://details?id=" + packageName + buildReferrer());
          marketIntent = new Intent("android.intent.action.VIEW", referralUri);
          // Required when context is not an Activity.
          marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(marketIntent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
