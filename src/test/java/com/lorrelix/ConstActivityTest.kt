/*
 * Checks that ConstActivity shows the static default paint colour in its field and that the button
 * parses the field back into that static. The static is set before the activity is created because
 * the field is filled at creation, and it keeps its value across tests, so this test sets it
 * explicitly first.
 */
package com.lorrelix

import android.graphics.Color
import android.widget.Button
import android.widget.EditText
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConstActivityTest {
    @Test
    fun showsTheColourAndSetsOrResetsItFromTheField() {
        ConstActivity.DEF_PAINT_COLOR = 0xFFBBBBBB.toInt()
        val activity = Robolectric.setupActivity(ConstActivity::class.java)
        val field = activity.findViewById<EditText>(R.id.hand_write_def_color)
        val button = activity.findViewById<Button>(R.id.hand_write_btn)
        // The colour appears as "#" followed by eight lowercase hex digits, alpha first.
        assertEquals("#ffbbbbbb", field.text.toString())
        Screens.capture(activity, "ConstActivity")

        field.setText("123456")
        button.performClick()
        // Six hex digits become a fully opaque colour: "123456" gives 0xFF123456, and a toast
        // reports success.
        assertEquals(0xFF123456.toInt(), ConstActivity.DEF_PAINT_COLOR)
        assertEquals("成功", ShadowToast.getTextOfLatestToast())

        field.setText("zz")
        button.performClick()
        // Text that does not parse sets the colour to white instead of leaving the old value.
        assertEquals(Color.WHITE, ConstActivity.DEF_PAINT_COLOR)
    }
}
