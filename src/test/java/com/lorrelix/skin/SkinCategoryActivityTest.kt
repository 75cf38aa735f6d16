/*
 * Robolectric test that loads SkinCategoryActivity from the stub server and shows three
 * categories. A refresh loads the list again with a second request, and tapping a row starts
 * SkinCategoryDetailActivity with that row's id and name.
 */
package com.lorrelix.skin

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrelix.skin.category.SkinCategoryActivity
import com.lorrelix.skin.detail.SkinCategoryDetailActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkinCategoryActivityTest {
    @Test
    fun listsTheCategoriesReloadsOnRefreshAndOpensOne() {
        val server = Server.start()
        val activity = Robolectric.setupActivity(SkinCategoryActivity::class.java)
        val recycler = activity.findViewById<RecyclerView>(R.id.sc_recycler)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.lorrelix_swipe)
        // Reads each attached row's isc_text in child order.
        val names = { (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<android.widget.TextView>(R.id.isc_text).text.toString() } }
        waitFor("categories") { recycler.childCount == 3 }
        assertEquals(listOf("Барлығы", "Түстер", "Табиғат"), names())
        assertFalse(swipe.isRefreshing)

        // Calling onRefresh directly does what the swipe gesture would.
        activity.onRefresh()
        // Waits for the second request and for the list to hold three rows again.
        waitFor("reload") { server.requests("/api/category/get_list/").size == 2 && recycler.childCount == 3 }

        recycler.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SkinCategoryDetailActivity::class.java.name, intent.component!!.className)
        // The second row carries category id 11.
        assertEquals(11, intent.getIntExtra(SkinCategoryDetailActivity.CATEGORY_ID_KEY, -1))
        assertEquals("Түстер", intent.getStringExtra(SkinCategoryDetailActivity.CATEGORY_NAME_KEY))
        server.stop()
    }
}
