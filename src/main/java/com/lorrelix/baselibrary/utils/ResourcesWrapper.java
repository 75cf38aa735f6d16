/*
 * wrap stores the resources under the tag and returns them unchanged, so it can be called inline
 * wherever resources are handed out.
 */
package com.lorrelix.baselibrary.utils;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

/** Remembers the application's resources under the tag they were wrapped with. */
public class ResourcesWrapper {

    private static final ResourcesWrapper INSTANCE = new ResourcesWrapper();
    private final Map<String, Resources> resources = new HashMap<>();

    public static ResourcesWrapper getInstance() {
        return INSTANCE;
    }

    public Resources wrap(Resources res, String tag) {
        // A repeated tag replaces the earlier entry.
        resources.put(tag, res);
        return res;
    }
}
