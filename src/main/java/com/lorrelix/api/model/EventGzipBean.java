/*
 * Pairs a caller-supplied id and data string with a package name and version code fixed at
 * construction.
 */
package com.lorrelix.api.model;

public class EventGzipBean {
    private String zpid;
    private String data;
    private String pkg;
    private int vercode;

    public EventGzipBean(String zpid, String data){
        this.zpid = zpid;
        this.data = data;
        this.pkg = "com.example.softkeyboard.kazakhstan";
        this.vercode = 199;
    }
}
