/*
 * Keeps FileProvider tests independent: the rule drops every cached authority's roots around each
 * test, and sharedPng asserts the full shape of a share intent and hands back its URI for further
 * checks.
 */
package com.daltalor.colorbook.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.util.Map;
import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test rule: FileProvider keeps each authority's roots in a static cache, but every test gets new
 * app folders, so the cache is forgotten before and after each test.
 */
public final class ProviderRoots extends ExternalResource {
    @Override
    protected void before() {
        forget();
    }

    @Override
    protected void after() {
        forget();
    }

    /**
     * Reaches the private static field by name through Robolectric's ReflectionHelpers; once it is
     * empty, the next lookup for an authority parses its roots again from the current test's
     * folders.
     */
    private static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Checks a share as both share paths send it: a chooser around ACTION_SEND of a PNG that the
     *  app's provider grants read access to. Returns the PNG's URI. */
    public static Uri sharedPng(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser only wraps the real send, which travels as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.daltalor.colorbook.zoo.provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return uri;
    }
}
