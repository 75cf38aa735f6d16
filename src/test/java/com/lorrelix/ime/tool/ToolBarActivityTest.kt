/*
 * Exercises ToolBarActivity, where each row toggles a candidate-bar tool and a drag handle
 * reorders the tools. A keyboard service runs on an editor so that a save can be seen on the live
 * bar. row() scrolls before looking a row up, and shown() reads tool names from either the preview
 * bar (R.id.candidate) or the keyboard's bar. Tests cover the list, the enabled-tool limit,
 * dragging, reset and the save-or-quit dialog on back.
 */
package com.lorrelix.ime.tool

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.api.model.ToolbarInfo
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Ime
import com.lorrelix.view.candidate.CustomCandidateView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToolBarActivityTest {
    private lateinit var activity: ToolBarActivity
    private lateinit var keyboardBar: CustomCandidateView

    @Before
    fun start() {
        val host = Robolectric.setupActivity(Activity::class.java)
        val editor = EditText(host)
        host.setContentView(editor)
        val (service, _) = Ime.start(editor)
        // The keyboard's candidate bar is taken as the first child of the keyboard view's parent.
        keyboardBar = (service.keyboardView.parent as ViewGroup).getChildAt(0) as CustomCandidateView
        activity = Robolectric.setupActivity(ToolBarActivity::class.java)
    }

    private fun recycler() = activity.findViewById<RecyclerView>(R.id.recycler_view)

    private fun row(position: Int): View {
        // findViewHolderForAdapterPosition gives null for rows that are not bound, so the row is
        // scrolled into view and the looper idled first.
        recycler().scrollToPosition(position)
        idle()
        return recycler().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun names(list: List<ToolbarInfo>) = list.map { it.name }

    /** The tools a bar shows, by name, in order. */
    private fun shown(bar: CustomCandidateView): List<String> {
        val icons = bar.getChildAt(0) as ViewGroup
        // The bar's first child holds one icon per shown tool, with the tool's name as its
        // contentDescription.
        return (0 until icons.childCount).map { icons.getChildAt(it).contentDescription.toString() }
    }

    private fun enabledNames(list: List<ToolbarInfo>) = names(list.filter { it.enable })

    /**
     * idleFor moves the paused main looper's clock one second ahead, running posted tasks and
     * delayed ones that fall due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Drags a row by its handle down over the next one, with touches as a finger gives them. */
    private fun dragDownOneRow(position: Int) {
        val handle = row(position).findViewById<View>(R.id.sort_image)
        val at = IntArray(2).also { handle.getLocationInWindow(it) }
        val origin = IntArray(2).also { recycler().getLocationInWindow(it) }
        // Touches are dispatched to the RecyclerView, so the handle's window position less the
        // list's gives the handle's centre in list coordinates.
        val x = (at[0] - origin[0] + handle.width / 2).toFloat()
        var y = (at[1] - origin[1] + handle.height / 2).toFloat()
        val down = SystemClock.uptimeMillis()
        fun send(action: Int) {
            recycler().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            idle()
        }
        send(MotionEvent.ACTION_DOWN)
        // Twelve moves of an eighth of a row add up to 1.5 rows, which carries the handle's centre
        // past the next row's midpoint. Each step idles, so the moves arrive over time.
        repeat(12) {
            y += row(position).height / 8f
            send(MotionEvent.ACTION_MOVE)
        }
        send(MotionEvent.ACTION_UP)
    }

    @Test
    fun listsTheToolsWithTheirStateAndThePreviewShowsTheEnabledOnes() {
        val defaults = CustomCandidateView.defaultToolbarItems()
        assertEquals(defaults.size, recycler().adapter!!.itemCount)
        defaults.forEachIndexed { i, tool ->
            assertEquals(tool.name, row(i).findViewById<android.widget.TextView>(R.id.name).text.toString())
            assertEquals(tool.enable, row(i).findViewById<View>(R.id.checkbox).isSelected)
        }
        assertEquals(enabledNames(defaults), shown(activity.findViewById(R.id.candidate)))
        assertEquals(activity.getString(R.string.sort_tips_for_toolbar), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun turningOnOneMoreThanTheLimitIsRefusedWithTheTip() {
        val list = CustomCandidateView.defaultToolbarItems()
        // The defaults already have maxCount tools enabled, so the first disabled row must be
        // refused with the tip that names the limit.
        val off = list.indexOfFirst { !it.enable }
        assertEquals(ToolbarLimits.maxCount, list.count { it.enable })
        row(off).performClick()
        assertEquals(activity.getString(R.string.custom_tip, ToolbarLimits.maxCount.toString()), ShadowToast.getTextOfLatestToast())
        assertFalse(row(off).findViewById<View>(R.id.checkbox).isSelected)
        // Turning one off makes room for it.
        row(0).performClick()
        row(off).performClick()
        idle()
        assertTrue(row(off).findViewById<View>(R.id.checkbox).isSelected)
        assertFalse(shown(activity.findViewById(R.id.candidate)).contains(list[0].name))
    }

    @Test
    fun aDraggedToolMovesAndSaveShowsTheOrderOnTheRunningKeyboard() {
        val defaults = names(CustomCandidateView.defaultToolbarItems())
        dragDownOneRow(0)
        // Dragging row 0 down one row swaps the first two tools and leaves the rest in place.
        val moved = listOf(defaults[1], defaults[0]) + defaults.drop(2)
        val preview = shown(activity.findViewById(R.id.candidate))
        // Only the first two names are compared, because the preview lists enabled tools only.
        assertEquals(moved.take(2), preview.take(2))
        // Save stores the new order, pushes the same bar to the running keyboard and finishes the
        // screen.
        activity.findViewById<View>(R.id.save_btn).performClick()
        assertEquals(moved, names(CustomCandidateView.loadToolbarItems()))
        assertEquals(preview, shown(keyboardBar))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun resetRestoresTheDefaults() {
        row(0).performClick()
        // A toggle and a move are both made, so reset must undo both.
        dragDownOneRow(1)
        activity.findViewById<View>(R.id.reset_btn).performClick()
        idle()
        val defaults = CustomCandidateView.defaultToolbarItems()
        assertEquals(enabledNames(defaults), shown(activity.findViewById(R.id.candidate)))
        defaults.forEachIndexed { i, tool -> assertEquals(tool.enable, row(i).findViewById<View>(R.id.checkbox).isSelected) }
        // Nothing is left to save, so back leaves at once.
        activity.onBackPressed()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backWithChangesAsksToSaveOrQuitAndEachDoesWhatItSays() {
        // The stored enabled names are read first; row 0's tool is the first of them, so
        // before.drop(1) is the expected result once the toggle is saved.
        val before = names(CustomCandidateView.loadToolbarItems().filter { it.enable })
        row(0).performClick()
        activity.onBackPressed()
        // The negative button quits without saving, leaving the stored list as it was.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_dialog_negative).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(before, enabledNames(CustomCandidateView.loadToolbarItems()))

        // A new activity is needed because the first one has finished.
        activity = Robolectric.setupActivity(ToolBarActivity::class.java)
        row(0).performClick()
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_dialog_positive).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(before.drop(1), enabledNames(CustomCandidateView.loadToolbarItems()))
        assertEquals(before.drop(1), shown(keyboardBar))
    }
}
