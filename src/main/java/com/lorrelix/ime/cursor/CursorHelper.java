/*
 * Reads the stored finding on whether editors report cursor updates late.
 */
package com.lorrelix.ime.cursor;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** What the keyboard found about the editors' cursor updates. */
public class CursorHelper {

    /** Whether editors report cursor moves late ("async"), as last found; null before any finding. */
    public static String getAsyncState() {
        // The null default holds until something stores a value under this key.
        return PreferenceUtils.getString("CURSOR_ASYNC_STATE", null);
    }
}
