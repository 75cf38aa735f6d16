/*
 * Checks the settings screen MainActivity: its labels, what each item starts, the language toggle,
 * the update check, sharing, the feedback badge, the voice hint and the keyboard's settings tool.
 * start keeps the ActivityController, so tests can pause and resume the activity and can fetch it
 * again after it is recreated. Tests that need network answers start the Server before the
 * activity and stop it at the end, and Server.down makes requests fail.
 */
package com.lorrelix

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.customskin.CustomSkinActivity
import com.lorrelix.fragment.settings.SettingFragment
import com.lorrelix.fragment.settings.SettingItem
import com.lorrelix.ime.keyboard.keyboardConfigActivity
import com.lorrelix.ime.slide.SlideSettingActivity
import com.lorrelix.ime.tool.ToolBarActivity
import com.lorrelix.ime.userdict.DictLangActivity
import com.lorrelix.quicktext.QuickTextSortActivity
import com.lorrelix.setting.BackupActivity
import com.lorrelix.setting.EnginePredictActivity
import com.lorrelix.setting.FeedActivity
import com.lorrelix.setting.HelpActivity
import com.lorrelix.setting.font.FontSettingActivity
import com.lorrelix.setting.music.VoVSettingActivity
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.translate.TapTranslateHelpActivity
import com.lorrelix.space.ManageSpaceActivity
import com.lorrelix.view.candidate.CustomCandidateView
import com.lorrelix.test.Ime
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Holds the controller for the last started activity; the language test reads the recreated
     * activity from it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun start(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller.get()
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Runs everything posted to the main looper, such as the recreation that follows a language
     * change.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun showsTheSettingsPageWithTheAppVersion() {
        val activity = start()
        assertEquals("Баптаулар", activity.text(R.id.toolbar_title))
        assertEquals("Нұсқа 1.12.88", activity.text(R.id.current_version))
    }

    @Test
    fun eachItemOpensTheScreenItNames() {
        val activity = start()
        val screens = mapOf(
            R.id.keyboard_setting to keyboardConfigActivity::class.java, R.id.slide_setting to SlideSettingActivity::class.java,
            R.id.keyboard_music to VoVSettingActivity::class.java, R.id.help to HelpActivity::class.java,
            R.id.feedback to FeedActivity::class.java, R.id.font_setting to FontSettingActivity::class.java,
            R.id.engine_skin to CustomSkinActivity::class.java, R.id.tool_bar to ToolBarActivity::class.java,
            R.id.quick_setting to QuickTextSortActivity::class.java, R.id.backup_sync to BackupActivity::class.java,
            R.id.dict_setting to DictLangActivity::class.java, R.id.engine_predict_setting to EnginePredictActivity::class.java,
            R.id.translate_setting to TapTranslateHelpActivity::class.java, R.id.clear_storage to ManageSpaceActivity::class.java)
        for ((id, screen) in screens) {
            activity.click(id)
            // nextStartedActivity takes the intent off the queue, so each click is checked against
            // exactly the one start it caused.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        val links = mapOf(R.id.vk to "https://youtube.com/@exampleapp", R.id.facebook to "https://www.facebook.com/exampleapp/",
            R.id.instagram to "https://www.instagram.com/exampleapp/")
        // Social items open their page with ACTION_VIEW and the page as the intent's data.
        for ((id, url) in links) {
            activity.click(id)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals(url, started.dataString)
        }
        activity.click(R.id.score)
        // The rate item starts nothing and shows a dialog with the rate message instead.
        assertEquals(activity.getString(R.string.rate_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.action_dialog_message).text.toString())
    }

    @Test
    fun theLanguageToggleSwitchesThePageBetweenKazakhAndRussian() {
        var activity = start()
        assertTrue(activity.findViewById<View>(R.id.lang_nor).isSelected)
        // Switching language recreates the activity, so after idle the old reference no longer
        // shows the page and controller.get() is read again.
        activity.click(R.id.lang_ru)
        idle()
        activity = controller.get()
        assertEquals("Настройки", activity.text(R.id.toolbar_title))
        assertEquals("Проверить обновления", activity.text(R.id.check_update))
        assertTrue(activity.findViewById<View>(R.id.lang_ru).isSelected)
        activity.click(R.id.lang_nor)
        idle()
        activity = controller.get()
        assertEquals("Баптаулар", activity.text(R.id.toolbar_title))
    }

    @Test
    fun checkUpdateOffersANewerVersionAndToastsOtherwise() {
        val server = Server.start()
        val activity = start()
        activity.click(R.id.check_update)
        // ProgressDialog is itself an AlertDialog and is shown while checking, so the wait skips
        // it until the result dialog appears.
        waitFor("update dialog") { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog } }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("1. Жаңа тақырыптар\n2. Болжау жақсартылды", shadowOf(dialog).message.toString())
        // Accepting the dialog opens the store page for the app's package with ACTION_VIEW.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val download = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan", download.dataString)
        server.stop()

        val data = File(tmp.root, "updates.example/api/app").apply { mkdirs() }
        // The server now reports version code 192, the same as the installed one
        // (AppInitializerTest reads 192 from APPLICATION_VERSION_CODE), so the check answers with
        // the already-newest toast instead of a dialog.
        File(data, "get_version.json").writeText("""{"data": {"ver_info": {"new_vercode": 192}}}""")
        // The data folder is taken from this property when the server starts, so it is cleared
        // straight after start to keep it from reaching later servers.
        System.setProperty("stub.server.data", tmp.root.path)
        val same = Server.start()
        System.clearProperty("stub.server.data")
        activity.click(R.id.check_update)
        waitFor("newest toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.ime_already_newest) }
        same.stop()

        // With the server down the request fails and only the error toast follows.
        Server.down()
        activity.click(R.id.check_update)
        waitFor("error toast") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.ime_check_update_error) }
    }

    @Test
    fun shareOpensTheChooserWithTheServersShareText() {
        val server = Server.start()
        val activity = start()
        // The share text comes from a config the activity fetches on start; clicking before it is
        // saved would not share the server's text.
        waitFor("share config") { PreferenceUtils.hasKey("share_url_3") }
        activity.click(R.id.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real share intent, whose text is the message followed by the store
        // link with a share referrer.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Қазақша жылдам жазатын пернетақта: сөздерді болжайды, тақырыптары көп.\n\n" +
            "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan&referrer=utm_source%3Dshare",
            share.getStringExtra(Intent.EXTRA_TEXT))
        server.stop()
    }

    @Test
    fun theFeedbackBadgeFollowsSetFeedbackBadge() {
        val activity = start()
        val fragment = activity.supportFragmentManager.fragments[0] as SettingFragment
        // Index 2 of the relative compound drawables is the end drawable, where the badge is
        // shown.
        val badge = { activity.findViewById<SettingItem>(R.id.feedback).compoundDrawablesRelative[2] }
        assertNull(badge())
        fragment.setFeedbackBadge(true)
        assertNotNull(badge())
        fragment.setFeedbackBadge(false)
        assertNull(badge())
        // The saved flag shows it on resume; opening feedback clears the flag.
        PreferenceUtils.putBoolean(activity, "FEED_SETTING_FRAG_RED", true)
        controller.pause().resume()
        assertNotNull(badge())
        activity.click(R.id.feedback)
        controller.pause().resume()
        assertNull(badge())
    }

    @Test
    fun voiceWithoutGoogleVoiceShowsTheHint() {
        val activity = start()
        // With activity checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which the voice item answers with the hint toast.
        shadowOf(activity.application).checkActivities(true)
        activity.click(R.id.voice_setting)
        assertEquals(activity.getString(R.string.google_voice_no_active_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theKeyboardsSettingsToolOpensThePage() {
        val host = Robolectric.setupActivity(Activity::class.java)
        val editor = EditText(host)
        // A plain activity hosts the field, so the click can only reach MainActivity by starting
        // it.
        host.setContentView(editor)
        val (service, _) = Ime.start(editor)
        // The same bar lookup as the keyboard shows it: the first child of the keyboard view's
        // parent, then its first child for the icon row.
        val bar = (service.keyboardView.parent as ViewGroup).getChildAt(0) as CustomCandidateView
        val icons = bar.getChildAt(0) as ViewGroup
        (0 until icons.childCount).map { icons.getChildAt(it) }
            .first { it.contentDescription == host.getString(R.string.setting) }.performClick()
        // The start is recorded on the application, since the click comes from the keyboard and
        // not from the host activity.
        assertEquals(MainActivity::class.java.name, shadowOf(host.application).nextStartedActivity.component!!.className)
    }
}
