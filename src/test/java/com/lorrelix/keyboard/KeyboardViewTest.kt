/*
 * Tests KeyboardView with the cyrillic layout by feeding built MotionEvents to onTouchEvent and
 * recording what the action listener receives. kazakhView() measures and lays out the view, so key
 * coordinates are pixel positions within it. touch() aims at a key's centre plus an offset, with
 * event times counted from one fixed start. Tests cover drawing, shifted typing, key repeat, long
 * press, space-bar flings, font choice and the layouts themselves.
 */
package com.lorrelix.keyboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.Looper
import android.view.MotionEvent
import android.view.View.MeasureSpec
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.font.FontManager
import com.lorrelix.ime.lang.GlobalKeyboardFactory
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.keyboard.config.KeyboardConfig
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class KeyboardViewTest {
    private val app = RuntimeEnvironment.getApplication() as KeyboardApp
    private val typed = mutableListOf<Int>()
    private val flings = mutableListOf<String>()
    /**
     * Typed codes and fling directions with key codes are recorded, while plain onFling is
     * ignored.
     */
    private val listener = object : KeyboardActionListener {
        override fun onKey(primaryCode: Int) { typed += primaryCode }
        override fun onFling(key: Keyboard.Key?) {}
        override fun onFlingLeft(key: Keyboard.Key?) { flings += "left " + key?.getCode() }
        override fun onFlingRight(key: Keyboard.Key?) { flings += "right " + key?.getCode() }
    }
    /**
     * Every event uses this as its down time, and the offsets in ms give the event times.
     */
    private val start = android.os.SystemClock.uptimeMillis()

    private fun kazakhView(): KeyboardView {
        val view = KeyboardView(app, null)
        view.setKeyboard(Keyboard(app, app.configSource.configs.first { it.name == "cyrillic" }))
        view.setActionListener(listener)
        // A width of 800 px matches the 400dp screen at xhdpi's factor of 2, and an unbounded
        // height lets the keyboard choose its own.
        view.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }

    private fun KeyboardView.key(code: Int) = keyboard.keys.first { it.getCode() == code }

    private fun KeyboardView.touch(action: Int, key: Keyboard.Key, ms: Long, dx: Int = 0, dy: Int = 0) {
        onTouchEvent(MotionEvent.obtain(start, start + ms, action,
                (key.x + key.width / 2 + dx).toFloat(), (key.y + key.height / 2 + dy).toFloat(), 0))
    }

    private fun KeyboardView.tap(key: Keyboard.Key, holdMs: Long = 50) {
        touch(MotionEvent.ACTION_DOWN, key, 0)
        touch(MotionEvent.ACTION_UP, key, holdMs)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun drawsTheLabelsInTheSkinColoursAndAPressedKeyDarker() {
        val view = kazakhView()
        view.setBackgroundColor(SkinManager.getColor("color_keyboard_background", Color.GRAY))
        val key = view.key('ә'.code)
        fun keyPixels(): List<Int> {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return (key.x until key.x + key.width).flatMap { x -> (key.y until key.y + key.height).map { y -> bitmap.getPixel(x, y) } }
        }
        // Counts pixels whose red, green and blue bytes (shifts 16, 8 and 0) are each within 23 of
        // the colour's, which allows for anti-aliasing.
        fun List<Int>.share(colour: Int) = count { c -> listOf(16, 8, 0).all { abs((c shr it and 255) - (colour shr it and 255)) < 24 } }
        view.touch(MotionEvent.ACTION_DOWN, key, 0)
        Screens.capture(view, "keyboard_kazakh")
        val pressed = keyPixels()
        view.touch(MotionEvent.ACTION_UP, key, 50)
        val released = keyPixels()
        // While held, more than half of the key's pixels must be near the pressed colour, and once
        // released near white. More than 20 pixels in the skin's text colour show that the label
        // was drawn.
        assertTrue("pressed key", pressed.share(0xff90a4ae.toInt()) > pressed.size / 2)
        assertTrue("released key", released.share(Color.WHITE) > released.size / 2)
        assertTrue("label in the skin's text colour", released.share(SkinManager.getColor("color_key_text", 0)) > 20)
    }

    @Test
    fun aTapTypesTheKeyAndItsCapitalWhileShifted() {
        val view = kazakhView()
        val key = view.key('ә'.code)
        view.tap(key)
        assertTrue(view.setShifted(true))
        assertEquals("Ә", view.toDisplayCase(key.label))
        // With shift on, the same key sends the capital's code, and key -1 is typed as -1.
        view.tap(key)
        view.tap(view.key(-1))
        assertEquals(listOf('ә'.code, 'Ә'.code, -1), typed)
    }

    @Test
    fun heldDeleteRepeatsAndALongPressTypesTheUpperSymbol() {
        val view = kazakhView()
        val delete = view.key(-5)
        view.touch(MotionEvent.ACTION_DOWN, delete, 0)
        // Holding delete for 600 ms must send at least four -5 codes, and 300 ms more after
        // release adds none, so the repeat has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        view.touch(MotionEvent.ACTION_UP, delete, 600)
        val repeats = typed.size
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue("repeats: $typed", repeats >= 4 && typed.all { it == -5 } && typed.size == repeats)

        // A move off every key while the repeat runs stops it.
        typed.clear()
        view.touch(MotionEvent.ACTION_DOWN, delete, 1000)
        // A move 2000 px down lands below every key, and in the next 600 ms only the first -5
        // arrives.
        view.touch(MotionEvent.ACTION_MOVE, delete, 1010, dy = 2000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(listOf(-5), typed)
        view.touch(MotionEvent.ACTION_UP, delete, 1600, dy = 2000)

        typed.clear()
        val key = view.key('й'.code)
        // A down and up 1000 ms apart count as a long press and type the key's upper symbol '1',
        // and a short tap afterwards types 'й' again.
        view.tap(key, holdMs = 1000)
        view.tap(key)
        assertEquals(listOf('1'.code, 'й'.code), typed)
    }

    @Test
    fun aFlingOnTheSpaceKeyGoesLeftOrRight() {
        val view = kazakhView()
        val space = view.key(-7)
        for (dir in listOf(-1, 1)) {
            view.touch(MotionEvent.ACTION_DOWN, space, 0)
            // Four moves of 30 px, 20 ms apart, then release at 120 px after 100 ms make a fast
            // horizontal swipe: -1 goes left and 1 goes right, and neither types anything.
            for (step in 1..4) view.touch(MotionEvent.ACTION_MOVE, space, step * 20L, dx = dir * step * 30)
            view.touch(MotionEvent.ACTION_UP, space, 100, dx = dir * 120)
        }
        assertEquals(listOf("left -7", "right -7"), flings)
        assertTrue(typed.isEmpty())
    }

    @Test
    fun applyKeyboardFontPutsTheChosenAssetFontOnTheKeys() {
        // With DEFAULT_FONT naming an asset font, applyKeyboardFont with 3 must set FontManager's
        // shared key typeface on the view rather than the default.
        PreferenceUtils.putString(app, "DEFAULT_FONT", "PTF55F.ttf")
        val view = kazakhView()
        FontManager.getInstance().applyKeyboardFont(app, view, 3)
        assertNotSame(Typeface.DEFAULT, view.keyTypeface)
        assertSame(FontManager.getInstance().keyTypeface, view.keyTypeface)

        // A global keyboard keeps the system font.
        view.setKeyboard(Keyboard(app, GlobalKeyboardFactory(false).createKeyboardConfig(30)))
        FontManager.getInstance().applyKeyboardFont(app, view, 3)
        assertSame(Typeface.DEFAULT, view.keyTypeface)
    }

    @Test
    fun everyLayoutLoadsAndTheKazakhOneHasAll42Letters() {
        // Every XML resource except method and share_paths is loaded as a layout and must have
        // more than ten keys, a positive height and all keys within minWidth.
        for (field in R.xml::class.java.fields.filter { it.name !in setOf("method", "share_paths") }) {
            val keyboard = Keyboard(app, KeyboardConfig.builder().name(field.name).xmlResId(field.getInt(null)).build())
            assertTrue(field.name, keyboard.keys.size > 10 && keyboard.height > 0)
            assertTrue(field.name, keyboard.keys.all { it.x >= 0 && it.x + it.width <= keyboard.minWidth })
        }
        val kazakh = Keyboard(app, app.configSource.configs.first { it.name == "cyrillic" })
        // The shiftable keys' labels, taken as a set, must equal the 42 letters of the string
        // exactly.
        val letters = kazakh.keys.filter { it.isShiftable }.map { it.label }.toSet()
        assertEquals("аәбвгғдеёжзийкқлмнңоөпрстуұүфхһцчшщъыіьэюя".map { it.toString() }.toSet(), letters)
    }
}
