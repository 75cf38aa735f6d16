/*
 * A colour span that also underlines, marking two characters corrected as one pair.
 */
package com.lorrelix.ime.correct;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

/** Colours and underlines two characters corrected together (swapped or merged). */
public class CorrectPairSpan extends ForegroundColorSpan {

    public CorrectPairSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The parent sets the colour on the paint first, and the underline is then added to the
        // same paint.
        super.updateDrawState(paint);
        paint.setUnderlineText(true);
    }
}
