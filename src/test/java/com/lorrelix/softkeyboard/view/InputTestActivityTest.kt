/*
 * Tests the input test screen when it is opened from a skin. Each test calls
 * InputTestActivity.startFromSkin, builds the activity from the intent that call started, and
 * opens and then closes the keyboard service on its field through Ime. They check two things.
 * Closing the keyboard shows the share group, with buttons only for the sharing apps installed. A
 * preview ad fetched from the test server is shown on the next visit and hidden by its close
 * button. A current skin is set before each test, and every controller started is taken down after
 * it.
 */
package com.lorrelix.softkeyboard.view

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Ime
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import com.lorrelix.util.InputPreviewDataUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InputTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer
    /**
     * Holds every activity controller built, so tearDown can pause, stop and destroy each one in
     * turn.
     */
    private val started = mutableListOf<ActivityController<InputTestActivity>>()

    @Before
    fun setUp() {
        server = Server.start()
        // Makes the first downloaded skin current before any screen or keyboard is made; indexing
        // [0] needs at least one downloaded skin.
        SkinManager.setCurrentSkin(app, SkinManager.getDownloadedSkins(app)[0])
    }

    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * Makes the package manager report the package as installed, which is what the share buttons
     * depend on.
     */
    private fun install(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })

    /** Starts the screen from a skin as the app does, and the keyboard on its field. */
    private fun startFromSkin(): InputTestActivity {
        InputTestActivity.startFromSkin(app, "skin_detail")
        // startFromSkin only records a start on the application, so the intent it started is taken
        // back and used to build and set up the activity here.
        val controller = Robolectric.buildActivity(InputTestActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        started += controller
        return controller.get()
    }

    /** The keyboard opens on the field and then closes, as when the user is done typing. */
    private fun typeAndClose(activity: InputTestActivity) {
        // Only the service is needed; the editor is the started activity's own input field.
        val (service, _) = Ime.start(activity.findViewById(R.id.input))
        service.onWindowShown()
        service.onWindowHidden()
        // Runs main-thread work delayed up to 300 ms, so whatever the screen posts after the
        // keyboard hides has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    private fun visibility(activity: InputTestActivity, id: Int) = activity.findViewById<View>(id).visibility

    @Test
    fun fromSkinItSharesOnceTheKeyboardClosesAndShowsThePreviewAd() {
        install("com.whatsapp")
        val first = startFromSkin()
        // On the first visit no preview ad has loaded yet, so its image stays gone.
        assertEquals(View.GONE, visibility(first, R.id.input_test_ad_image))
        typeAndClose(first)
        assertEquals(View.VISIBLE, visibility(first, R.id.share_group))
        assertEquals(View.VISIBLE, visibility(first, R.id.share_whatsapp))
        assertEquals(View.GONE, visibility(first, R.id.share_facebook))
        // The ad loads in the background from the test server and is read from the
        // InputPreviewDataUtils singleton, which outlives this activity.
        waitFor("preview ad") { InputPreviewDataUtils.getInstance().ad != null }
        first.finish()

        val second = startFromSkin()
        // The second screen finds the ad already loaded and shows it from the start.
        assertEquals(View.VISIBLE, visibility(second, R.id.input_test_ad_image))
        second.findViewById<View>(R.id.ad_close).performClick()
        assertEquals(View.GONE, visibility(second, R.id.input_test_ad_image))
        assertEquals(View.GONE, visibility(second, R.id.ad_close))
    }

    @Test
    fun instagramAloneIsEnoughForTheShareGroup() {
        // Only Instagram is installed here, and that alone is enough to show the group.
        install("com.instagram.android")
        val activity = startFromSkin()
        typeAndClose(activity)
        assertEquals(View.VISIBLE, visibility(activity, R.id.share_group))
        assertEquals(View.VISIBLE, visibility(activity, R.id.share_ins))
    }
}
