/*
 * Checks how VipDetailListItem.bind fills a task row: the name, detail and button text as given,
 * the coins with a plus sign, and a badge chosen from the last argument. showFinishedState then
 * swaps the button for the finished mark.
 */
package com.lorrelix.gifts

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrelix.softkeyboard.kazakhstan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VipDetailListItemTest {
    @Test
    fun bindShowsTheTaskAndItsBadgeAndTheFinishedStateItsMark() {
        val item = VipDetailListItem(RuntimeEnvironment.getApplication())
        fun text(id: Int) = item.findViewById<TextView>(id).text.toString()
        fun visibility(id: Int) = item.findViewById<View>(id).visibility
        item.bind("Бөлісу", "Досыңызға жіберіңіз", 5, "Бару", 2)
        assertEquals(listOf("Бөлісу", "Досыңызға жіберіңіз", "+5", "Бару"),
            listOf(text(R.id.task_name), text(R.id.task_detail), text(R.id.task_coin), text(R.id.task_button)))
        assertEquals(View.VISIBLE, visibility(R.id.task_time_image))
        // A last argument of 2 gives the task_time_x2 drawable.
        assertEquals(R.drawable.task_time_x2, shadowOf(item.findViewById<ImageView>(R.id.task_time_image).drawable).createdFromResId)

        item.bind("Бөлісу", "Досыңызға жіберіңіз", 5, "Бару", 0)
        // With 0 the badge is INVISIBLE rather than GONE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, visibility(R.id.task_time_image))
        item.showFinishedState()
        assertEquals(View.INVISIBLE, visibility(R.id.task_button))
        assertEquals(View.VISIBLE, visibility(R.id.task_finish_image))
    }
}
