package com.lorrelix.api.model;

/** A key sound: its name (the folder files/music/<name>), its icon, and where its zip is. */
public class VovInfo {

    public String name;
    public String url;
    public int iconRes;

    public VovInfo() {
    }

    public VovInfo(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
