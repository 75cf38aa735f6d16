package com.lorrelix.keyboard;

/** Finds the key under a point of the view, and tells a slide across the keys from a tap. */
public interface SlideDetector {

    /** Takes the keyboard's keys and returns them; key indexes refer to this array. */
    Keyboard.Key[] setKeyboard(Keyboard keyboard);

    /** The offset from view coordinates to key coordinates (minus the view's padding). */
    void setOffset(int x, int y);

    /** The distance (px) a finger must move to slide. */
    void setThreshold(int threshold);

    /** The index of the key at the point, or -1. */
    int getKeyIndex(int x, int y);

    /** Whether a move by dx, dy from the down point is a slide. */
    boolean isSliding(int dx, int dy);
}
