/*
 * Gson fills the private fields. getColor parses the stored string on every call, so "#ff0000"
 * gives 0xFFFF0000, and a malformed string makes parseColor throw.
 */
package com.lorrelix.api.model;

import android.graphics.Color;

/** A colour to search skins by: its name (the search word), its English name and its value. */
public class ColorItem {

    private String name;
    private String enName;
    /** As "#rrggbb". */
    private String color;

    public String getName() {
        return name;
    }

    public String getEnName() {
        return enName;
    }

    public int getColor() {
        return Color.parseColor(color);
    }
}
