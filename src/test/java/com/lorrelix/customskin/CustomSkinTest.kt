/*
 * Exercises the custom skin flow end to end: launchCustomSkin opens either the editor or the saved
 * list, the editor combines a cropped picture, a colour from the colour bar and a font into a
 * preview, and saving writes a skin directory, makes it current and opens the list. The running
 * keyboard from Ime.start is then checked for picking up the saved skin. It is also checked for
 * getting that skin back after another skin is chosen or SkinManager is rebuilt as at app start.
 * SkinManager's state is static, so colorSkin is reset after each test.
 */
package com.lorrelix.customskin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.constants.SkinFileLists
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import com.lorrelix.baselibrary.widgets.ColorSeekBar
import com.lorrelix.customskin.me.MyCustomSkinActivity
import com.lorrelix.customskin.me.launchCustomSkin
import com.lorrelix.keyboard.KeyboardView
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.test.Ime
import com.lorrelix.test.Screens
import com.lorrelix.test.answerPicker
import com.lorrelix.test.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTypeface
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CustomSkinTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A plain activity serves as the launcher, so the activities it starts can be read back with
     * nextStarted.
     */
    private val host = Robolectric.setupActivity(Activity::class.java)

    /**
     * Each call takes the next recorded start, so calls must follow the order of launches; a
     * skipped read shifts every later one.
     */
    private fun nextStarted() = shadowOf(host).nextStartedActivity

    @After
    fun noColourSkin() {
        // colorSkin is static and would otherwise carry a saved colour into the next test.
        SkinManager.colorSkin = null
    }

    /**
     * Reads the keyboard view's private keyTextColor field by reflection to see the colour
     * actually applied to the keys.
     */
    private fun keyColor(view: KeyboardView) =
        KeyboardView::class.java.getDeclaredField("keyTextColor").apply { isAccessible = true }.getInt(view)

    /**
     * Typefaces are compared by the width they give the same text at size 40, not by identity,
     * since an object freshly loaded from the asset need not be the one the preview holds.
     */
    private fun width(t: Typeface) = Paint().apply { typeface = t; textSize = 40f }.measureText("Аа Әә")

    @Test
    fun launchOpensTheEditorUntilASkinIsSavedThenTheListNewestFirst() {
        val dir = File(FileUtils.getCustomSkinDir(app))
        // With no saved skin, launchCustomSkin opens the editor; once skin directories exist
        // below, the same call opens the list.
        dir.deleteRecursively()
        launchCustomSkin(host, "setting")
        val editor = nextStarted()
        assertEquals(CustomSkinActivity::class.java.name, editor.component!!.className)
        val activity = Robolectric.buildActivity(CustomSkinActivity::class.java, editor).setup().get()
        activity.findViewById<View>(R.id.custom_skin_picture).performClick()
        answerPicker(activity, Intent.ACTION_PICK, File(app.cacheDir, "photo.png"))
        // The crop is cancelled, so nothing reaches the skin directory; the check below confirms
        // no file was written before saving.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(0, dir.list()!!.size)
        activity.findViewById<View>(R.id.custom_skin_save).performClick()
        // A save without a picture writes just skin.json and leaves a colourful colorSkin.
        val saved = dir.listFiles()!!.single()
        assertEquals(listOf("skin.json"), saved.list()!!.toList())
        assertTrue(SkinManager.colorSkin.isColorFul)
        // Save opens the list; reading that start here keeps the next nextStarted on the second
        // launch.
        nextStarted() // the list the save opened

        // Three hand-made skins with publish times 100, 300 and 200 test the ordering.
        for ((name, time) in listOf("spring" to 100, "autumn" to 300, "winter" to 200)) {
            File(dir, name).mkdirs()
            File(dir, "$name/skin.json").writeText("""{"publish_time": $time}""")
        }
        launchCustomSkin(host, "setting")
        val intent = nextStarted()
        assertEquals(MyCustomSkinActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(MyCustomSkinActivity::class.java, intent).setup().get()
        val recycler = list.findViewById<RecyclerView>(R.id.my_skin_recycler)
        waitFor("skins") { recycler.childCount == 5 }
        val names = (0 until 5).map { (recycler.getChildAt(it) as TextView).text.toString() }
        // The new-skin entry comes first, then the saved skin, then the others by publish_time
        // descending: autumn 300, winter 200, spring 100.
        assertEquals(listOf(app.getString(R.string.custom_skin_new), saved.name, "autumn", "winter", "spring"), names)

        // Tapping the new-skin entry leads back to the editor.
        recycler.getChildAt(0).performClick()
        assertEquals(CustomSkinActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    /** Opens the editor as the settings do, taps the third font and drags the colour bar to blue. */
    private fun editorWithFontAndColour(): CustomSkinActivity {
        // Deleting the directory makes launchCustomSkin open the editor rather than the list.
        File(FileUtils.getCustomSkinDir(app)).deleteRecursively()
        launchCustomSkin(host, "setting")
        val activity = Robolectric.buildActivity(CustomSkinActivity::class.java, nextStarted()).setup().get()
        val preview = activity.findViewById<TextView>(R.id.custom_skin_preview)
        // The font list's view is made again, as when paging away and back: one colour bar stays.
        val fonts = activity.supportFragmentManager.findFragmentById(R.id.custom_skin_content)!!
        // detach then attach with commitNow rebuild the fragment's view synchronously; the header
        // check below would catch a second colour bar added on the rebuild.
        activity.supportFragmentManager.beginTransaction().detach(fonts).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fonts).commitNow()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for all 1 + 8 + 1 items and for position 3 to be laid out, since it is clicked
        // next; position 0 is the header holding the bar.
        waitFor("fonts") { recycler.adapter!!.itemCount == 1 + 8 + 1 && recycler.findViewHolderForAdapterPosition(3) != null }
        val header = recycler.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        assertEquals(1, header.childCount)
        val bar = header.getChildAt(0) as ColorSeekBar
        recycler.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val now = SystemClock.uptimeMillis()
        // Down at a quarter of the bar's width sets one colour in the preview, and the move to
        // three quarters changes it, so the preview follows the drag and not only the first touch.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.width * 0.25f, 5f, 0))
        assertEquals(0xFFE53935.toInt(), preview.currentTextColor)
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.width * 0.75f, 5f, 0))
        assertEquals(0xFF1E88E5.toInt(), preview.currentTextColor)
        return activity
    }

    private fun save(activity: CustomSkinActivity): File {
        activity.findViewById<View>(R.id.custom_skin_save).performClick()
        // Saving finishes the editor at once; the directory then holds exactly one skin, which
        // single() enforces.
        assertTrue(activity.isFinishing)
        return File(FileUtils.getCustomSkinDir(app)).listFiles()!!.single()
    }

    /** Opens the list as the editor's save does; it pulls up the keyboard on the try screen, whose launch guard is then cleared. */
    private fun savedList(activity: CustomSkinActivity): RecyclerView {
        val list = Robolectric.buildActivity(MyCustomSkinActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // launching is static, so it is set through the field with a null receiver and stays
        // cleared for the rest of the run.
        assertEquals(InputTestActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        InputTestActivity::class.java.getDeclaredField("launching").apply { isAccessible = true }.setBoolean(null, false)
        val skins = list.findViewById<RecyclerView>(R.id.my_skin_recycler)
        // Two rows: the new-skin entry and the one saved skin.
        waitFor("skins") { skins.childCount == 2 }
        return skins
    }

    /**
     * Native graphics mode lets the crop really decode and encode the picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureAColourAndAFontShowInThePreviewAndAreSavedAsASkinListedFirst() {
        val activity = editorWithFontAndColour()
        val preview = activity.findViewById<TextView>(R.id.custom_skin_preview)
        // The preview uses ru_ante.ttf, matched by measured width within 0.01.
        assertEquals(width(Typeface.createFromAsset(app.assets, "fonts/ru_ante.ttf")), width(preview.typeface), 0.01f)
        val picture = File(app.cacheDir, "photo.png")
        picture.outputStream().use {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(67, 160, 71)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        activity.findViewById<View>(R.id.custom_skin_picture).performClick()
        answerPicker(activity, Intent.ACTION_PICK, picture)
        // The picker's answer makes the editor start the crop; that intent runs for real in
        // CropActivity, and its result is fed back to the editor.
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        val cropActivity = Robolectric.buildActivity(CropActivity::class.java, crop).setup().get()
        waitFor("picture") { cropActivity.findViewById<ImageView>(R.id.crop_image).drawable != null }
        cropActivity.findViewById<View>(R.id.confirm).performClick()
        waitFor("crop written") { cropActivity.isFinishing }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropActivity).resultIntent)
        // The preview background is the cropped bitmap, with the same 1.3636 ratio CropActivity
        // produces from a square source.
        assertEquals(1.3636f, (preview.background as BitmapDrawable).bitmap.let { it.width.toFloat() / it.height }, 0.01f)
        Screens.capture(activity, "CustomSkinActivity")

        val saved = save(activity)
        // A picture adds bkg_keyboard.png next to skin.json.
        assertEquals(setOf("skin.json", "bkg_keyboard.png"), saved.list()!!.toSet())
        assertEquals(saved.name, SkinManager.getCurrentSkin().name)
        // Position 1 is the first skin after the new-skin entry.
        assertEquals(saved.name, (savedList(activity).getChildAt(1) as TextView).text.toString())
    }

    @Test
    fun theSavedPictureColourAndFontReachTheRunningKeyboardAndATappedSavedSkinBringsThemBack() {
        val (service, _) = Ime.start(EditText(app))
        // Lambdas, so each read sees the keyboard view as it is at that moment, including after
        // refreshKeyboard or a new input view.
        val font = { (shadowOf(service.keyboardView.keyTypeface) as ShadowTypeface).fontDescription.familyName }
        val background = { (service.keyboardView.parent as View).background }
        val activity = editorWithFontAndColour()
        val cropped = File(app.cacheDir, "cropped.png")
        // A raw drawable is copied to a file and returned as the crop result directly, so
        // CropActivity does not run in this test.
        cropped.outputStream().use { app.resources.openRawResource(R.drawable.sg_inputview_bkg).copyTo(it) }
        activity.findViewById<View>(R.id.custom_skin_picture).performClick()
        answerPicker(activity, Intent.ACTION_PICK, cropped)
        val crop = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("image", cropped.path))
        val saved = save(activity)
        // Saving stores the skin's directory name under current_skin_name and applies the colour
        // and picture to the running keyboard right away.
        assertEquals(saved.name, PreferenceUtils.getString(app, "current_skin_name", ""))
        assertEquals(0xFF1E88E5.toInt(), keyColor(service.keyboardView))
        assertTrue(background() is BitmapDrawable)
        val skins = savedList(activity)
        // The font is read only after a new input view starts.
        service.onStartInputView(EditorInfo(), false)
        assertEquals("fonts/ru_ante.ttf", font())

        // Switching to the first redesigned skin with the default font gives a plain colour
        // background, so the checks after the tap show that the picture came back.
        SkinManager.setCurrentSkin(app, SkinManager.getRedesignedSkins(app)[0])
        PreferenceUtils.putString(app, "DEFAULT_FONT", "default")
        service.refreshKeyboard()
        assertTrue(background() is ColorDrawable)
        // Tapping the saved skin in the list makes it current again, and its colour, font and
        // background return.
        skins.getChildAt(1).performClick()
        service.onStartInputView(EditorInfo(), false)
        assertEquals(0xFF1E88E5.toInt(), keyColor(service.keyboardView))
        assertEquals("fonts/ru_ante.ttf", font())
        assertTrue(background() is BitmapDrawable)

        // A font is chosen, then the app starts again: BaseApp's skin lines on a fresh SkinManager bring
        // the custom skin back and leave the chosen font.
        PreferenceUtils.putString(app, "DEFAULT_FONT", "default")
        (SkinManager::class.java.getDeclaredField("skins").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With the skins map emptied by reflection above and colorSkin reset, the saved skin can
        // come back only through the two calls below.
        SkinManager.colorSkin = null
        SkinManager.registerDefaultSkins(app, app.getString(R.string.skin_fantasy), app.getString(R.string.skin_grass), app.getString(R.string.skin_classic))
        SkinManager.loadSkins(app, SkinFileLists.getSkinPackageNames(), SkinFileLists.getIconFileNames(), false)
        // The current skin name and the restored key colour are compared together as one pair.
        assertEquals(saved.name to 0xFF1E88E5.toInt(), SkinManager.getCurrentSkin().name to SkinManager.colorSkin.keyColor)
        assertEquals("default", PreferenceUtils.getString(app, "DEFAULT_FONT", ""))
    }
}
