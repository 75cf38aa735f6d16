/*
 * Holds one static ime code shared by all callers, and getCurrent only reads that field.
 */
package com.lorrelix.keyboard;

/** The kind of keyboard on screen. */
public class KeyboardTypes {

    /** The ime code of the keyboard on screen; the keyboard service sets it when it switches. */
    public static class KeyboardType {
        public static int current;

        public static int getCurrent() {
            return current;
        }
    }
}
