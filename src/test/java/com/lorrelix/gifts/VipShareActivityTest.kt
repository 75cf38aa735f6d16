/*
 * Tests the VIP page's share task against the stub server. setUp starts the server, subscribes to
 * FinishTaskEvent on the default EventBus and waits for the task config to reach preferences;
 * tearDown undoes both. open() taps the share row on VipDetailActivity and starts VipShareActivity
 * from the intent that tap fired, so each test reads the screen as users reach it. The tests check
 * the intent's extras, how configured names fill the six slots, what a tapped slot shares and
 * records, and the invite link button.
 */
package com.lorrelix.gifts

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrelix.api.ApiClient
import com.lorrelix.api.model.FinishTaskEvent
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import thirdparty.ShortLinkService

@RunWith(RobolectricTestRunner::class)
class VipShareActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * Collects every FinishTaskEvent posted while registered; the tests count them to see whether
     * a share was recorded.
     */
    private val events = Events()
    /**
     * The six share slots in screen order; texts() reads them in this order.
     */
    private val slots = listOf(R.id.share_item1, R.id.share_item2, R.id.share_item3, R.id.share_item4, R.id.share_item5, R.id.share_item6)

    class Events {
        val finished = mutableListOf<FinishTaskEvent>()
        @Subscribe fun finished(e: FinishTaskEvent) { finished += e }
    }

    @Before
    fun setUp() {
        server = Server.start()
        EventBus.getDefault().register(events)
        // The wait ends once the share list is stored in preferences, where the share screen reads
        // it.
        TaskAccountUtil.getInstance().onChannelReport()
        waitFor("task config") { PreferenceUtils.getString("task_config_share_list", "") != "" }
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(events)
        server.stop()
    }

    private fun VipDetailActivity.tasks() = findViewById<ViewGroup>(R.id.vip_task_list)

    /** The VIP page, once it shows its task rows. */
    private fun vipPage() = Robolectric.buildActivity(VipDetailActivity::class.java).setup().get()
        .also { vip -> waitFor("tasks") { vip.tasks().childCount == 2 } }

    /** Opens the share screen as the VIP page's share task does. */
    private fun open(vip: VipDetailActivity = vipPage()): VipShareActivity {
        vip.tasks().getChildAt(1).findViewById<View>(R.id.task_button).performClick()
        return Robolectric.buildActivity(VipShareActivity::class.java, shadowOf(vip).nextStartedActivity).setup().get()
    }

    private fun VipShareActivity.texts() = slots.map { findViewById<TextView>(it).text.toString() }

    @Test
    fun theVipPagesShareTaskOpensItWithItsCoinsAndTheConfiguredSlots() {
        val activity = open()
        // The share task carries 30 coins, 3 shares left and the task name "share".
        assertEquals(listOf(30, 3, "share"), activity.intent.run {
            listOf(getIntExtra(VipShareActivity.EXTRA_SHARE_COIN, 0), getIntExtra(VipShareActivity.EXTRA_SHARE_LEFT_TIME, 0),
                getStringExtra(VipShareActivity.EXTRA_TASK_NAME))
        })
        // Five configured names fill five slots, and the sixth stays empty.
        assertEquals(listOf("WhatsApp", "Telegram", "TikTok", "Instagram", "Facebook", ""), activity.texts())
        assertEquals("x30", activity.findViewById<TextView>(R.id.vip_share_detail_coin_text).text.toString())
    }

    @Test
    fun sevenNamesFillTheSixSlotsAndTwoLeaveTheRestEmpty() {
        PreferenceUtils.putString("task_config_share_list", "whatsapp,telegram,tiktok,instagram,facebook,snapchat,messenger")
        // Only the first six of seven names are shown.
        assertEquals(listOf("WhatsApp", "Telegram", "TikTok", "Instagram", "Facebook", "Snapchat"), open().texts())

        PreferenceUtils.putString("task_config_share_list", "telegram,system")
        val two = open()
        // With two names the third slot is visible but empty and not clickable, while slots four
        // to six are gone.
        val third = two.findViewById<TextView>(R.id.share_item3)
        assertEquals("", third.text.toString())
        assertFalse(third.isClickable)
        assertEquals(View.VISIBLE, third.visibility)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), slots.drop(3).map { two.findViewById<View>(it).visibility })
    }

    @Test
    fun aTappedSlotRecordsTheShareTaskAndSharesToThatAppOrTheChooser() {
        // A package with an ACTION_SEND text activity is installed, so the Facebook slot can share
        // to it directly.
        val lite = ComponentName("com.facebook.lite", "com.facebook.lite.Share")
        shadowOf(app.packageManager).run {
            installPackage(PackageInfo().apply { packageName = lite.packageName })
            addActivityIfNotPresent(lite)
            addIntentFilterForActivity(lite, IntentFilter(Intent.ACTION_SEND, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val vip = vipPage()
        var row = vip.tasks().getChildAt(1)
        // The VIP page rebuilds its rows after a finished task; a new view object at index 1 shows
        // that this happened, and row is then updated for the next check.
        fun shownAnew() {
            waitFor("rows shown anew") { vip.tasks().getChildAt(1) !== row }
            row = vip.tasks().getChildAt(1)
            assertEquals(2, vip.tasks().childCount)
        }
        val facebook = open(vip)
        val link = facebook.findViewById<TextView>(R.id.vip_share_link_text).text
        facebook.findViewById<View>(R.id.share_item5).performClick()
        val shared = shadowOf(facebook).nextStartedActivity
        assertEquals("com.facebook.lite", shared.`package`)
        // The shared text is the invite title, a newline, then the link shown on the screen.
        assertEquals(app.getString(R.string.invite_share_title) + "\n" + link, shared.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(facebook.isFinishing)
        waitFor("finished task") { events.finished.size == 1 }
        assertEquals("share", events.finished[0].task.name)
        // The balance rises by the task's 30 coins, and the server's finish request carries
        // task=share.
        assertEquals(30, TaskAccountUtil.getInstance().balance)
        assertTrue(server.requests("/api/task/finish/")[0].bodyText().contains("task=share"))
        shownAnew()

        val telegram = open(vip)
        // Each recorded share lowers the count left: 3, then 2, then 1.
        assertEquals(2, telegram.intent.getIntExtra(VipShareActivity.EXTRA_SHARE_LEFT_TIME, 0))
        telegram.findViewById<View>(R.id.share_item2).performClick()
        // No app is installed for the Telegram slot, so an ACTION_SEND without a package is
        // started instead.
        val chooser = shadowOf(telegram).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, chooser.action)
        assertNull(chooser.`package`)
        waitFor("second finished task") { events.finished.size == 2 }
        shownAnew()

        val whatsapp = open(vip)
        // With the server down, the tap only shows the network message and records nothing, so the
        // count stays at 2 and the next open still sees a left count reduced only by recorded
        // shares.
        Server.down()
        whatsapp.findViewById<View>(R.id.share_item1).performClick()
        waitFor("failure message") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.try_after_connect_network) }
        assertEquals(2, events.finished.size)

        // Points ApiClient back at the stub server's url before the last share.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.url())
        val last = open(vip)
        assertEquals(1, last.intent.getIntExtra(VipShareActivity.EXTRA_SHARE_LEFT_TIME, 0))
        last.findViewById<View>(R.id.share_item2).performClick()
        shownAnew()
        // After the last share the row shows its finished mark.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.task_finish_image).visibility)
    }

    @Test
    fun theLinkButtonSharesTheInviteLinkMadeByDynamicLinkHelper() {
        val activity = open()
        val link = activity.findViewById<TextView>(R.id.vip_share_link_text).text.toString()
        // The short link is the part before the query; ShortLinkService maps it to the configured
        // share link, and the inviter parameter is this device's id.
        val short = link.substringBefore("?")
        assertEquals(PreferenceUtils.getString("task_config_share_link", ""), ShortLinkService.links[short])
        assertTrue(link.endsWith("?inviter=" + com.lorrelix.common.util.info.DeviceInfo.getDeviceId(app)))
        activity.findViewById<View>(R.id.vip_share_link_button).performClick()
        // The chooser is started through the application, so it is read from the app's shadow
        // rather than the activity's.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(link, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // The shared link is also stored under task_share_link_url.
        assertEquals(link, PreferenceUtils.getString("task_share_link_url", ""))
    }
}
