/*
 * Checks AppInitializer.initServices against the Server: it runs only once per start, records the
 * version code, updates an outdated album and reports a new install. The reporter keeps a static
 * instance and a static failedUrl, which the tests reset through reflection so that no earlier
 * test's state changes the result. The report body is a form, and type reads its type field.
 */
package com.lorrelix.baseapp

import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.common.util.info.ChannelStatReporter
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * single throws unless exactly one field starts with "type=", so a missing or repeated field
     * fails the test.
     */
    private fun type(form: String) = form.split("&").single { it.startsWith("type=") }

    @Test
    fun initServicesRunsOnceUpdatesAlbumsAndReportsTheNewInstall() {
        val server = Server.start()
        // The reporter keeps the context of its first use; an earlier test may have made it.
        ChannelStatReporter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // An album at version 1 with a stray file, so the update is visible both in the new
        // version and in the removed file.
        val album = File(app.filesDir, "expression/gif_alai")
        album.mkdirs()
        File(album, "album.json").writeText("""{"name":"gif_alai","version":"1"}""")
        File(album, "old.gif").writeText("old")

        AppInitializer.getInstance().initServices(app)
        // Called twice, yet only one install report is sent, which shows the second call does
        // nothing.
        AppInitializer.getInstance().initServices(app)

        assertTrue(CrashReport.isInstalled())
        assertEquals(192, PreferenceUtils.getInt(app, "APPLICATION_VERSION_CODE", -1))
        // The album update runs in the background, so the test waits for version "2" in
        // album.json.
        waitFor("album update") { File(album, "album.json").readText().contains("\"2\"") }
        assertTrue(File(album, "1.png").isFile && File(album, "2.gif").isFile)
        // The update replaces the album's files rather than adding to them.
        assertFalse(File(album, "old.gif").exists())
        // The notified flag's key starts with the version name, so each version reports its
        // install once.
        waitFor("install report") { PreferenceUtils.getBoolean(app, "1.12.88installation_server_notified", false) }
        val reports = server.requests("/api/channel_stat")
        assertEquals(1, reports.size)
        assertEquals("type=1", type(reports[0].bodyText()))
        server.stop()
    }

    @Test
    fun aNewInstallWhoseReportFailedIsReportedAsNewAtTheNextStart() {
        ChannelStatReporter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val failed = ChannelStatReporter::class.java.getDeclaredField("failedUrl").apply { isAccessible = true }
        // Reset to "" so the wait below can see the failure of this test's own report.
        failed.set(null, "")
        Server.down()
        AppInitializer.getInstance().initServices(app)
        waitFor("failed report") { failed.get(null) != "" }

        val server = Server.start()
        AppInitializer.getInstance().setReady(true)
        // After a failed first report, a later run with the server up still sends type=1, the
        // value a new install gets.
        AppInitializer.getInstance().initServices(app)
        waitFor("install report") { server.requests("/api/channel_stat").isNotEmpty() }
        assertEquals("type=1", type(server.requests("/api/channel_stat")[0].bodyText()))
        server.stop()
    }
}
