/*
 * Checks ViewUtils on views in a plain activity. setCornerBackground rounds only the flagged
 * corners by a radius given in dp. simulateClick clicks only once its press ends on the main
 * looper.
 */
package com.lorrelix.util

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {
    private val activity = Robolectric.setupActivity(Activity::class.java)

    @Test
    fun onlyTheChosenCornersAreRoundedByTheRadiusInDp() {
        val view = View(activity)
        ViewUtils.setCornerBackground(view, 8, Color.RED, ViewUtils.CORNER_TOP_LEFT or ViewUtils.CORNER_BOTTOM_RIGHT)
        // cornerRadii holds an x and y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so the two flags fill the first and third pairs.
        val r = 8 * activity.resources.displayMetrics.density
        assertArrayEquals(floatArrayOf(r, r, 0f, 0f, r, r, 0f, 0f), (view.background as GradientDrawable).cornerRadii, 0f)
    }

    @Test
    fun aSimulatedClickClicksWhenItsPressEnds() {
        var clicks = 0
        val view = View(activity).apply { setOnClickListener { clicks++ } }
        activity.setContentView(view)
        ViewUtils.simulateClick(view, 1f, 1f)
        assertEquals(0, clicks)
        // The press ends after a delay, so no click counts until 100 ms of main-looper time has
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(1, clicks)
    }
}
