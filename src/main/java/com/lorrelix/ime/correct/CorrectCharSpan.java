/*
 * A foreground colour span with nothing added, for one corrected character.
 */
package com.lorrelix.ime.correct;

import android.text.style.ForegroundColorSpan;

/** Colours one corrected character. */
public class CorrectCharSpan extends ForegroundColorSpan {

    public CorrectCharSpan(int color) {
        super(color);
    }
}
