/*
 * Checks what the application's start leaves behind and how the emoji combo list is fetched. The
 * first test reads the state that start produced: the registered skins, the current skin, files
 * unpacked into filesDir, the keyboard layouts in the config source and migrated preferences. The
 * second drives EmojiconHelper against the stub Server, first while it answers and then after
 * Server.down, through one shared callback.
 */
package com.lorrelix.baseapp

import android.graphics.Typeface
import android.view.emojicon.ComboLoader
import android.view.emojicon.EmojiconHelper
import android.view.emojicon.bean.ComboInfo
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseAppStartTest {
    /**
     * The Robolectric application is cast to BaseApp, so its start has already run before any test
     * body.
     */
    private val app = RuntimeEnvironment.getApplication() as BaseApp

    @Test
    fun startRegistersSkinsUnpacksFilesBuildsKeyboardsAndMigratesSettings() {
        val names = SkinManager.getSkins().map { it.name }
        assertTrue(names.containsAll(listOf(app.getString(R.string.skin_fantasy), app.getString(R.string.skin_grass), app.getString(R.string.skin_classic))))
        assertEquals(app.getString(R.string.skin_classic), SkinManager.getCurrentSkin().name)
        assertTrue(File(app.filesDir, "skins/skin_snow/skin.json").isFile)
        assertTrue(names.contains("skin_snow"))
        assertTrue(File(app.filesDir, "skins/icons/ic_key_enter.png").isFile)
        // Only the key sounds are waited for, so they arrive later than the skin files checked
        // just above, which must already be in place.
        waitFor("key sounds") { File(app.filesDir, "music/sound_bubble/key.wav").isFile }

        val configs = (app as KeyboardApp).configSource.configs.map { it.name }
        assertTrue(configs.containsAll(listOf("cyrillic", "russian", "latin", "english")))

        assertNotSame(Typeface.DEFAULT, Typeface.MONOSPACE)
        assertTrue(PreferenceUtils.hasKey("IS_AUTO_CORRECT_COMMIT_OPEN_AR"))
        assertTrue(PreferenceUtils.getBoolean("IS_AUTO_CORRECT_UPDATE", false))
    }

    @Test
    fun comboListComesFromTheServerOrFails() {
        val server = Server.start()
        var combos: List<ComboInfo>? = null
        var failed: String? = null
        val callback = object : ComboLoader.Callback {
            override fun onLoaded(list: List<ComboInfo>) { combos = list }
            override fun onFailed(message: String) { failed = message }
        }
        // Clearing the cache makes the load ask the server instead of answering from a list kept
        // from earlier.
        EmojiconHelper.clearCache()
        EmojiconHelper.loadCombos(callback)
        waitFor("combos") { combos != null }
        assertEquals("😂😂😂", combos!![0].combo)
        assertTrue(server.requests("/api/list/get/").isNotEmpty())
        server.stop()

        // The same callback is reused: combos is already set from the first load, so only failed
        // can show the outcome of this one.
        Server.down()
        EmojiconHelper.clearCache()
        EmojiconHelper.loadCombos(callback)
        waitFor("failure") { failed != null }
    }
}
