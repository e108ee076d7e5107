/*
 * Starts ZooPreface from the package's own launch intent, taps its buttons and checks, through
 * Robolectric shadows, the intents they start. Each test then plays the next screen from those
 * intents: the contour picker's result handed back to the start screen to open the painter, the
 * gallery, and the store links in the other-apps grid. everyAdCellShowsAnIconAndOpensItsStore is
 * shared by two tests and maps each cell's tag to a package through a fresh AdConfig.
 * AppSettings.market is static and one test changes it, so the @After method puts it back for the
 * tests that follow.
 */
package com.daltalor.colorbook.preface;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import adlayout.AdLayoutConfig;
import app.ads.AdConfig;
import app.ads.AdGridAdapter;
import app.ads.AppInfo;
import app.ads.HouseAdsTest;
import app.ads.IconEntry;
import app.settings.AppSettings;
import com.daltalor.colorbook.contour_picker.CanvasPickerActivity;
import com.daltalor.colorbook.gallery.ColorBookThumbnailActivity;
import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The start screen, started as the launcher starts it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void googleMarket() {
        // The static market outlives each test, so it is reset after each one.
        AppSettings.market = AppSettings.MARKET;
    }

    ZooPreface start() {
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launch intent must name ZooPreface, which proves the launcher entry points at this
        // screen.
        assertEquals(ZooPreface.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ZooPreface.class, launch).setup().get();
    }

    IntentForResult tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Null when the click started nothing, which the once-per-interval checks rely on.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /** Every cell of the shuffled other-apps grid shows an icon, and a tap on it opens that app's store page. */
    void everyAdCellShowsAnIconAndOpensItsStore(ZooPreface home) {
        GridView grid = home.findViewById(R.id.app_ads_grid);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            assertTrue(cell.isShown());
            assertNotNull(((ImageView) cell.findViewById(R.id.app_ads_icon)).getDrawable());
            // Calls the grid's listener directly, standing in for a tap on the cell.
            grid.getOnItemClickListener().onItemClick(grid, cell, i, i);
            String pkg = null;
            // The cell's tag holds the app id, and its package comes from a fresh AdConfig's app
            // list.
            for (AppInfo app : new AdConfig().apps) if (app.id == (Integer) cell.getTag()) pkg = app.packageName;
            // Only the part before the first & is compared, leaving out the referrer query.
            assertEquals("market://details?id=" + pkg, shadowOf(home).getNextStartedActivity().getData().toString().split("&")[0]);
        }
    }

    @Test
    public void launcherShowsButtonsAndAdsGrid() {
        long now = System.currentTimeMillis();
        ZooPreface home = start();
        assertTrue(home.findViewById(R.id.preface_button_doodle_on_canvas).isShown());
        assertTrue(home.findViewById(R.id.preface_button_gallery).isShown());
        GridView grid = home.findViewById(R.id.app_ads_grid);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // Eight launches run the shuffle again and again, and every layout must still show
            // four working cells.
            everyAdCellShowsAnIconAndOpensItsStore(i == 0 ? home : start());
        }
        assertEquals("ColoringZoo", AdConfig.source);
        assertSame(ZooPreface.productIds, AdLayoutConfig.productIds);
        assertEquals(120000, AppSettings.sessionWindowMillis);
        // The session start must be no older than one session window before the test began.
        assertTrue(AppSettings.sessionStartTime >= now - 120000);
    }

    @Test
    public void newCanvasOpensThePickerOnceIn3s() {
        ZooPreface home = start();
        IntentForResult req = tap(home, R.id.preface_button_doodle_on_canvas);
        assertEquals(100, req.requestCode);
        assertEquals("New Paint", req.intent.getAction());
        assertEquals(CanvasPickerActivity.class.getName(), req.intent.getComponent().getClassName());
        // A second tap right after starts nothing.
        assertNull(tap(home, R.id.preface_button_doodle_on_canvas));
    }

    @Test
    public void pickedContourOpensThePainter() throws Exception {
        ZooPreface home = start();
        IntentForResult req = tap(home, R.id.preface_button_doodle_on_canvas);
        ActivityController<CanvasPickerActivity> c = Robolectric.buildActivity(CanvasPickerActivity.class, req.intent).setup();
        CanvasPickerActivity picker = c.get();
        List<String> pages = new ArrayList<>();
        for (String f : ctx.getAssets().list("canvas/set_1")) {
            // Thumbnail assets carry _thm, and the picker must list exactly these, in asset order.
            if (f.contains("_thm")) pages.add("canvas/set_1/" + f);
        }
        assertTrue(pages.size() > 1);
        assertEquals(pages, picker.canvasNames);
        RecyclerView grid = picker.recyclerView;
        assertEquals(pages.size(), grid.getAdapter().getItemCount());
        // Takes the second thumbnail, at adapter position 1.
        View second = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.contour_image);
        second.performClick();
        // The result names the full page, which is the thumbnail's name without _thm.
        String page = pages.get(1).replace("_thm", "");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(page, result.getStringExtra("canvas_name"));
        assertTrue(picker.isFinishing());
        // A second tap within 10 s changes nothing.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contour_image).performClick();
        assertEquals(page, shadowOf(picker).getResultIntent().getStringExtra("canvas_name"));
        c.pause().stop().destroy();
        // A fresh picker built after destroy still has index 1 selected, so the choice outlives
        // the activity.
        assertEquals(1, Robolectric.buildActivity(CanvasPickerActivity.class, req.intent).setup().get().selectedIndex);

        // Hands the picker's result to the start screen as if the picker had returned.
        shadowOf(home).receiveResult(req.intent, Activity.RESULT_OK, result);
        Intent paint = shadowOf(home).getNextStartedActivity();
        assertEquals(ColorBookPaintor.class.getName(), paint.getComponent().getClassName());
        assertEquals("New Paint", paint.getAction());
        assertEquals(page, paint.getStringExtra("canvas_name"));
        // Throws if the picked page is not in the assets.
        ctx.getAssets().open(page).close();
        // The painter must open the picked page without finishing at once.
        assertFalse(Robolectric.buildActivity(ColorBookPaintor.class, paint).setup().get().isFinishing());
    }

    @Test
    public void galleryButtonOpensThumbnails() {
        ZooPreface home = start();
        IntentForResult req = tap(home, R.id.preface_button_gallery);
        assertEquals(2, req.requestCode);
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        assertEquals(ColorBookThumbnailActivity.class.getName(), req.intent.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(ColorBookThumbnailActivity.class, req.intent).setup().get();
        // The gallery opened from that intent must show its albums.
        assertTrue(gallery.findViewById(R.id.albums).isShown());
    }

    @Test
    public void adsGridDropsInstalledAppsAndOpensTheStore() {
        // Marks that package installed before launch; the grid must then lack id 106 and keep 123.
        HouseAdsTest.install("com.daltalor.colorbook.princess", 0);
        ZooPreface home = start();
        GridView grid = home.findViewById(R.id.app_ads_grid);
        AdGridAdapter ads = (AdGridAdapter) grid.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (IconEntry e : ads.items) ids.add(e.id);
        assertFalse(ids.contains(106));
        assertTrue(ids.contains(123));
        everyAdCellShowsAnIconAndOpensItsStore(home);
        int pets = -1;
        // ads.order maps positions to item indices, so this finds the position that shows id 123.
        for (int i = 0; i < ids.size(); i++) if (ids.get(ads.order[i]) == 123) pets = i;
        // The view is built from the adapter, since that position may lie outside the four cells
        // the grid holds.
        View cell = ads.getView(pets, null, grid);
        grid.getOnItemClickListener().onItemClick(grid, cell, pets, pets);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.daltalor.colorbook.pets&referrer=utm_source%3DColoringZoo"
                + "%26utm_medium%3Dposter%26utm_term%3Dcross%26utm_content%3Ddjs%26utm_campaign%3Dhouse_ads",
                store.getDataString());
        // The store intent must carry the new-task flag.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Switching the static market makes the same tap open the web store link instead.
        AppSettings.market = "AMAZON_MARKET";
        grid.getOnItemClickListener().onItemClick(grid, cell, pets, pets);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.daltalor.colorbook.pets",
                shadowOf(home).getNextStartedActivity().getDataString());
    }
}
