/*
 * Before each test, starts a test server and a fresh CandidateManager, then drives
 * DictLangActivity through its own dialog and list. open() and save() press the screen's controls,
 * and listed() reads the ListView. offered() queries the engine directly once it is idle, so a
 * test can check the list, the engine and the uploads together.
 */
package com.lorrelix.ime.userdict

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.lantarex.ime.CandidateManager
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Ime
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** The user dictionary screen: words added, edited and deleted through UserDictKt reach the engine and the keyboard. */
@RunWith(RobolectricTestRunner::class)
class DictLangActivityTest {
    private lateinit var activity: DictLangActivity
    private lateinit var cm: CandidateManager
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Server.start()
        cm = Ime.freshCandidateManager()
        activity = Robolectric.setupActivity(DictLangActivity::class.java)
    }

    @After
    fun stop() = server.stop()

    /**
     * The content root's first child is the add control and its second the word list, as open()
     * and list() use them.
     */
    private fun root() = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
    private fun list() = root().getChildAt(1) as ListView
    private fun listed() = (0 until list().count).map { list().getItemAtPosition(it) as String }

    /** Opens the dialog (add, or a tap on the listed word) and types text into it. */
    private fun open(word: String?, text: String): Dialog {
        if (word == null) root().getChildAt(0).performClick()
        else list().performItemClick(null, listed().indexOf(word), 0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.user_dict_et).setText(text)
        return dialog
    }

    private fun save(dialog: Dialog) = dialog.findViewById<View>(R.id.action_dialog_positive).performClick()

    /** The keyboard's engine, as the user types the keys of prefix. */
    private fun offered(prefix: String): List<String> {
        // Waiting until the engine is not busy lets dictionary changes reach it, and resetAll
        // clears earlier input before the prefix is keyed.
        waitFor("engine") { !cm.isBusy() }
        cm.resetAll()
        prefix.forEach { cm.onKeyPressed(it.toString(), "") }
        return (0 until cm.candidateCount).map { cm.getCandidate(it) }
    }

    @Test
    fun addedWordsAreListedAndOfferedOnTheKeyboardsBar() {
        val dialog = open(null, "таудай")
        save(dialog)
        assertFalse(dialog.isShowing)
        save(open(null, "қыраттар"))
        assertEquals(setOf("таудай", "қыраттар"), listed().toSet())
        // USER_DICT_COUNT_LANG3 holds the word count as a string, "2" after two adds.
        assertEquals("2", PreferenceUtils.getString("USER_DICT_COUNT_LANG3", ""))
        // Each added word makes its own /api/suggestion upload, so two adds give two requests.
        waitFor("upload") { server.requests("/api/suggestion").size == 2 }
        assertTrue(server.requests("/api/suggestion")[0].bodyText().endsWith("&layout=latin&dict=2"))

        // On a keyboard started afterwards, typing "қыр" must put the typed prefix first on the
        // bar and the added word after it.
        val (service, _) = Ime.start(EditText(activity))
        waitFor("engine") { !cm.isBusy() }
        "қыр".forEach { service.handleKeyCode(it.code) }
        waitFor("candidates") { Ime.barWords(service) == listOf("қыр", "қыраттар") }
    }

    @Test
    fun anEditedWordReplacesTheOldOneAndALongPressDeletesIt() {
        save(open(null, "қазақстан"))
        // Tapping the listed word opens the same dialog for editing, and saving replaces the word
        // instead of adding a second one.
        save(open("қазақстан", "қазақша"))
        assertEquals(listOf("қазақша"), listed())
        // The engine offers the prefix first and then matching user words, so once the long press
        // deletes the only row just the prefix is left.
        assertEquals(listOf("қаз", "қазақша"), offered("қаз"))
        list().onItemLongClickListener.onItemLongClick(list(), null, 0, 0)
        assertEquals(emptyList<String>(), listed())
        assertEquals(listOf("қаз"), offered("қаз"))
    }

    @Test
    fun aWordWithALetterNotOnTheKeyboardIsRefusedAndAnEmptyOneSavesNothing() {
        // The middle 'a' is Latin, so the warning shows and save keeps the dialog open.
        val dialog = open(null, "қазaқ")
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.user_dict_verify).visibility)
        save(dialog)
        assertTrue(dialog.isShowing)
        // An empty entry closes the dialog without adding a word.
        val empty = open(null, "")
        save(empty)
        assertFalse(empty.isShowing)
        assertEquals(emptyList<String>(), listed())
        assertEquals(listOf("қаз"), offered("қаз"))
    }

    @Test
    fun theCounterFollowsTheTypedLength() {
        val dialog = open(null, "")
        val counter = dialog.findViewById<TextView>(R.id.user_dict_et_number)
        // The counter shows the typed length over the limit of 30, so three letters read 3/30.
        assertEquals("0/30", counter.text.toString())
        dialog.findViewById<EditText>(R.id.user_dict_et).setText("сөз")
        assertEquals("3/30", counter.text.toString())
    }
}
