/*
 * Runs the skin search screen against a test server and checks what it shows. Each test types into
 * the search field, taps search, then polls with waitFor until the results list's adapter holds
 * the expected skins. The tests check four things: a searched word joins the recent words ahead of
 * the delete-all mark, and confirming delete-all empties and hides that list; a colour chip puts
 * its name in the field and searches it alone; and an empty result shows a view whose two links
 * start other screens.
 */
package com.lorrelix.skin

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrelix.customskin.CustomSkinActivity
import com.lorrelix.skin.detail.SkinCategoryDetailActivity
import com.lorrelix.skin.search.SkinSearchActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.Skin
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SkinSearchActivityTest {
    /**
     * Started before the activity is built, so requests the activity makes reach this server.
     * JUnit makes a new test instance, and so a new server and activity, for each test, and stop()
     * ends the server after it.
     */
    private val server: StubServer = Server.start()
    private val activity = Robolectric.setupActivity(SkinSearchActivity::class.java)
    private val results = activity.findViewById<RecyclerView>(R.id.skin_recycler)

    @After
    fun stop() = server.stop()

    /**
     * Reads the list held by the RecyclerView's BaseQuickAdapter, cast unchecked to T, so a wrong
     * T only fails when an element is used.
     */
    private fun <T> RecyclerView.data() = (adapter as BaseQuickAdapter<*, *>).data.map { @Suppress("UNCHECKED_CAST") (it as T) }

    /**
     * Enters the word as a user would and taps the search button; results come later, so callers
     * poll with waitFor.
     */
    private fun search(word: String) {
        activity.findViewById<EditText>(R.id.search_et).setText(word)
        activity.findViewById<View>(R.id.search_search).performClick()
    }

    @Test
    fun aWordShowsResultsAndJoinsTheRecentWordsWhichDeleteAllClears() {
        search("қыс")
        // Waiting also for isShown makes sure the results view itself is visible, not only filled,
        // before its data is checked.
        waitFor("results") { results.data<Skin>().size == 1 && results.isShown }
        assertEquals(listOf("store_night"), results.data<Skin>().map { it.name })
        val recent = activity.findViewById<RecyclerView>(R.id.recent_recycler)
        // The recent list ends with the DELETE_MARK entry, which sits at position 1 here and is
        // tapped below to clear all words.
        assertEquals(listOf("қыс", SkinSearchActivity.DELETE_MARK), recent.data<String>())

        // Back leaves the results; the mark's row must be laid out before its view holder can be
        // found.
        activity.onBackPressed()
        waitFor("delete-all mark") { recent.findViewHolderForAdapterPosition(1) != null }
        recent.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Confirms the dialog that tapping the mark opened; after that the recent group is gone
        // and its list is empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_dialog_positive).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recent_group).visibility)
        assertEquals(emptyList<String>(), recent.data<String>())
    }

    @Test
    fun aColourChipSearchesThatColourAloneAfterAnotherSearch() {
        val colours = activity.findViewById<RecyclerView>(R.id.color_recycler)
        // The four colour chips come from the server; the first is tapped below.
        waitFor("colours") { colours.childCount == 4 }
        search("ы")
        // This search leaves three results, so the single result awaited after the chip tap shows
        // that the chip's search replaced them rather than adding to them.
        waitFor("results") { results.data<Skin>().size == 3 }
        activity.onBackPressed()
        colours.getChildAt(0).performClick()
        waitFor("results") { results.data<Skin>().size == 1 }
        assertEquals("Көк", activity.findViewById<EditText>(R.id.search_et).text.toString())
        assertEquals("store_blue", results.data<Skin>()[0].name)
    }

    @Test
    fun noResultShowsTheEmptyViewWhoseLinksOpenTheCustomSkinScreenAndTheAllCategory() {
        search("Теңіз")
        // With no match the list holds a single child, the empty view, recognised by its custom
        // link.
        waitFor("empty view") { results.childCount == 1 && results.getChildAt(0).findViewById<View>(R.id.custom) != null }
        val empty = results.getChildAt(0)
        empty.findViewById<View>(R.id.custom).performClick()
        assertEquals(CustomSkinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        Thread.sleep(300)
        empty.findViewById<View>(R.id.all).performClick()
        // nextStartedActivity consumes each start it returns, so this read sees only the intent
        // from the all link, not the custom skin screen taken above.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SkinCategoryDetailActivity::class.java.name, intent.component!!.className)
        // The all link opens category id 3 with the all-category name from resources; -1 would
        // mean the extra is absent.
        assertEquals(3, intent.getIntExtra(SkinCategoryDetailActivity.CATEGORY_ID_KEY, -1))
        assertEquals(activity.getString(R.string.category_all), intent.getStringExtra(SkinCategoryDetailActivity.CATEGORY_NAME_KEY))
    }
}
