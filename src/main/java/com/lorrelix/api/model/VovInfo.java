/*
 * A plain holder for one key sound; the two-argument constructor sets only name and resId, leaving
 * url and imageUrl null.
 */
package com.lorrelix.api.model;

/** A key sound: its name (the folder files/music/<name>), its icon (a drawable, or an image's
 * address when resId is 0), and where its zip is. */
public class VovInfo {

    public String name;
    public String url;
    public int resId;
    public String imageUrl;

    public VovInfo() {
    }

    public VovInfo(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
