/*
 * Keeps static ad state shared by dialog subclasses: candidate app id lists, the index of the
 * current app and the earliest next show time.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public abstract class AdDialog extends Dialog implements View.OnClickListener {
  /**
   * Sets the candidate order for AdGridAdapter's default constructor. Ids missing from AdConfig
   * are not offered.
   */
  public static final int[] appIds = {103, 100, 101, 114, 109, 106, 112, 105, 108, 116, 104, 118, 122, 123};
  public static final int[] otherAppIds = {106, 114, 118, 122, 109, 112, 110, 113, 105, 123};
  public static int currentAppIndex = -1;
  public static long nextShowTime = 0;

  /**
   * Sets nextShowTime to now plus millis only while it is still 0, so later calls keep the first
   * deadline, then reloads currentAppIndex from the ads_status preferences, with -1 when unset.
   */
  public static void loadState(Context context, int percentage, int millis) {
    long currentTime = System.currentTimeMillis();
    if (nextShowTime == 0) {
      nextShowTime = millis + currentTime;
    }
    SharedPreferences adStatusPreferences = context.getSharedPreferences("ads_status", 0);
    currentAppIndex = adStatusPreferences.getInt("current_app_index", -1);
  }

  static
  {
    final MessageHandler handler = new MessageHandler();
  }

  protected AdDialog(Context context) {
    super(context);
  }
}
