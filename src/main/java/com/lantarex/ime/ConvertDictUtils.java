/*
 * One shared instance. converting is volatile, so a change is seen by other threads reading
 * isConverting, while debug is a plain field set through setDebug.
 */
package com.lantarex.ime;

/** Converts user dictionaries of older formats; while it runs, the engine does not save. */
public class ConvertDictUtils {

    private static final ConvertDictUtils INSTANCE = new ConvertDictUtils();
    private volatile boolean converting;
    private boolean debug;

    public static ConvertDictUtils getInstance() {
        return INSTANCE;
    }

    public boolean isConverting() {
        return converting;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
