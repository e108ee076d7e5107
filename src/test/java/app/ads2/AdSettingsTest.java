/*
 * Robolectric tests of the ad settings code. The first writes two AdSettingsParcel objects, made
 * with the two constructors, into one parcel and reads them back in the same order. The second
 * runs SettingsCallback three times against the shared SettingsStore: with new JSON, with the same
 * JSON, and with an empty response. It checks storage, listener notification and the outcome
 * passed on.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;

import com.google.android.gms.internal.ads.ct0;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.wc0;
import com.google.android.gms.internal.ads.xs0;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    @Test
    public void parcelReadsBackWhatItWrites() {
        Parcel parcel = Parcel.obtain();
        // Both objects go into the same parcel back to back, so they must be read back in this
        // order.
        new AdSettingsParcel(true, false, "id-7", true, 2.5f, 30, false, true, false).writeToParcel(parcel, 0);
        new AdSettingsParcel(false, true, true, 1f, true, false, true).writeToParcel(parcel, 0);
        // The position is rewound to 0, because reading continues from where writing stopped.
        parcel.setDataPosition(0);
        AdSettingsParcel a = AdSettingsParcel.CREATOR.createFromParcel(parcel);
        AdSettingsParcel b = AdSettingsParcel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(a.isTest && !a.isDebug && a.isCacheable && !a.isCompact && a.isLarge && !a.isOverlay);
        assertEquals("id-7", a.appSettingsId);
        assertEquals(2.5f, a.density, 0f);
        assertEquals(30, a.timeoutSeconds);
        assertTrue(!b.isTest && b.isDebug && b.isCompact && b.isOverlay);
        // The seven-argument constructor takes no id, so the asserts expect a null id and a
        // timeout of -1.
        assertNull(b.appSettingsId);
        assertEquals(-1, b.timeoutSeconds);
    }

    @Test
    public void settingsFetchStoresNewJsonAndOnlyRefreshesTheSameJson() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("admob", Context.MODE_PRIVATE);
        SettingsStore store = AdsApp.instance.settingsManager.getStore();
        // The store's editor is swapped for one on the named preferences, so its writes can be
        // read back below.
        store.editor = prefs.edit();
        AtomicInteger notified = new AtomicInteger();
        // The counter records how many times the store notifies its listeners across the three
        // calls.
        store.listeners.add(notified::incrementAndGet);
        JSONObject response = new JSONObject().put("isSuccessful", true).put("appSettingsJson", "{\"a\":1}");
        ct0 listener = new ct0();

        new SettingsCallback(null, new wc0(), listener, new xs0()).j(response);
        du stored = store.appSettings;
        assertEquals("{\"a\":1}", stored.e);
        assertEquals("{\"a\":1}", prefs.getString("app_settings_json", null));
        assertEquals(Boolean.TRUE, listener.value);

        // The field is zeroed so the assert below can see the second call raise it.
        stored.f = 0L;
        new SettingsCallback(null, new wc0(), listener, new xs0()).j(response);
        // Identical JSON keeps the stored object, and notified stays at 1, so only the first call
        // notified.
        assertSame(stored, store.appSettings);
        assertTrue(stored.f > 0L);
        assertEquals(1, notified.get());

        // A response without the success flag leaves the listener holding FALSE.
        new SettingsCallback(null, new wc0(), listener, new xs0()).j(new JSONObject());
        assertEquals(Boolean.FALSE, listener.value);
    }
}
