/*
 * Robolectric tests of SkinCategoryDetailActivity. The skin list is paged, with 20 skins on the
 * first page and 3 on the second. Tests tap free, already installed and VIP skins, move through
 * the coin balance and the VIP page, and recover from failed loads. start deletes the store_blue
 * install so each test downloads it again. The helpers open a category, read skin names, tap a
 * tile once it is bound, and force a layout at the end of the list so the adapter asks for the
 * next page.
 */
package com.lorrelix.skin

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrelix.gifts.TaskAccountUtil
import com.lorrelix.gifts.VipDetailActivity
import com.lorrelix.gifts.VipSkinDialog
import com.lorrelix.skin.detail.SkinAdapter
import com.lorrelix.skin.detail.SkinCategoryDetailActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.test.Ime
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SkinCategoryDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Server.start()
        File(app.filesDir, "skins/store_blue").deleteRecursively()
    }

    @After
    fun stop() = server.stop()

    /**
     * The default id 3 is the category requested at /api/skin/category/3.
     */
    private fun open(id: Int = 3): Pair<SkinCategoryDetailActivity, RecyclerView> {
        val intent = Intent(app, SkinCategoryDetailActivity::class.java)
            .putExtra(SkinCategoryDetailActivity.CATEGORY_ID_KEY, id)
            .putExtra(SkinCategoryDetailActivity.CATEGORY_NAME_KEY, "Барлығы")
        val activity = Robolectric.buildActivity(SkinCategoryDetailActivity::class.java, intent).setup().get()
        return activity to activity.findViewById(R.id.ss_recycler)
    }

    private fun RecyclerView.skins() = (adapter as SkinAdapter).data.map { it.name }

    /**
     * Tiles off screen have no holder until layout binds them, so the helper scrolls and waits
     * before clicking.
     */
    private fun RecyclerView.tap(position: Int) {
        scrollToPosition(position)
        waitFor("tile $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The try-the-keyboard screen was started. The host does not open it, so its launch guard is cleared. */
    private fun startedTheTryScreen(activity: SkinCategoryDetailActivity) {
        assertEquals(InputTestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        InputTestActivity::class.java.getDeclaredField("launching").apply { isAccessible = true }.setBoolean(null, false)
    }

    /**
     * scrollToPosition only requests a layout. Measuring with spec 0 and laying out at the current
     * size runs it now, which binds the last item and triggers the next-page load.
     */
    private fun RecyclerView.scrollToEnd() {
        scrollToPosition(adapter!!.itemCount - 1)
        measure(0, 0)
        layout(0, 0, width, height)
    }

    @Test
    fun showsTheFirstPageAndLoadsTheNextAtTheEnd() {
        val (_, recycler) = open()
        waitFor("page 1") { recycler.skins().size == 20 }
        recycler.scrollToEnd()
        waitFor("page 2") { recycler.skins().size == 23 }
        // Pages are requested in the order 1 then 2, and the 23 names contain no duplicates.
        assertEquals(listOf("1", "2"), server.requests("/api/skin/category/3").map { it.query["page"] })
        assertEquals(23, recycler.skins().toSet().size)
    }

    @Test
    fun aFreeSkinDownloadsInstallsAndAppliesAndAnInstalledOneApplies() {
        // The input service is started first so the applied skin reaches a live keyboard view.
        val (service, _) = Ime.start(EditText(app))
        val (activity, recycler) = open()
        waitFor("page 1") { recycler.skins().size == 20 }
        recycler.tap(0)
        waitFor("applied") { SkinManager.getCurrentSkin().name == "store_blue" }
        assertTrue(File(app.filesDir, "skins/store_blue/bkg_key_up.png").isFile)
        assertEquals(0xff1e88e5.toInt(), SkinManager.getColor("color_key_text", 0))
        startedTheTryScreen(activity)
        // The tool icon in the first bar child is tinted with the skin's key text colour using
        // SRC_ATOP.
        val bar = (service.keyboardView.parent as ViewGroup).getChildAt(0) as ViewGroup
        val tool = (bar.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView
        assertEquals(PorterDuffColorFilter(0xff1e88e5.toInt(), PorterDuff.Mode.SRC_ATOP), tool.colorFilter)

        // After switching to another skin, tapping the installed store_blue applies it again
        // without a second zip request.
        SkinManager.setCurrentSkin(app, SkinManager.getRedesignedSkins(app)[0])
        recycler.tap(0)
        assertEquals("store_blue", SkinManager.getCurrentSkin().name)
        startedTheTryScreen(activity)
        assertEquals(1, server.requests("/skins/store_blue.zip").size)
    }

    @Test
    fun aVipSkinForAUserWhoIsNotVipShowsTheVipDialogTooFewCoinsOpenTheVipPageAndEnoughSpendItsPrice() {
        val current = SkinManager.getCurrentSkin().name
        val (activity, recycler) = open()
        waitFor("page 1") { recycler.skins().size == 20 }
        // Tile 3 is a VIP skin, and the balance of 2 coins is loaded from the server.
        recycler.tap(3)
        val dialog = ShadowDialog.getLatestDialog() as VipSkinDialog
        assertTrue(dialog.isShowing)
        waitFor("balance") { TaskAccountUtil.getInstance().balance == 2 }
        // With too few coins, the buy button opens VipDetailActivity and leaves the skin, the
        // balance and the zip untouched.
        dialog.findViewById<View>(R.id.vip_skin_buy).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VipDetailActivity::class.java.name, started.component!!.className)
        val vip = Robolectric.buildActivity(VipDetailActivity::class.java, started).setup().get()
        val tasks = vip.findViewById<ViewGroup>(R.id.vip_task_list)
        waitFor("tasks") { tasks.childCount == 2 }
        fun text(row: Int, id: Int) = tasks.getChildAt(row).findViewById<TextView>(id).text.toString()
        assertEquals(listOf("Күн сайын кіру", "+10", "Досыңызбен бөлісу", "+30"),
            listOf(text(0, R.id.task_name), text(0, R.id.task_coin), text(1, R.id.task_name), text(1, R.id.task_coin)))
        // The first task row shows its finished image and the second hides it.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), (0..1).map { tasks.getChildAt(it).findViewById<View>(R.id.task_finish_image).visibility })
        assertEquals(current, SkinManager.getCurrentSkin().name)
        assertEquals(2, TaskAccountUtil.getInstance().balance)
        assertTrue(server.requests("/skins/store_night.zip").isEmpty())

        // Tile 4 is affordable, so buying it applies store_pattern_05.
        recycler.tap(4)
        (ShadowDialog.getLatestDialog() as VipSkinDialog).findViewById<View>(R.id.vip_skin_buy).performClick()
        waitFor("applied") { SkinManager.getCurrentSkin().name == "store_pattern_05" }
        startedTheTryScreen(activity)
        // The spend request posts coins=1, and substringAfter keeps the text after the first
        // "coins=".
        assertEquals("1", server.requests("/api/task/spend/")[0].bodyText().substringAfter("coins="))
    }

    @Test
    fun aFailedPageIsAskedForAgainAndAFailedFirstLoadStopsSpinningAndTellsIt() {
        Server.down()
        val (failed, _) = open()
        // A failed first load stops the spinner and shows a toast.
        waitFor("spinner stops") { !failed.findViewById<SwipeRefreshLayout>(R.id.ss_swipe).isRefreshing }
        assertTrue(ShadowToast.getLatestToast() != null)

        server.stop()
        server = Server.start()
        val (_, recycler) = open()
        waitFor("page 1") { recycler.skins().size == 20 }
        Server.down()
        recycler.scrollToEnd()
        // A failed next page shows a load_more_fail row at position 20, just after the 20 skins.
        waitFor("failed row") { recycler.findViewHolderForAdapterPosition(20)?.itemView?.findViewById<View>(R.id.load_more_fail)?.isShown == true }
        // Only the fresh server sees the retry, so its log holds just page 2.
        server.stop()
        server = Server.start()
        // Clicking the failed row asks for page 2 again, bringing the list to 23 distinct skins.
        recycler.findViewHolderForAdapterPosition(20)!!.itemView.performClick()
        waitFor("page 2") { recycler.skins().size == 23 }
        assertEquals(23, recycler.skins().toSet().size)
        assertEquals(listOf("2"), server.requests("/api/skin/category/3").map { it.query["page"] })
    }
}
