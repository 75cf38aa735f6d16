/*
 * Checks word prediction through CandidateManager, with each committed word collected in committed
 * by the callback given to Ime.freshCandidateManager. Switching engines is asynchronous, so every
 * test switches through switchTo, which waits until the manager is no longer busy before it types.
 * type resets all state before each word, so one call's keys never add to the next call's
 * candidates. The prediction flags are read only when a manager is made, so a test that changes
 * those preferences makes a fresh one afterwards.
 */
package com.lantarex.ime

import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.keyboard.slide.SlideInputManager
import com.lorrelix.test.Ime
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Word prediction as the keyboard uses it: CandidateManager over Engine and its native engine. */
@RunWith(RobolectricTestRunner::class)
class CandidateManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val committed = mutableListOf<String>()
    private lateinit var cm: CandidateManager

    /** A new CandidateManager (it reads the prediction flags), after the last one let its engine go. */
    private fun fresh() {
        // Replaces cm; committed is not cleared, but JUnit makes a new test instance for each
        // test, so every test starts with an empty list.
        cm = Ime.freshCandidateManager { committed.add(it) }
    }

    @Before
    fun setUp() = fresh()

    private fun switchTo(imeCode: Int) {
        cm.switchEngine(imeCode)
        // Typing before the engine is ready would give no candidates at all.
        waitFor("engine") { !cm.isBusy() }
    }

    /** Presses the keys of word, the first with its neighbour keys; gives the candidates. */
    private fun type(word: String, firstNeighbours: String? = ""): List<String> {
        cm.resetAll()
        // Only the first key carries neighbour keys; null and "" are both passed through
        // unchanged, and the look-alike test shows they give different results.
        word.forEachIndexed { i, c -> cm.onKeyPressed(c.toString(), if (i == 0) firstNeighbours else "") }
        // Candidates are read one by one up to candidateCount, so an empty list means the count
        // was 0.
        return (0 until cm.candidateCount).map { cm.getCandidate(it) }
    }

    @Test
    fun typingSalemOffersItAndCommitTextCommitsIt() {
        switchTo(3)
        assertEquals(listOf("сәлем", "сәлеметсіз"), type("сәлем"))
        assertEquals("сәлем", cm.composingText)
        // Committing clears the composing text and moves the manager into predicting the next
        // word, whose first candidate is checked below.
        cm.commitText("сәлем", 0)
        assertEquals(listOf("сәлем"), committed)
        assertEquals("", cm.composingText)
        assertTrue(cm.isPredictingState)
        assertEquals("қалай", cm.getCandidate(0))
    }

    @Test
    fun lookAlikeFirstKeyReachesTheEngineWithItsGroup() {
        switchTo(3)
        // With null neighbours only the typed word comes back; with "е" as the first key's
        // neighbour the candidates widen to three.
        assertEquals(listOf("кала"), type("кала", null))
        assertEquals(listOf("кала", "қала", "қалай"), type("кала", "е"))
        // One mark for each of the four typed keys, with only the first set.
        assertEquals(listOf(1, 0, 0, 0), cm.correctionMarks.toList())
    }

    @Test
    fun addUserWordAddsAWordAndDeleteUserWordDeletesIt() {
        switchTo(3)
        cm.addUserWord("қазақ")
        assertEquals(listOf("қаз", "қазақ"), type("қаз"))
        // After one addUserWord the user list holds exactly that word at index 0.
        assertEquals(1, cm.userWordCount)
        assertEquals("қазақ", cm.getCustomWord(0))
        cm.deleteUserWord("қазақ")
        assertEquals(listOf("қаз"), type("қаз"))
    }

    @Test
    fun customWordsSavedWithSaveCustomDictsComeBackAfterReload() {
        switchTo(3)
        cm.addUserWord("қазақ")
        // Only words present at save time are written, so "алатау", added afterwards, is gone once
        // switchTo reloads the dictionary.
        cm.saveCustomDicts(3)
        cm.addUserWord("алатау")

        switchTo(3)
        assertEquals(listOf("қаз", "қазақ"), type("қаз"))
        assertEquals(listOf("ала"), type("ала"))
        // The saved count key is read straight from preferences after the reload.
        assertEquals(192, PreferenceUtils.getInt(app, "32CustomDict", 0))
    }

    @Test
    fun switchingAgainKeepsTheDictionaryLoaded() {
        // Three switches to the same code still give the same candidates, so switching again
        // neither drops nor duplicates the loaded dictionary.
        repeat(3) {
            switchTo(3)
            assertEquals(listOf("сәлем", "сәлеметсіз"), type("сәлем"))
        }
        assertEquals(192, PreferenceUtils.getInt("latin_Index", 0))
    }

    @Test
    fun predictOpenFlagsFollowTheirPreferences() {
        val cyrillic = (app as KeyboardApp).configSource.configs.first { it.name == "cyrillic" }
        SlideInputManager.getInstance().setEnabled(false)
        for (open in listOf(false, true)) {
            // The two flags are set to opposite values each round, so a manager that swapped them
            // would fail one of the assertions.
            PreferenceUtils.putBoolean(app, "IS_CYRILL_PREDICT_OPEN", open)
            PreferenceUtils.putBoolean(app, "IS_EN_PREDICT_OPEN", !open)
            // The new manager reads the flags it is about to be checked on.
            fresh()
            assertEquals(open, CandidateManager.cyrillPredictOpen)
            assertEquals(!open, CandidateManager.enPredictOpen)
            assertTrue(CandidateManager.russianPredictOpen)
            cm.attachEngine(Engine.getInstance("latin"), cyrillic)
            cm.refreshEngine()
            waitFor("engine") { !cm.isBusy() }
            // With Cyrillic prediction off the same word gives no candidates; with it on the list
            // ends with an emoji at index 2.
            assertEquals(if (open) listOf("сәлем", "сәлеметсіз", "👋") else emptyList<String>(), type("сәлем"))
        }
        assertTrue(cm.isEmojiAt(2))
        // The global flag has been written to preferences by the time the loop ends.
        assertTrue(PreferenceUtils.hasKey("IS_GLOBAL_PREDICT_OPEN"))
    }

    @Test
    fun emojiSearchGivesTheEmojisFoundForTheTypedWord() {
        // The emoji engine has to be set up before searchEmoji can find anything.
        cm.initEmojiEngine()
        cm.searchEmoji("сәлем")
        assertEquals(listOf("👋", "😊"), (0 until cm.emojiCount).map { cm.getEmojiAt(it) })
        cm.searchEmoji("кітап")
        // A word with no emoji leaves the count at 0 rather than keeping the previous results.
        assertEquals(0, cm.emojiCount)
    }
}
