/*
 * Robolectric tests of font choice. FontSettingActivity lists fonts in sections under header rows,
 * and a tap stores the font under that section's preference key only. FontManager then applies the
 * stored font to a KeyboardView, and FontTestActivity's input field shares that same key typeface.
 * Typefaces are compared by measured text width, because each one created from an asset is a
 * separate object.
 */
package com.lorrelix.setting.font

import android.graphics.Paint
import android.graphics.Typeface
import android.view.View.MeasureSpec
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.customskin.font.FontAdapter
import com.lorrelix.ime.font.FontManager
import com.lorrelix.keyboard.Keyboard
import com.lorrelix.keyboard.KeyboardView
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.setting.FontTestActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Screens
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication() as KeyboardApp

    /**
     * Measures a fixed mixed-script string at 40px. Two views drawing the same font give equal
     * widths, which the asserts compare within 0.01.
     */
    private fun width(typeface: Typeface) = Paint().apply { this.typeface = typeface; textSize = 40f }.measureText("Қазақ Qazaq")

    /**
     * Builds a KeyboardView on the "cyrillic" config and measures it at exactly 800px wide with
     * unbounded height, so it has keys to style.
     */
    private fun keyboardView() = KeyboardView(app, null).apply {
        setKeyboard(Keyboard(app, app.configSource.configs.first { it.name == "cyrillic" }))
        measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    @Test
    fun listsTheFontsBySectionAndTheChosenOneGoesOnTheKeys() {
        val activity = Robolectric.setupActivity(FontSettingActivity::class.java)
        val recycler = activity.findViewById<RecyclerView>(R.id.font_recycler)
        val adapter = recycler.adapter as FontAdapter
        waitFor("fonts") { adapter.data.isNotEmpty() }
        Screens.capture(activity, "FontSettingActivity")
        val fonts = adapter.data
        // Header rows have itemType 0 and sit at positions 0, 17 and 26. The row after each header
        // carries the type value checked on the next line.
        assertEquals(listOf(0, 17, 26), fonts.indices.filter { fonts[it].itemType == 0 })
        assertEquals(listOf(1126, 1128, 1127), listOf(1, 18, 27).map { fonts[it].type })
        // At first, each section's default font is the selected one.
        assertEquals(listOf("default", "defaultEn", "defaultFr"), fonts.filter { it.selected }.map { it.name })

        // A header is no choice; a font is kept for its own section only.
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val ru4 = fonts.indexOfFirst { it.name == "ru4.ttf" }
        recycler.findViewHolderForAdapterPosition(ru4)!!.itemView.performClick()
        // Only DEFAULT_FONT is written. The other sections keep their selections and their
        // preferences stay unset.
        assertEquals("ru4.ttf", PreferenceUtils.getString(app, "DEFAULT_FONT", null))
        assertEquals(null, PreferenceUtils.getString(app, "DEFAULT_EN_FONT", null))
        assertEquals(listOf("ru4.ttf", "defaultEn", "defaultFr"), fonts.filter { it.selected }.map { it.name })

        val view = keyboardView()
        FontManager.getInstance().applyKeyboardFont(app, view, 8)
        // The key typeface draws like ru4.ttf from the assets and not like the system default.
        assertEquals(width(Typeface.createFromAsset(app.assets, "fonts/ru4.ttf")), width(view.keyTypeface), 0.01f)
        assertNotEquals(width(Typeface.DEFAULT), width(view.keyTypeface), 0.01f)
    }

    @Test
    fun fontTestActivityShowsItsFieldInTheKeysFont() {
        PreferenceUtils.putString(app, "DEFAULT_FONT", "kz_gothicb.ttf")
        // Applying the stored font first sets FontManager's key typeface. The activity's input
        // then holds that same instance, as assertSame checks.
        FontManager.getInstance().applyKeyboardFont(app, keyboardView(), 8)
        val activity = Robolectric.setupActivity(FontTestActivity::class.java)
        val input = activity.findViewById<EditText>(R.id.input)
        assertSame(FontManager.getInstance().keyTypeface, input.typeface)
        assertEquals(width(Typeface.createFromAsset(app.assets, "fonts/kz_gothicb.ttf")), width(input.typeface), 0.01f)
    }
}
