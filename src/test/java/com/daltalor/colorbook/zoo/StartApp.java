/*
 * Launches the app the way the launcher would and reports what appears. The launch intent names
 * the activity, Robolectric drives it to a drawn window, the decor view is rendered into a bitmap
 * saved as PNG, and a depth-first walk prints the visible texts in layout order.
 */
package com.daltalor.colorbook.zoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command, not a test (its name is outside surefire's test patterns):
 * {@code mvn -B test -Dtest=StartApp}. Starts the manifest's MAIN/LAUNCHER activity as the system
 * would, prints each visible text view's class and text and writes its window to
 * target/start-screen.png. The PNG shows real pixels only under native graphics
 * ({@code -Drobolectric.graphicsMode=NATIVE}, x86_64 Linux); without it the app starts on any host.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Built from the manifest's MAIN/LAUNCHER entry, so the started class is never named here.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through resume and makes the window visible, which gives the
        // decor view the width and height the bitmap needs.
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        View root = a.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        File out = new File("target/start-screen.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            png.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        ArrayDeque<View> views = new ArrayDeque<>();
        views.push(root);
        // A stack walk: an invisible or gone view is skipped together with its whole subtree.
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (v instanceof TextView && ((TextView) v).length() > 0) {
                System.out.println(v.getClass().getName() + ": " + ((TextView) v).getText());
            }
            // Non-groups start at -1 and push nothing; children are pushed last to first so the
            // first child pops first, e.g. children A, B, C print as A, B, C.
            for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
                views.push(((ViewGroup) v).getChildAt(i));
            }
        }
        System.out.println("Started " + cls.getName() + "; its window is in " + out.getAbsolutePath());
    }
}
