/*
 * Computes the keyboard height in pixels from orientation, floating mode and lock-screen state,
 * saving first-time defaults to preferences for later calls.
 */
package com.lorrelix.util

import android.content.Context
import android.content.res.Configuration
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.keyboard.floating.FloatingKeyboard

fun getKeyboardHeight(context: Context, isLockScreen: Boolean): Int {
    val displayMetrics = context.resources.displayMetrics
    val height: Int
    val config = context.resources.configuration
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        //横屏
        height = if (FloatingKeyboard.isFloating()) {
            FloatingKeyboard.getLandscapeHeight()
        } else {
            var hor = PreferenceUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", 0)
            if (hor == 0) {
                // With no saved landscape height, the default is half the screen height, e.g. 1080
                // px gives 540, which is stored and reused.
                hor = (displayMetrics.heightPixels * 0.5).toInt()
                PreferenceUtils.putInt(context, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", hor)
            }
            hor
        }

    } else {
        if (FloatingKeyboard.isFloating()) {
            height = FloatingKeyboard.getPortraitHeight()
        } else {
            var ver = PreferenceUtils.getInt(context, "CURRENT_KEYBOARD_HEIGHT_V1", 0)
            if (isLockScreen) {
                // On the lock screen 30% of screen height is used every time and not saved, e.g.
                // 2400 px gives 720.
                ver = (displayMetrics.heightPixels * 0.3).toInt()
            } else {
                if (ver <= 0) {
                    val factor = DensityUtil.getKeyboardHeightRatio(context)
                    ver = (displayMetrics.heightPixels * factor).toInt()
                    PreferenceUtils.putInt(context, "CURRENT_KEYBOARD_HEIGHT_V1", ver)
                    // Seeding the portrait value also stores half the current width as the
                    // landscape height.
                    PreferenceUtils.putInt(context, "CURRENT_KEYBOARD_HEIGHT_V1_HOR", (displayMetrics.widthPixels * 0.5).toInt())
                }
            }
            height = ver
        }

    }
    return height
}
