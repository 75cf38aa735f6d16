/*
 * Draws ten fixed colours as equal-width cells across the view and outlines the selected cell. A
 * touch clamps x into the view, picks the cell through setPosition, and reports the cell index,
 * the percentage along the bar and the colour to the listener.
 */
package com.lorrelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours to pick one from: the colours stand side by side, the picked one is framed,
 * and touching or dragging along the bar picks the colour under the finger.
 */
public class ColorSeekBar extends View {

    /** A colour was picked: its place on the bar, how far along the bar (0-100), the colour. */
    public interface OnColorChangeListener {
        void onColorChanged(int position, int progress, int color);
    }

    /**
     * The order here is the position index that setPosition takes and the listener receives.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFE53935, 0xFFFB8C00,
            0xFFFDD835, 0xFF43A047, 0xFF00ACC1, 0xFF1E88E5, 0xFF8E24AA, 0xFFD81B60};

    private static boolean debug;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDebug(boolean debug) {
        ColorSeekBar.debug = debug;
    }

    public void setPosition(int position) {
        // Clamps to 0..9, so an out-of-range position selects the nearest end cell.
        this.position = Math.max(0, Math.min(COLORS.length - 1, position));
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fractional cell width lets the cells share the width evenly, and at width 0 every rect
        // is empty.
        float w = (float) getWidth() / COLORS.length;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the height, and half of it falls outside the cell rect.
        paint.setStrokeWidth(getHeight() / 8f);
        paint.setColor(Color.GRAY);
        canvas.drawRect(position * w, 0, (position + 1) * w, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Clamped so a touch at the right edge maps to cell 9, not 10: with width 1000, x
            // 999.9 gives 9.
            float x = Math.max(0, Math.min(getWidth() - 1, event.getX()));
            setPosition((int) (x * COLORS.length / getWidth()));
            if (listener != null) {
                // Progress uses the clamped x: with width 1000, x 450 gives cell 4 and progress
                // 45.
                listener.onColorChanged(position, (int) (x * 100 / getWidth()), COLORS[position]);
            }
        }
        // Consumes every event, so the view keeps receiving the MOVE events of a drag.
        return true;
    }
}
