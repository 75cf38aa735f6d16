/*
 * Draws CorrectIconSpan into a real bitmap and checks that its icon lands after the text for
 * left-to-right text and before it for right-to-left text. The span's getSize sets the bitmap
 * width, and columns() finds where a colour appears. The text's measured width then splits the
 * strip into a text part and an icon part. NATIVE graphics mode makes Robolectric draw real pixels
 * that can be read back.
 */
package com.lorrelix.ime.correct

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CorrectIconSpanTest {
    private val paint = Paint().apply { textSize = 30f; color = Color.BLACK }
    private val text = "сөз"
    /**
     * The span's full size less the text's measured width is the icon's width, and in
     * right-to-left drawing it is also where the text begins.
     */
    private val iconWidth get() = CorrectIconSpan(Color.RED, false).getSize(paint, text, 0, 3, null) - paint.measureText(text).toInt()

    /** The columns of a white strip, drawn with the span, where the colour shows. */
    private fun columns(rtl: Boolean, color: Int): List<Int> {
        val span = CorrectIconSpan(Color.RED, rtl)
        val bitmap = Bitmap.createBitmap(span.getSize(paint, text, 0, 3, null), 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        span.draw(Canvas(bitmap), text, 0, 3, 0f, 0, 30, 40, paint)
        // A column counts only when some pixel equals the colour exactly, so anti-aliased edges in
        // blended shades are not counted.
        return (0 until bitmap.width).filter { x -> (0 until bitmap.height).any { bitmap.getPixel(x, it) == color } }
    }

    @Test
    fun theIconIsRightOfTheTextLeftToRightAndLeftOfItRightToLeft() {
        val textEnd = paint.measureText(text).toInt()
        val ltrIcon = columns(false, Color.RED)
        assertTrue(ltrIcon.isNotEmpty() && ltrIcon.first() >= textEnd)
        assertTrue(columns(false, Color.BLACK).last() < textEnd)
        val rtlIcon = columns(true, Color.RED)
        assertTrue(rtlIcon.isNotEmpty() && rtlIcon.last() < iconWidth)
        assertTrue(columns(true, Color.BLACK).first() >= iconWidth)
    }
}
