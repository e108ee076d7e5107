/*
 * Handles a JSON settings fetch result. On success it stores the returned app settings JSON in the
 * shared settings store, persists it, runs the store's listeners and logs the elapsed time. On
 * failure it skips all of that. In both cases it reports the success flag to responder and passes
 * responder.m() to listener.
 */
package app.ads2;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.b21;
import com.google.android.gms.internal.ads.ct0;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.rm;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.internal.ads.xs0;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import settings.SettingsStore;
import app.support.TimingLogger;

public final class SettingsCallback implements b21 {

    public final Long startTimeMs;
    public final wc0 logger;
    public final ct0 listener;
    public final xs0 responder;

  public SettingsCallback(Long startTimeMs, wc0 logger, ct0 listener, xs0
      responder) {
        this.startTimeMs = startTimeMs;
        this.logger = logger;
        this.listener = listener;
        this.responder = responder;
    }


  @Override
  public final h4.a j(Object o) throws JSONException {
    Long startTimeMs = this.startTimeMs;
    wc0 logger = this.logger;
    ct0 listener = this.listener;
    xs0 responder = this.responder;
    JSONObject json = (JSONObject) o;
    // A missing key counts as failure.
    boolean isSuccessful = json.optBoolean("isSuccessful", false);
    if (isSuccessful) {
      // A success result without this key throws JSONException here, so responder and listener are
      // not called.
      String appSettingsJson = json.getString("appSettingsJson");
      AdsApp adApp = AdsApp.instance;
      SettingsStore settingsStore = adApp.settingsManager.getStore();
      settingsStore.prepare();
      // The compare, replace, persist and listener calls all run under the store's lock, so
      // concurrent results cannot interleave. Listeners also run while the lock is held.
      synchronized (settingsStore.lock) {
        adApp.clock.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        // Only a non-null string that differs from the stored one replaces the settings. Identical
        // content just refreshes the stored timestamp in the else branch.
        if (appSettingsJson != null && !appSettingsJson.equals(settingsStore.appSettings.e)) {
          settingsStore.appSettings = new du(appSettingsJson, currentTimeMillis);
          SharedPreferences.Editor editor = settingsStore.editor;
          // Without an editor, nothing is persisted, but the in-memory update and notifications
          // still happen.
          if (editor != null) {
            settingsStore.editor.putString("app_settings_json", appSettingsJson);
            settingsStore.editor.putLong("app_settings_last_update_ms", currentTimeMillis);
            settingsStore.editor.apply();
          }
          settingsStore.notifyChanged();
          Iterator it = settingsStore.listeners.iterator();
          while (it.hasNext()) {
            ((Runnable) it.next()).run();
          }
        } else {
          settingsStore.appSettings.f = currentTimeMillis;
        }
      }
      if (startTimeMs != null) {
        AdsApp.instance.clock.getClass();
        // startTimeMs must come from the same elapsedRealtime clock. For example, a start of 1000
        // read at 1250 logs 250 under "cld_s".
        TimingLogger.log(logger, "cld_s", SystemClock.elapsedRealtime() - startTimeMs.longValue());
      }
    }
    // Runs for failures too, so the responder always learns the outcome.
    responder.f(isSuccessful);
    listener.b(Boolean.valueOf(responder.m()));
    return rm.j0(null);
  }
}
