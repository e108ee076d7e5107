package com.daltalor.colorbook.zoo;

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

    private static void forget() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
