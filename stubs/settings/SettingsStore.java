package settings;

import android.content.SharedPreferences;

import com.google.android.gms.internal.ads.du;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's shared-preference settings store (also named
 * app.services.SettingsStore): the values that BackgroundTask task 11 loads from the "admob"
 * preferences and that SettingsCallback updates.
 */
public class SettingsStore {
    public final Object lock = new Object();
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    public final List<Runnable> listeners = new ArrayList<>();

    public boolean useHttps;
    public boolean contentUrlOptedOut;
    public boolean gadIdless;
    public boolean contentVerticalOptedOut;
    public boolean linkedDevice;
    public String contentUrlHashes;
    public String contentVerticalHashes;
    public String displayCutout;
    public String inspectorInfo;
    public String linkedAdUnit;
    public String inspectorUiStorage;
    public String tcString;
    public int versionCode;
    public int requestInSessionCount;
    public int appMeasurementNpa;
    public int sdAppMeasureNpa;
    public int hasConsentForCookies;
    public long appLastBackgroundTimeMs;
    public long firstAdRequestTimeMs;
    public long sdAppMeasureNpaTimestamp;
    public Set<String> neverPoolSlots;
    public du appSettings = new du("", 0L);
    public JSONObject nativeAdvancedSettings = new JSONObject();
    public boolean loaded;

    public void onPreferencesLoaded() {
        loaded = true;
    }

    /** Waits for nothing: the store is usable as soon as it is built. */
    public void prepare() {
    }

    /** Nothing outside the listeners watches the store. */
    public void notifyChanged() {
    }
}
