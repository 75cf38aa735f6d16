/*
 * Drives DailyReporter against a test server started before and stopped after each test. One test
 * covers fetching a feedback reply and the other the once-a-day report. Each test seeds
 * preferences and files, starts the work, then polls with waitFor until the expected requests,
 * preferences or files appear. replies() reads back what the reply fetch stored, so duplicates can
 * be counted.
 */
package com.lorrelix.ime.statistics

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import com.lorrelix.api.model.TranslateItem
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.setting.FeedActivity
import com.lorrelix.setting.FeedDatabaseHelper
import com.lorrelix.setting.FeedListActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import com.lorrelix.util.ForbiddenWordUtil
import com.lorrelix.util.TranslateFailureUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import thirdparty.AnalyticsSdk
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DailyReporterTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Server.start()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each row becomes column 1 and column 2 joined by ": ", generateSequence ends at the first
     * null when the cursor runs out, and use closes the cursor.
     */
    private fun replies() = FeedDatabaseHelper(app).let { it.query(it.readableDatabase, "reply", "mine") }
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(1) + ": " + c.getString(2) else null }.toList() }

    @Test
    fun aWaitingReplyIsSavedNotifiedAndBadgedOnceOnly() {
        // With feedback marked as sent, opening FeedActivity fetches the waiting reply, and
        // FEED_MORE_RED turning true marks the fetch as done.
        PreferenceUtils.putBoolean(app, "IS_COMMIT_FEEDBACK", true)
        val activity = Robolectric.setupActivity(FeedActivity::class.java)
        waitFor("reply") { PreferenceUtils.getBoolean(app, "FEED_MORE_RED", false) }

        assertEquals(listOf("reply: Рақмет! Бұл қате келесі нұсқада түзетіледі."), replies())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1110)
        assertEquals(FeedListActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // Each key is also the assertion message, so a failure names the flag that was not set.
        for (key in listOf("SETTING_RED_POINT_V1", "FEED_MINISETTING_RED", "FEED_SETTING_FRAG_RED")) {
            assertTrue(key, PreferenceUtils.getBoolean(app, key, false))
        }
        val icon = activity.findViewById<View>(R.id.toolbar_icon)
        assertEquals(View.VISIBLE, (icon.parent as ViewGroup).getChildAt(1).visibility)

        // A second check must make a second get_reply request with the expected t value and leave
        // one row, so the same reply is not stored twice.
        DailyReporter.checkFeedback(app, null)
        waitFor("second check") { server.requests("/api/get_reply").size == 2 }
        assertEquals("4102444800001", server.requests("/api/get_reply")[1].query["t"])
        assertEquals(1, replies().size)
    }

    @Test
    fun theFirstCallOfADaySendsTheBatchSplashAndUploadsTheSecondNothing() {
        // Setting the last report two days back (2 * 24 * 3600_000L = 172,800,000 ms) makes the
        // report due.
        PreferenceUtils.putLong(app, "LAST_DAILY_REPORT", System.currentTimeMillis() - 2 * 24 * 3600_000L)
        PreferenceUtils.putBoolean(app, "IS_NUMBER_ROW", true)
        // An earlier interrupted write left the forbidden-word file empty.
        ForbiddenWordUtil.getCacheFile(1001, 1001, true).writeText("")
        // The save must still work after the empty file, and waitFor holds until both stores read
        // back non-null before the report starts.
        ForbiddenWordUtil.saveForbiddenWord("сөзі", "kk", "1")
        TranslateFailureUtil.saveFailedItems(listOf(TranslateItem().apply { original = "сәлем"; target = "en" }))
        waitFor("kept words") { TranslateFailureUtil.loadFailedItems() != null && ForbiddenWordUtil.loadForbiddenWords() != null }
        AnalyticsSdk.events.clear()

        DailyReporter.reportDailyIfDue(app, false, false, null)
        val splash = File(app.filesDir, "splash/splash.png")
        // The report counts as done when the splash image is written, IME_SPLASH_CODE has moved
        // from its default 1 to 2, both uploads have arrived and LAST_DAILY_REPORT is within the
        // last minute.
        waitFor("daily report") {
            splash.isFile && PreferenceUtils.getInt(app, "IME_SPLASH_CODE", 1) == 2 &&
                server.requests("/api/forbidden_words").isNotEmpty() && server.requests("/api/translate_stat").isNotEmpty() &&
                PreferenceUtils.getLong(app, "LAST_DAILY_REPORT", 0) > System.currentTimeMillis() - 60_000
        }
        // The parameters of all Daily events are flattened into pairs, so one key such as
        // numberRow can appear with several values.
        val daily = AnalyticsSdk.events.filter { it.name == "Daily" }.flatMap { it.params.entries }.map { it.key to it.value }
        assertTrue(daily.containsAll(listOf("numberRow" to "on", "numberRow" to "arOpen", "version" to "1.12.88")))
        assertTrue(daily.any { it.first == "RAM" } && daily.any { it.first == "NewUsingSkin" })
        assertArrayEquals(File("stubs/server/data/cdn.example/splash/splash_2.png").readBytes(), splash.readBytes())
        assertTrue(server.requests("/api/forbidden_words")[0].bodyText().contains("сөзі"))
        assertTrue(server.requests("/api/translate_stat")[0].bodyText().contains("сәлем"))
        // After upload, both local stores are deleted, so load returns null.
        waitFor("uploaded files deleted") { TranslateFailureUtil.loadFailedItems() == null && ForbiddenWordUtil.loadForbiddenWords() == null }

        AnalyticsSdk.events.clear()
        // The request count taken before the second call marks where its requests begin.
        val requests = server.received.size
        DailyReporter.reportDailyIfDue(app, false, false, null)
        // The sleep and a trivially true waitFor give the second call's background work time to
        // run before asserting that no Daily event was sent and only channel_stat requests
        // followed.
        Thread.sleep(300)
        waitFor { true }
        assertFalse(AnalyticsSdk.events.any { it.name == "Daily" })
        assertTrue(server.received.drop(requests).all { it.path == "/api/channel_stat" })
    }
}
