package com.daltalor.colorbook.zoo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's FileProvider hands out content URIs for the app's own files, as sharing needs. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    @Rule
    public final ProviderRoots providerRoots = new ProviderRoots();

    @Test
    public void sharesAFileOfTheAppsStorage() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "share/picture.png");
        Uri uri = FileProvider.getUriForFile(context, "com.daltalor.colorbook.zoo.provider", file);
        assertEquals("content", uri.getScheme());
        assertEquals("com.daltalor.colorbook.zoo.provider", uri.getAuthority());
    }
}
