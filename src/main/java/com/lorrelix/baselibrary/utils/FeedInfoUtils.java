/*
 * One shared instance that keeps the context passed to init; this class itself never reads it.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;

/** Holds the application context that the feedback code reads its device details from. */
public class FeedInfoUtils {

    private static final FeedInfoUtils INSTANCE = new FeedInfoUtils();
    private Context context;

    public static FeedInfoUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the context as given; an activity passed here stays referenced by the static
        // instance.
        this.context = context;
    }
}
