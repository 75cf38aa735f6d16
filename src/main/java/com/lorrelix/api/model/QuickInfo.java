package com.lorrelix.api.model;

/** A quick text the user keeps, with the shortcut that types it (empty for none). */
public class QuickInfo {

    private final String shortCut;

    public QuickInfo(String shortCut) {
        this.shortCut = shortCut;
    }

    public String getShortCut() {
        return shortCut;
    }
}
