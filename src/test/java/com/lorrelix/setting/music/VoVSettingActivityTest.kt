/*
 * Robolectric tests for VoVSettingActivity, the key sound screen. They cover the list of bundled
 * and server sounds, picking a bundled sound and hearing it on a key press through the input
 * service, and downloading a server sound zip or rejecting a broken one. They also cover the list
 * with the server down or with a kept answer, and a floating button that follows keyboard
 * visibility. The chosen sound is read from the "selected_music" preference, and an installed
 * sound is key.wav under files/music/<name>.
 */
package com.lorrelix.setting.music

import android.graphics.drawable.BitmapDrawable
import android.media.SoundPool
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.ime.LorrelixSoftKeyboard
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.sound.SoundManager
import com.lorrelix.test.Ime
import com.lorrelix.test.Screens
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.After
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VoVSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // The start unpacks the bundled sounds and loads the key sound on a thread of its own.
        Thread.getAllStackTraces().keys.filter { it.name.endsWith("com.lorrelix.baseapp.BaseApp") }.forEach { it.join() }
        server = Server.start()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(): Pair<VoVSettingActivity, RecyclerView> {
        val activity = Robolectric.setupActivity(VoVSettingActivity::class.java)
        // The sound list is the first child of the fragment container.
        return activity to activity.findViewById<FrameLayout>(R.id.fragment).getChildAt(0) as RecyclerView
    }

    private fun tile(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * The click goes to the tile's vol_selected view, not to the tile itself.
     */
    private fun tap(list: RecyclerView, position: Int) = tile(list, position).findViewById<View>(R.id.vol_selected).performClick()

    private fun selected() = PreferenceUtils.getString(app, "selected_music", null)

    private fun installed(name: String) = File(app.filesDir, "music/$name/key.wav")

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun listsTheFiveBundledSoundsAndTheServers() {
        val (activity, list) = open()
        // header, five bundled, three from the server, footer
        waitFor("server sounds") { list.adapter!!.itemCount == 10 }
        // Bundled tiles show drawables made from their own resource ids, found through the shadow.
        assertEquals(R.drawable.keyclick, shadowOf(tile(list, 1).findViewById<ImageView>(R.id.vol_image).drawable).createdFromResId)
        assertEquals(R.drawable.sound_bubble, shadowOf(tile(list, 5).findViewById<ImageView>(R.id.vol_image).drawable).createdFromResId)
        waitFor("server icon") { tile(list, 6).findViewById<ImageView>(R.id.vol_image).drawable is BitmapDrawable }
        // The server sound's icon is fetched exactly once.
        assertEquals(1, server.requests("/key_sound/sound_dombra.png").size)
        Screens.capture(activity, "VoVSettingActivity")
        // With no sounds at all, the row after the header is the footer.
        assertEquals(MusicAdapter.TYPE_FOOTER, MusicAdapter(View(app), View(app)).getItemViewType(1))
    }

    @Test
    fun aTappedBundledSoundIsSavedAndPlaysOnTheNextKeyClick() {
        val (activity, list) = open()
        // Position 3 holds sound_typewriter, and a tap stores it at once without any download.
        tap(list, 3)
        assertEquals("sound_typewriter", selected())
        // The EditText is added to the activity so the input service has a field to type into.
        val editor = EditText(activity)
        activity.findViewById<ViewGroup>(R.id.fragment).addView(editor)
        val (service, _) = Ime.start(editor)
        service.handleKeyCode('а'.code)
        // Reads the private soundPool by reflection. Its shadow records played paths, which shows
        // the sound plays from the installed copy under filesDir.
        val pool = SoundManager::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(SoundManager.getInstance()) as SoundPool
        assertTrue(shadowOf(pool).wasPathPlayed(installed("sound_typewriter").absolutePath))
    }

    @Test
    fun aTappedServerSoundIsDownloadedUnpackedAndSelectedButABrokenZipIsNot() {
        val (_, list) = open()
        waitFor("server sounds") { list.adapter!!.itemCount == 10 }
        tap(list, 6)
        // The selection changes only after the zip has been downloaded and unpacked.
        waitFor("download") { selected() == "sound_dombra" }
        assertTrue(installed("sound_dombra").isFile)

        // Position 8's zip fails to install, so a toast appears, no folder is left behind and the
        // earlier selection stays.
        tap(list, 8)
        waitFor("failure") { ShadowToast.getLatestToast() != null }
        assertFalse(File(app.filesDir, "music/sound_bell").exists())
        assertEquals("sound_dombra", selected())
    }

    @Test
    fun withTheServerDownTheListTriesOnceMoreThenShowsTheErrorUnlessAnAnswerIsKept() {
        Server.down()
        val (first, list) = open()
        val error = first.findViewById<TextView>(R.id.music_error)
        waitFor("error") { error.text.isNotEmpty() }
        assertEquals(View.GONE, first.findViewById<View>(R.id.music_loading).visibility)
        // Seven rows are the header, the five bundled sounds and the footer, with no server
        // sounds.
        assertEquals(7, list.adapter!!.itemCount)

        // The last answer is kept, and shown when the server is down.
        server.stop()
        server = Server.start()
        val answered = open().second
        waitFor("server sounds") { answered.adapter!!.itemCount == 10 }
        Server.down()
        val (kept, keptList) = open()
        waitFor("kept sounds") { keptList.adapter!!.itemCount == 10 }
        assertEquals("", kept.findViewById<TextView>(R.id.music_error).text.toString())
    }

    @Test
    fun theFloatingButtonTogglesTheKeyboardAndFollowsIt() {
        val (activity, _) = open()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)
        // The floating button is the last child of the content root.
        val fab = root.getChildAt(root.childCount - 1) as ImageView
        val changes = mutableListOf<Boolean>()
        // The handler records every soft input visibility change in order.
        shadowOf(activity.getSystemService(InputMethodManager::class.java)).setSoftInputVisibilityHandler { changes += it }
        fab.performClick()
        // The host counts showSoftInput on the toolbar as shown; toggleSoftInput then flips it.
        assertEquals(listOf(true, false), changes)

        // The created service's window shown and hidden callbacks switch the button's selected
        // state.
        val service = Robolectric.buildService(LorrelixSoftKeyboard::class.java).create().get()
        service.onWindowShown()
        assertTrue(fab.isSelected)
        service.onWindowHidden()
        assertFalse(fab.isSelected)
    }
}
