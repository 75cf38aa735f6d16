/*
 * Static holder for what the module needs from the app: init stores the application context and
 * the loader, and setPaths stores the two output folders. Nothing here sets defaults, so both
 * calls must come first.
 */
package com.lorrelix.expressmaker;

import android.content.Context;

/**
 * The expression maker module: the app gives it an image loader and the folders where made
 * emojis and edited GIFs are saved.
 */
public class ExpressMaker {

    private static Context context;
    private static ExpressImageLoader imageLoader;
    private static String emojiMakerDir;
    private static String gifEditorDir;

    public static void init(Context context, ExpressImageLoader imageLoader) {
        // Keeps the application context rather than the one passed in, so a static field never
        // holds an activity.
        ExpressMaker.context = context.getApplicationContext();
        ExpressMaker.imageLoader = imageLoader;
    }

    public static void setPaths(String emojiMakerDir, String gifEditorDir) {
        ExpressMaker.emojiMakerDir = emojiMakerDir;
        ExpressMaker.gifEditorDir = gifEditorDir;
    }
}
