/*
 * Only data with public fields and no behaviour; the colors and positions arrays pair up index by
 * index as the gradient's stops.
 */
package com.lorrelix.softkeyboard.skin;

/**
 * A skin's LED light effect: a gradient of colors at positions (0 to 1), of type 1 linear,
 * 2 sweep, 3 radial, 4 ripple or 5 points, with its sizes and speeds; tileMode 0 clamp,
 * 1 repeat, 2 mirror.
 */
public class EffectInfo {

    public int type;
    public float width;
    public float height;
    public float speedX;
    public float speedY;
    public float expandSpeed;
    public int rotateSpeed;
    public float radius;
    public float centerX;
    public float centerY;
    public int maxLife;
    public int maxCount;
    public int emmitSpeed;
    public float rippleWidth;
    public float rippleInitPos;
    public int tileMode;
    public int[] colors;
    public float[] positions;
}
