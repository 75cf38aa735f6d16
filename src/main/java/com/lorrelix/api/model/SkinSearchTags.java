/*
 * Labels arrive as plain strings and colours as ColorItem objects, whose values getColor parses.
 * result starts at -1.
 */
package com.lorrelix.api.model;

import java.util.List;

/** The labels and colours skins can be searched by: result 0 with data on success. */
public class SkinSearchTags {

    public int result = -1;
    public DataBean data;

    public static class DataBean {
        public List<String> labels;
        public List<ColorItem> colors;
    }
}
