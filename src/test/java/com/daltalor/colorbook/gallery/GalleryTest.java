/*
 * Drives the saved-paintings screens under Robolectric: ColorBookThumbnailActivity's grid and
 * ColorBookGalleryActivity's pager over files written into ImageLoader's directory. Before each
 * test, savePaintings writes two 30 by 40 PNGs with matching empty .stk files, plus onscreen.png,
 * which must not be listed. The helpers start an activity and idle the main looper so posted
 * loading finishes before the asserts. menu clicks an entry of the gallery's menu-bar grid by
 * position, and swipe flings the gallery and steps the fake clock until its scroller settles. The
 * ProviderRoots rule backs the share test.
 */
package com.daltalor.colorbook.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ImageLoader;
import app.painting.NamedBitmap;

import com.daltalor.colorbook.paintor.ColorBookPaintor;
import com.daltalor.colorbook.zoo.ProviderRoots;
import com.daltalor.colorbook.zoo.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The saved-paintings screens as the start screen opens them: the thumbnail grid, then the gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * File names are appended straight onto this path, so the code relies on it ending in a
     * separator.
     */
    private String dir;

    @Before
    public void savePaintings() throws Exception {
        dir = new ImageLoader(RuntimeEnvironment.getApplication()).directory;
        for (String name : new String[] {"lion", "pond"}) {
            // A new TYPE_INT_RGB image is all black, which assertShown later reads back at the
            // corner pixel (29, 39).
            ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir + name + ".png"));
            // The .stk companion is empty; the delete test checks that it goes together with its
            // PNG.
            new FileOutputStream(dir + name + ".stk").close();
        }
        // The paint screen's playback picture is no saved painting.
        ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", new File(dir + "onscreen.png"));
    }

    @Rule
    public final ProviderRoots providerRoots = new ProviderRoots();

    private ColorBookThumbnailActivity thumbnails() {
        // The grid opens with ACTION_PICK; idling afterwards lets posted thumbnail loading reach
        // the RecyclerView.
        ColorBookThumbnailActivity a = Robolectric.buildActivity(ColorBookThumbnailActivity.class,
                new Intent(Intent.ACTION_PICK)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private ColorBookGalleryActivity gallery(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColorBookGalleryActivity.class);
        // paint_index picks the starting painting; in these tests index 0 is lion and index 1 is
        // pond, the same order the grid shows.
        ColorBookGalleryActivity a = Robolectric.buildActivity(ColorBookGalleryActivity.class,
                intent.putExtra("paint_index", index)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void menu(ColorBookGalleryActivity a, int position) {
        GridView grid = a.findViewById(R.id.painting_menu_bar_buttons);
        // As the tests use them, positions 0 to 3 are edit, replay, share and delete; the position
        // is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void thumbnailGridShowsEachSavedPaintingOrTheEmptyView() {
        ColorBookThumbnailActivity a = thumbnails();
        RecyclerView albums = a.findViewById(R.id.albums);
        // Two child rows show that onscreen.png is left out and only the two saved paintings
        // appear.
        assertEquals(2, albums.getChildCount());
        assertTrue(((ImageView) albums.getChildAt(1).findViewById(R.id.coloringpage_thumbnail)).getDrawable() != null);
        // The title puts a fixed noun after the count, so 2 gives "2 Painting".
        assertEquals("2 Painting", title(a, R.id.thumbnail_view_title));
        assertEquals(View.GONE, a.findViewById(R.id.no_images).getVisibility());

        // Only the PNGs are deleted and the .stk files stay, yet the reopened grid counts 0, so a
        // painting is listed by its PNG.
        new File(dir + "lion.png").delete();
        new File(dir + "pond.png").delete();
        a = thumbnails();
        assertEquals("0 Painting", title(a, R.id.thumbnail_view_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_images).getVisibility());
    }

    /**
     * The selected view must be laid out, show the very bitmap object held in items at that
     * position, and carry the saved file's black at its last pixel.
     */
    private static void assertShown(ColorBookGalleryActivity g, int position) {
        ImageView v = (ImageView) g.drawingGallery.getSelectedView();
        assertTrue(v.getWidth() > 0);
        assertEquals(((NamedBitmap) g.items.get(position)).bitmap, ((BitmapDrawable) v.getDrawable()).getBitmap());
        assertEquals(Color.BLACK, ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(29, 39));
    }

    @Test
    public void tappingEachThumbnailOpensTheGalleryShowingItAndTheOther() {
        for (int i = 0; i < 2; i++) {
            // A fresh grid each round, so getNextStartedActivity returns only this tap's intent.
            ColorBookThumbnailActivity a = thumbnails();
            RecyclerView albums = a.findViewById(R.id.albums);
            albums.getChildAt(i).findViewById(R.id.coloringpage_thumbnail).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(ColorBookGalleryActivity.class.getName(), next.getComponent().getClassName());
            // Robolectric records started intents without launching them, so the intent is
            // replayed into a new gallery activity.
            ColorBookGalleryActivity g = Robolectric.buildActivity(ColorBookGalleryActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The title is one-based: tapping index 0 shows 1/2.
            assertEquals((i + 1) + "/2", title(g, R.id.gallery_view_title));
            assertShown(g, i);
            // From the first painting a negative fling moves forward and from the second a
            // positive one moves back, so either way the other painting ends up selected.
            swipe(g, i == 0 ? -200 : 200);
            assertEquals(1 - i, g.drawingGallery.getSelectedItemPosition());
            assertShown(g, 1 - i);
        }
    }

    @Test
    public void editAndReplayOpenThePaintScreenAndCloseTheGallery() {
        String[] actions = {"Edit Paint", "Movie Paint"};
        for (int i = 0; i < 2; i++) {
            // A new gallery each round, because either action finishes it.
            ColorBookGalleryActivity g = gallery(1);
            menu(g, i);
            Intent next = shadowOf(g).getNextStartedActivity();
            assertEquals(ColorBookPaintor.class.getName(), next.getComponent().getClassName());
            // Item 0 sends Edit Paint and item 1 Movie Paint, both naming pond, the painting at
            // index 1.
            assertEquals(actions[i], next.getAction());
            assertEquals("pond", next.getStringExtra("paint_name"));
            assertTrue(g.isFinishing());
        }
    }

    @Test
    public void shareSendsThePaintingsPngThroughTheFileProvider() {
        ColorBookGalleryActivity g = gallery(0);
        menu(g, 2);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        // The chooser's shared file is lion's own PNG, the painting at index 0.
        assertTrue(ProviderRoots.sharedPng(chooser).getPath().endsWith("/lion.png"));
    }

    private static void answerDelete(ColorBookGalleryActivity g, int button) {
        // Item 3 opens a confirmation dialog; clicking a button and then idling lets the deletion
        // and the refresh run.
        menu(g, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAfterConfirmRemovesTheFilesAndTheLastOneClosesTheGallery() {
        ColorBookGalleryActivity g = gallery(1);
        // A negative answer keeps both items and the file.
        answerDelete(g, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, g.items.size());
        assertTrue(new File(dir + "pond.png").exists());

        // Confirming removes pond's PNG and .stk but leaves lion; the one remaining painting shows
        // as 1/1 and the gallery stays open.
        answerDelete(g, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir + "pond.png").exists());
        assertFalse(new File(dir + "pond.stk").exists());
        assertTrue(new File(dir + "lion.png").exists());
        assertEquals(1, g.items.size());
        assertEquals("1/1", title(g, R.id.gallery_view_title));
        assertFalse(g.isFinishing());

        // Deleting the last painting leaves nothing to show, so the gallery finishes.
        answerDelete(g, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(dir + "lion.png").exists());
        assertTrue(g.isFinishing());
    }

    /** A fling of dx pixels; dx < 0 steps to the next painting. */
    private static void swipe(ColorBookGalleryActivity g, int dx) {
        // Both events share t as their down time; the up comes 50 ms later at an x offset of dx.
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250 + dx, 200, 0);
        // The velocity scales with dx: -200 gives -3000 px/s, a fling toward the next painting.
        g.drawingGallery.onFling(down, up, dx * 15, 0);
        // The gallery's scroller reposts itself at once; step the clock under it until it settles.
        for (int i = 0; i < 100; i++) {
            // The clock moves before each task so animation time advances between frames; 100
            // steps of 20 ms give the scroller two seconds.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void flingStepsTapTogglesTheBarsAndCloseGoesBack() {
        ColorBookGalleryActivity g = gallery(0);
        swipe(g, -200);
        // Flinging to the second painting leaves both bars INVISIBLE.
        assertEquals(1, g.drawingGallery.getSelectedItemPosition());
        assertEquals(View.INVISIBLE, g.topBar.getVisibility());
        assertEquals(View.INVISIBLE, g.menuBar.getVisibility());

        // A tap on the selected painting toggles the bars: the first tap shows them and updates
        // the title to 2/2, the second hides them again.
        g.drawingGallery.performItemClick(g.drawingGallery.getSelectedView(), 1, 1);
        assertEquals(View.VISIBLE, g.menuBar.getVisibility());
        assertEquals("2/2", title(g, R.id.gallery_view_title));
        g.drawingGallery.performItemClick(g.drawingGallery.getSelectedView(), 1, 1);
        assertEquals(View.INVISIBLE, g.topBar.getVisibility());

        ((ViewGroup) g.topBar).getChildAt(1).performClick();
        // Child 1 of the top bar is the close button: clicking it finishes the gallery.
        assertTrue(g.isFinishing());
        ColorBookThumbnailActivity a = thumbnails();
        ((ViewGroup) a.findViewById(R.id.thumbnail_view_topbar)).getChildAt(1).performClick();
        // The grid's top bar has its close button at the same child index, 1.
        assertTrue(a.isFinishing());
    }
}
