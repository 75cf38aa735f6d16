/*
 * Maps a view point to a key index. The offset moves the point into key coordinates; a key that
 * contains the point is returned at once, and otherwise the closest key no farther than the slide
 * allowance wins. isSliding compares a move with the squared threshold.
 */
package com.lorrelix.keyboard;

/**
 * Gives the key that holds the point or, failing that, the nearest key within the slide
 * allowance.
 */
public class SlideDetectorImpl implements SlideDetector {

    private final float slideAllowance;
    /**
     * Empty until setKeyboard is called, so lookups before then return -1.
     */
    private Keyboard.Key[] keys = new Keyboard.Key[0];
    private int offsetX, offsetY;
    private int threshold;

    public SlideDetectorImpl(float slideAllowance) {
        this.slideAllowance = slideAllowance;
    }

    @Override
    public Keyboard.Key[] setKeyboard(Keyboard keyboard) {
        keys = keyboard.getKeys();
        return keys;
    }

    @Override
    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    @Override
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public int getKeyIndex(int x, int y) {
        int px = x + offsetX;
        int py = y + offsetY;
        int nearest = -1;
        float nearestDistance = slideAllowance;
        for (int i = 0; i < keys.length; i++) {
            Keyboard.Key key = keys[i];
            // Distance from the point to the key's rectangle on each axis, zero when the point is
            // inside. For example, a key at x 0 with width 100 and px 105 gives dx 6.
            float dx = Math.max(0, Math.max(key.x - px, px - (key.x + key.width - 1)));
            float dy = Math.max(0, Math.max(key.y - py, py - (key.y + key.height - 1)));
            float distance = (float) Math.hypot(dx, dy);
            if (distance == 0) {
                return i;
            }
            // Using <= lets a later key at the same distance win.
            if (distance <= nearestDistance) {
                nearest = i;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    @Override
    public boolean isSliding(int dx, int dy) {
        // A threshold of zero or less never counts as a slide, and squaring in long avoids
        // overflow. With a threshold of 10, dx 6 and dy 8 give exactly 100, which is not a slide.
        return threshold > 0 && (long) dx * dx + (long) dy * dy > (long) threshold * threshold;
    }
}
