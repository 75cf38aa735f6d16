/*
 * One static flag shared by every tracker; PointerTracker.setSliding writes it.
 */
package com.lorrelix.keyboard.slide;

/** Whether a finger is sliding across the keys right now. */
public class SlideStatus {

    public static boolean isSliding;
}
