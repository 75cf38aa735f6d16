/*
 * Drives KeyAnimatorTestActivity through its menu: item 1 loads the current skin's key animator
 * into the form, item 2 applies the form to the skin and redraws the keyboard, item 3 saves it to
 * a picked document, and item 4 loads it back. JUnit makes a new instance for each test, so each
 * test gets its own activity built at construction. Colour edits go through a dialog whose result
 * lands only after the main looper runs, so answerColorDialog idles the looper before returning.
 */
package com.lorrelix

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.KeyAnimator
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Ime
import com.lorrelix.test.answerPicker
import com.lorrelix.test.chooseMenu
import kotlinx.android.synthetic.main.activity_animator_test.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KeyAnimatorTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.setupActivity(KeyAnimatorTestActivity::class.java)

    /**
     * Reads the adapter's live list, so each call reflects every edit made so far.
     */
    private fun colors() = (activity.led_color_recycler.adapter as KeyAnimatorTestActivity.ColorAdapter).data

    private fun answerColorDialog(color: String, index: String = "") {
        val dialog = ShadowDialog.getLatestDialog()
        // An empty index means the colour is appended at the end; a number inserts it at that
        // position.
        dialog.findViewById<EditText>(R.id.led_index_edit).setText(index)
        dialog.findViewById<EditText>(R.id.led_color_edit).setText(color)
        dialog.findViewById<View>(R.id.action_dialog_positive).performClick()
        // The list update is posted, so the data is not changed until the looper has run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheSkinsAnimatorAndAppliesEachEditedOneToTheKeyboard() {
        // The keyboard service has to be running so that applying the animator has a keyboard view
        // to redraw.
        val (service, _) = Ime.start(EditText(activity))
        val skin = Skin("animated", null, false)
        skin.setKeyAnimator(KeyAnimator().apply { type = 1; duration = 300; targetValue = 1.5f })
        SkinManager.setCurrentSkin(app, skin)
        // Loading a type 1 animator checks the font option and shows its group, and fills duration
        // and target value from the skin.
        chooseMenu(activity, 1)
        assertTrue(activity.a_font.isChecked)
        assertEquals(View.VISIBLE, activity.a_font_group.visibility)
        assertEquals("300", activity.a_duration.text.toString())
        assertEquals("1.5", activity.target_value.text.toString())

        activity.a_bkg.isChecked = true
        activity.a_duration.setText("80")
        activity.a_bkg_init_color.setText("00ff00")
        val view = service.keyboardView
        // The flag is cleared first, so wasInvalidated below can only come from applying the
        // animator.
        shadowOf(view).clearWasInvalidated()
        chooseMenu(activity, 2)
        val applied = skin.keyAnimator
        assertEquals(0, applied.type)
        assertEquals(80, applied.duration)
        // The "#" is added to the typed hex digits; click colours keep the default red and yellow
        // pair.
        assertEquals("#00ff00", applied.initColor)
        assertArrayEquals(arrayOf("#ff0000", "#ffff00"), applied.clickColors)
        assertTrue(shadowOf(view).wasInvalidated())
        val key = view.keyboard.keys.first { it.getCode() == 'а'.code }
        // The key has to be marked pending before startKeyAnimation builds its animator.
        key.pendingAnimation = true
        view.startKeyAnimation(key, 0)
        assertEquals(80L, key.animator.duration)

        activity.a_duration.setText("90")
        // A second apply with 90 gives a key animator of 90, so each apply rebuilds the key's
        // animation from the edited skin animator.
        chooseMenu(activity, 2)
        key.pendingAnimation = true
        view.startKeyAnimation(key, 0)
        assertEquals(90L, key.animator.duration)
    }

    @Test
    fun saveWritesTheFileOnlyForValidInputAndLoadReadsItBack() {
        // The file is deleted first, so a length of 0 after the failed save shows that nothing was
        // written.
        val file = File(app.filesDir, "keyAnimator.json").apply { delete() }
        // The letter o makes the duration invalid: the save reports an error toast and leaves the
        // file empty even though a document was picked.
        activity.a_duration.setText("1o0")
        chooseMenu(activity, 3)
        answerPicker(activity, Intent.ACTION_CREATE_DOCUMENT, file)
        assertEquals("持续时间填写错误", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, file.length())

        activity.a_duration.setText("120")
        chooseMenu(activity, 3)
        val picked = answerPicker(activity, Intent.ACTION_CREATE_DOCUMENT, file)
        // The picker suggests keyAnimator.json as the file name.
        assertEquals("keyAnimator.json", picked.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(file.readText().contains("\"duration\":120"))

        activity.a_duration.setText("5")
        // The duration is changed to 5 before loading, so reading 120 afterwards proves it came
        // from the file.
        chooseMenu(activity, 4)
        answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT, file)
        assertEquals("120", activity.a_duration.text.toString())
    }

    @Test
    fun coloursAreAddedEditedAndDeleted() {
        activity.led_color_add.performClick()
        answerColorDialog("0000ff")
        activity.led_color_add.performClick()
        answerColorDialog("00ff00", "0")
        // Trace: the default list is red and yellow; blue is appended, and green inserted at index
        // 0 goes before both defaults.
        assertEquals(listOf("#00ff00", "#ff0000", "#ffff00", "#0000ff"), colors())

        activity.led_color_add.performClick()
        answerColorDialog("nocolor")
        // An invalid colour keeps the dialog open instead of adding anything, so it has to be
        // dismissed by hand.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // Row 1 is red after the insert; editing it gives [green, #123456, yellow, blue], and
        // deleting row 0 drops green.
        activity.led_color_recycler.getChildAt(1).performClick()
        answerColorDialog("123456")
        activity.led_color_recycler.getChildAt(0).findViewById<View>(R.id.feed_item_delete).performClick()
        assertEquals(listOf("#123456", "#ffff00", "#0000ff"), colors())
    }
}
