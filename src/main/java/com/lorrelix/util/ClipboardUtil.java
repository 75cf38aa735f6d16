/*
 * Listens for clipboard changes and keeps the text of the first item of each new clip in a static
 * field, once init has registered the listener.
 */
package com.lorrelix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Follows the clipboard and keeps the text last copied, for the keyboard's paste. */
public class ClipboardUtil {

    private static ClipboardManager clipboard;
    private static CharSequence lastText;

    public static void init(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(() -> {
                ClipData clip = clipboard.getPrimaryClip();
                // An empty clip leaves the last text as it was. A clip whose first item has no
                // text, such as an image, sets it to null.
                if (clip != null && clip.getItemCount() > 0) {
                    lastText = clip.getItemAt(0).getText();
                }
            });
        }
    }
}
