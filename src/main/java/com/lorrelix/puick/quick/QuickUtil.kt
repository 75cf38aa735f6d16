/*
 * Holds two file-level values for every caller: the keyboard bound last, which null unbinds, and
 * the phrase list that preload replaces wholesale.
 */
package com.lorrelix.puick.quick

import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.SoftKeyboard

/** The quick-text panel: the phrases a user keeps, and the keyboard they are typed into. */
private var boundKeyboard: SoftKeyboard? = null
private var quickTexts: List<String> = emptyList()

fun bindKeyboard(keyboard: SoftKeyboard?) {
    boundKeyboard = keyboard
}

/** Reads the kept phrases ("QUICK_TEXTS", one a line) before the panel first opens. */
fun preload() {
    // Blank lines drop out; the other lines keep their spaces.
    quickTexts = PreferenceUtils.getString("QUICK_TEXTS", "").lines().filter { it.isNotBlank() }
}
