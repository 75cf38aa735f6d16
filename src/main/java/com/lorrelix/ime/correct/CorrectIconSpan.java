/*
 * A replacement span that draws its characters together with a tinted correction icon. The icon is
 * placed before the text when rtl is set and after it otherwise. getSize computes and stores the
 * total width, and draw uses that width to place the icon, so draw depends on an earlier getSize
 * call.
 */
package com.lorrelix.ime.correct;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.softkeyboard.kazakhstan.R;
import com.lorrelix.softkeyboard.skin.SkinManager;

public class CorrectIconSpan extends ReplacementSpan {

    private int width;
    private final Drawable icon;
    private boolean rtl;

    public CorrectIconSpan(int color, boolean rtl) {
        icon = SkinManager.tint(BaseApp.appContext.getResources().getDrawable(R.drawable.correct), color);
        this.rtl = rtl;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (rtl) {
            icon.setBounds((int) x, top, (int) (x + icon.getMinimumWidth()), top + icon.getMinimumHeight());
            canvas.drawText(text, start, end, x + icon.getMinimumWidth(), y, paint);
        } else {
            // In left-to-right mode the text starts at x and the icon fills the last icon-width of
            // the stored width; 40 px of text and a 12 px icon put the icon from x+40 to x+52.
            icon.setBounds((int) (x + width - icon.getMinimumWidth()), top, (int) (x + width), top + icon.getMinimumHeight());
            canvas.drawText(text, start, end, x, y, paint);
        }

        icon.draw(canvas);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        width = (int) paint.measureText(text, start, end) + icon.getMinimumWidth();
        // Line metrics are copied from the paint alone, so the icon's height never enlarges the
        // line.
        if (fm != null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            fm.ascent = (int) metrics.ascent;
            fm.descent = (int) metrics.descent;
            fm.top = (int) metrics.top;
            fm.bottom = (int) metrics.bottom;
            fm.leading = (int) metrics.leading;
        }
        return width;
    }
}
