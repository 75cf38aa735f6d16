/*
 * Wraps a keyboard key in shift-down and shift-up events sent to the input connection when the
 * editor has a selection, and otherwise handles the key alone.
 */
package com.lorrelix.ime.util

import android.os.SystemClock
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.inputmethod.InputConnection
import com.lorrelix.ime.LorrelixSoftKeyboard

fun sendShiftDown(ic: InputConnection) {
    // Down time and event time are both 0 here, while sendShiftUp uses the current uptime as event
    // time with down time 0.
    val eventTime = 0L
    ic.sendKeyEvent(KeyEvent(eventTime, 0,
            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0,
            0, KeyCharacterMap.VIRTUAL_KEYBOARD,
            0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
}

fun sendShiftUp(ic: InputConnection) {
    val eventTime = SystemClock.uptimeMillis()
    ic.sendKeyEvent(KeyEvent(0, eventTime,
            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0,
            0, KeyCharacterMap.VIRTUAL_KEYBOARD,
            0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE))
}

// Holds shift around the key only while text is selected
fun sendKeyWithShift(ime: LorrelixSoftKeyboard, code: Int) {
    // With no input connection the key is dropped, not handled.
    val ic = ime.currentInputConnection ?: return
    try {
        // Flag 0 asks for the selection as plain text, and null or empty takes the plain path. Any
        // exception in this block is caught and ignored.
        val txt = ic.getSelectedText(0)
        if (txt.isNullOrEmpty()) {
            ime.handleKeyCode(code)
        } else {
            sendShiftDown(ic)
            ime.handleKeyCode(code)
            sendShiftUp(ic)
        }
    } catch (e: Exception) {

    }
}
