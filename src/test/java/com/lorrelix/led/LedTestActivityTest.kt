/*
 * Drives LedTestActivity, which edits a skin's gradient effect. Menu items, chosen by index
 * through chooseMenu, do four things: item 1 loads the current skin's EffectInfo into the fields,
 * item 2 applies the fields back to the skin, item 3 saves to a document and item 4 loads from
 * one. The colour list edits the gradient's stops through a dialog. stops() reads the adapter's
 * colour and position pairs, and answerColorDialog fills in that dialog and confirms it.
 */
package com.lorrelix.led

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.EffectInfo
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Ime
import com.lorrelix.test.answerPicker
import com.lorrelix.test.chooseMenu
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LedTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.setupActivity(LedTestActivity::class.java)
    private val recycler = activity.findViewById<RecyclerView>(R.id.led_color_recycler)

    private fun field(id: Int) = activity.findViewById<EditText>(id)

    private fun stops() = (recycler.adapter as LedTestActivity.ColorAdapter).data.map { it.color to it.position }

    private fun answerColorDialog(color: String, position: String, index: String = "") {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.led_index_edit).setText(index)
        dialog.findViewById<EditText>(R.id.led_color_edit).setText(color)
        dialog.findViewById<EditText>(R.id.led_position_edit).setText(position)
        dialog.findViewById<View>(R.id.action_dialog_positive).performClick()
        // Idling the main looper lets work queued by the dialog finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTheSkinsEffectAppliesItThroughLedManagerAndSavesAndLoadsIt() {
        val (service, _) = Ime.start(EditText(activity))
        val skin = Skin("led", null, false)
        // The effect loaded here is type 3, which checks led_radial, with radius 0.4, shown in the
        // field as 40, and two stops.
        skin.setEffectInfo(EffectInfo().apply {
            type = 3; radius = 0.4f; centerX = 0.5f; tileMode = 1
            colors = intArrayOf(0xFF112233.toInt(), 0xFF445566.toInt()); positions = floatArrayOf(0f, 1f)
        })
        SkinManager.setCurrentSkin(app, skin)
        chooseMenu(activity, 1)
        assertTrue(activity.findViewById<RadioButton>(R.id.led_radial).isChecked)
        assertEquals(View.GONE, field(R.id.led_width).visibility)
        assertEquals("40", field(R.id.led_radius).text.toString())
        assertEquals(listOf(0xFF112233.toInt() to 0f, 0xFF445566.toInt() to 1f), stops())

        // Typing 75 and applying gives radius 0.75, so the field holds a percentage. Invalidation
        // was cleared beforehand, so the keyboard redraw must come from the apply.
        field(R.id.led_radius).setText("75")
        shadowOf(service.keyboardView).clearWasInvalidated()
        chooseMenu(activity, 2)
        val applied = skin.effectInfo
        assertEquals(3, applied.type)
        assertEquals(0.75f, applied.radius, 0f)
        assertEquals(1, applied.tileMode)
        assertArrayEquals(intArrayOf(0xFF112233.toInt(), 0xFF445566.toInt()), applied.colors)
        assertTrue(shadowOf(service.keyboardView).wasInvalidated())

        val file = File(app.filesDir, "led.json").apply { delete() }
        chooseMenu(activity, 3)
        // Saving asks for a document titled led.json, and the file answerPicker returns must then
        // hold the radius 0.75 as JSON.
        assertEquals("led.json", answerPicker(activity, Intent.ACTION_CREATE_DOCUMENT, file).getStringExtra(Intent.EXTRA_TITLE))
        assertTrue(file.readText().contains("\"radius\":0.75"))
        // The field is changed to 5 and the file opened, so reading 75 shows that the load
        // replaced the field.
        field(R.id.led_radius).setText("5")
        chooseMenu(activity, 4)
        answerPicker(activity, Intent.ACTION_OPEN_DOCUMENT, file)
        assertEquals("75", field(R.id.led_radius).text.toString())

        // A blank field is refused: the skin keeps its effect.
        field(R.id.led_radius).setText("")
        chooseMenu(activity, 2)
        assertSame(applied, skin.effectInfo)
    }

    @Test
    fun colourStopsAreAddedEditedAndDeleted() {
        activity.findViewById<View>(R.id.led_color_add).performClick()
        // Index "1" inserts the new stop second, and an eight-digit colour gives alpha first, here
        // 0x80FFFFFF.
        answerColorDialog("80ffffff", "0.25", "1")
        assertEquals(0x80FFFFFF.toInt() to 0.25f, stops()[1])

        // Tapping the first stop opens the dialog with its colour as six hex digits. With no index
        // the stop keeps its place, and six-digit 000000 becomes opaque 0xFF000000.
        recycler.getChildAt(0).performClick()
        assertEquals("FF0000", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.led_color_edit).text.toString())
        answerColorDialog("000000", "0.1")
        // After the insert, child 3 is the fourth stop, and deleting it leaves three.
        recycler.getChildAt(3).findViewById<View>(R.id.feed_item_delete).performClick()
        assertEquals(listOf(0xFF000000.toInt() to 0.1f, 0x80FFFFFF.toInt() to 0.25f, 0xFF00FF00.toInt() to 0.5f), stops())
    }
}
