/*
 * A plain holder for one toolbar entry, filled through its constructor and read through public
 * fields.
 */
package com.lorrelix.api.model;

/** One tool of the candidate bar: its name, icon, whether it shows, and whether it is fixed. */
public class ToolbarInfo {

    public String name;
    /**
     * An int id taken as given; nothing here checks it.
     */
    public int icon;
    public boolean enable;
    public boolean fix;

    public ToolbarInfo(String name, int icon, boolean enable, boolean fix) {
        this.name = name;
        this.icon = icon;
        this.enable = enable;
        this.fix = fix;
    }
}
