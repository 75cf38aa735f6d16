/*
 * Counts the entries of the JSON array stored under RECENT_IMAGE; an empty string, malformed JSON
 * or a value that is not an array all count as 0.
 */
package com.lorrelix.pic.expression;

import com.google.gson.JsonParser;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The GIFs sent lately, kept as a JSON list under RECENT_IMAGE. */
public class RecentGifs {

    public static final RecentGifs instance = new RecentGifs();

    public int getRecentGifCount() {
        String json = PreferenceUtils.getString("RECENT_IMAGE", "");
        try {
            return json.isEmpty() ? 0 : JsonParser.parseString(json).getAsJsonArray().size();
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
