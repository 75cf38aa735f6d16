/*
 * Drives the input method service through Ime.start on a focused EditText and checks typing,
 * candidates, deletion, shift, the enter action, layout switching and reloading. Key codes go
 * straight to handleKeyCode, and the candidate bar is taken as the first child of the keyboard
 * view's parent.
 */
package com.lorrelix.ime

import android.app.Activity
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.lorrelix.keyboard.KeyboardView
import com.lorrelix.test.Ime
import com.lorrelix.test.waitFor
import com.lorrelix.view.candidate.CustomCandidateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoftKeyboardTest {
    private lateinit var editor: EditText
    private lateinit var service: LorrelixSoftKeyboard
    private lateinit var bar: CustomCandidateView
    private var action = -1

    @Before
    fun setUp() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        editor = EditText(activity)
        editor.inputType = InputType.TYPE_CLASS_TEXT
        editor.imeOptions = EditorInfo.IME_ACTION_SEND
        // Stores the action id the editor receives, so the enter key's effect can be checked.
        editor.setOnEditorActionListener { _, id, _ -> action = id; true }
        activity.setContentView(editor)
        editor.requestFocus()
        val (ime, _) = Ime.start(editor)
        service = ime
        bar = (service.keyboardView.parent as ViewGroup).getChildAt(0) as CustomCandidateView
    }

    private fun type(text: String) = text.forEach { service.handleKeyCode(it.code) }

    private fun barWords() = Ime.barWords(service)

    @Test
    fun typedLettersComposeAndATappedCandidateIsCommitted() {
        // Types one letter per round until the engine offers candidates, deleting it each round
        // with -5, so the editor is empty when the real typing starts.
        waitFor("engine") { type("с"); val ok = barWords().isNotEmpty(); service.handleKeyCode(-5); ok }
        type("сәлем")
        assertEquals("сәлем", editor.text.toString())
        waitFor("candidates") { barWords().contains("сәлем") }
        val row = bar.getChildAt(0) as ViewGroup
        row.getChildAt(barWords().indexOf("сәлем")).performClick()
        // Committing a candidate adds a space after the word.
        assertEquals("сәлем ", editor.text.toString())
    }

    @Test
    fun deleteShiftAndEnter() {
        type("ала")
        service.handleKeyCode(-5)
        assertEquals("ал", editor.text.toString())
        // As the assertions show, -5 deletes the last letter of "ала", -7 adds the space before
        // "С", -1 leaves the keyboard view shifted, and code 10 fires the editor's send action.
        service.handleKeyCode(-7)
        service.handleKeyCode(-1)
        assertTrue(service.keyboardView.isShifted)
        service.handleKeyCode("С".codePointAt(0))
        assertEquals("ал С", editor.text.toString())
        service.handleKeyCode(10)
        assertEquals(EditorInfo.IME_ACTION_SEND, action)
    }

    @Test
    fun languageAndSymbolKeysSwitchLayouts() {
        val view: KeyboardView = service.keyboardView
        assertEquals("cyrillic", view.keyboard.config.name)
        // -11 moves from cyrillic to russian, -16 to symbolA, and -6 returns to russian rather
        // than to cyrillic.
        service.handleKeyCode(-11)
        assertEquals("russian", view.keyboard.config.name)
        service.handleKeyCode(-16)
        assertEquals("symbolA", view.keyboard.config.name)
        service.handleKeyCode(-6)
        assertEquals("russian", view.keyboard.config.name)
    }

    @Test
    fun reloadRebuildsTheRunningKeyboardAndBar() {
        val before = service.keyboardView.keyboard
        SoftKeyboard.getInstance().reloadKeyboard(true, true)
        // The reload builds a new keyboard object but keeps the same layout.
        assertNotSame(before, service.keyboardView.keyboard)
        assertEquals(before.config.name, service.keyboardView.keyboard.config.name)
        SoftKeyboard.getInstance().reloadCandidates(true, true)
        // The rebuilt bar holds one view per enabled toolbar item.
        assertEquals(CustomCandidateView.loadToolbarItems().count { it.enable }, (bar.getChildAt(0) as ViewGroup).childCount)
    }
}
