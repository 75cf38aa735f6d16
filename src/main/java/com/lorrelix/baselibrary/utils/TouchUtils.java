/*
 * Called from an activity's touch handling with the text fields to keep. A press outside all of
 * them hides the soft keyboard and clears the current focus.
 */
package com.lorrelix.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/** Closes the soft keyboard when a touch lands outside the screen's text fields. */
public class TouchUtils {

    public static void handleTouch(Activity activity, MotionEvent event, List<View> editViews) {
        // Only ACTION_DOWN is checked; moves and lifts of the same gesture are ignored.
        if (event.getAction() != MotionEvent.ACTION_DOWN || editViews == null) {
            return;
        }
        Rect rect = new Rect();
        for (View view : editViews) {
            // Raw screen coordinates match global visible rects; a field that is not visible
            // yields false and cannot keep the keyboard open.
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return;
            }
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide from, so nothing happens.
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }
}
