/*
 * Makes a new two-slot coordinate array, with both values starting at zero.
 */
package com.lorrelix.keyboard.slide;

/** Buffers for slide input. */
public class SlideBuffers {

    /** An x, y pair. */
    public static int[] newCoordinates() {
        return new int[2];
    }
}
