/*
 * Robolectric checks of the house-ads calls. The first test covers icon lookup by app id, the
 * referrer string built from the static AdConfig.source, and installed-app detection against
 * packages put into the shadow package manager. The second builds an AdDialog on the test context
 * and shows it.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ContextThemeWrapper;
import android.view.View;
import com.daltalor.colorbook.zoo.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The house-ads catalogue's public calls. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Registers a package with the given flags in Robolectric's shadow package manager, so that
     * InstalledAppChecker can see it.
     */
    public static void install(String pkg, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void iconsReferrerAndInstalledApps() {
        AdConfig config = new AdConfig();
        assertEquals(R.drawable.app_zoo, config.getIconRes(114));
        assertEquals(R.drawable.app_xmas_doodle, config.getIconRes(118));
        assertEquals(0, config.getIconRes(112));
        // source is static, so this value stays set for the rest of the run. The expected string
        // shows it sent URL-encoded as utm_source.
        AdConfig.source = "preface";
        assertEquals("&referrer=utm_source%3Dpreface%26utm_medium%3Dposter%26utm_term%3Dcross"
                + "%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads", AdConfig.buildReferrer());

        install("com.daltalor.colorbook.pets", 0);
        // The system and updated-system flags set here are what make the asserts below expect
        // false, as their messages say.
        install("com.daltalor.colorbook.s1", ApplicationInfo.FLAG_SYSTEM);
        install("com.daltalor.studio.kaleidoo", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        assertTrue(InstalledAppChecker.isInstalled(ctx, 123));
        assertFalse("system apps do not count", InstalledAppChecker.isInstalled(ctx, 109));
        assertFalse("nor updated system apps", InstalledAppChecker.isInstalled(ctx, 111));
        assertFalse(InstalledAppChecker.isInstalled(ctx, 106));
        assertFalse("unknown id", InstalledAppChecker.isInstalled(ctx, 112));
    }

    @Test
    public void adDialogIsBuiltOnItsContextAndShows() {
        // The anonymous subclass gives onClick an empty body, so the dialog can be built with no
        // click behaviour.
        AdDialog dialog = new AdDialog(ctx) {
            @Override public void onClick(View v) { }
        };
        // The dialog wraps ctx in a themed ContextThemeWrapper, so the test compares the wrapper's
        // base context.
        assertSame(ctx, ((ContextThemeWrapper) dialog.getContext()).getBaseContext());
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
