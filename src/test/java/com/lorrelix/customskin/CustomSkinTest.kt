package com.lorrelix.customskin

import android.app.Activity
import android.graphics.Paint
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.baselibrary.widgets.ColorSeekBar
import com.lorrelix.customskin.me.MyCustomSkinActivity
import com.lorrelix.customskin.me.launchCustomSkin
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.Screens
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomSkinTest {
    private val app = RuntimeEnvironment.getApplication()

    private val host = Robolectric.setupActivity(Activity::class.java)

    private fun nextStarted() = shadowOf(host).nextStartedActivity

    @Test
    fun launchOpensTheEditorUntilASkinIsSavedThenTheListNewestFirst() {
        val dir = File(FileUtils.getCustomSkinDir(app))
        dir.deleteRecursively()
        launchCustomSkin(host, "setting")
        assertEquals(CustomSkinActivity::class.java.name, nextStarted().component!!.className)

        for ((name, time) in listOf("spring" to 100, "autumn" to 300, "winter" to 200)) {
            File(dir, name).mkdirs()
            File(dir, "$name/skin.json").writeText("""{"publish_time": $time}""")
        }
        launchCustomSkin(host, "setting")
        val intent = nextStarted()
        assertEquals(MyCustomSkinActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MyCustomSkinActivity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.my_skin_recycler)
        waitFor("skins") { recycler.childCount == 4 }
        val names = (0 until 4).map { (recycler.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf(app.getString(R.string.custom_skin_new), "autumn", "winter", "spring"), names)

        recycler.getChildAt(0).performClick()
        assertEquals(CustomSkinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTappedFontAndTheColourBarReachTheEditor() {
        val activity = Robolectric.setupActivity(CustomSkinActivity::class.java)
        val preview = activity.findViewById<TextView>(R.id.custom_skin_preview)
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("fonts") { recycler.adapter!!.itemCount == 1 + 8 + 1 && recycler.findViewHolderForAdapterPosition(3) != null }
        val bar = (recycler.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0) as ColorSeekBar
        recycler.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val width = { t: Typeface -> Paint().apply { typeface = t; textSize = 40f }.measureText("Аа Әә") }
        assertEquals(width(Typeface.createFromAsset(app.assets, "fonts/ru_ante.ttf")), width(preview.typeface), 0.01f)

        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.width * 0.25f, 5f, 0))
        assertEquals(0xFFE53935.toInt(), preview.currentTextColor)
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.width * 0.75f, 5f, 0))
        assertEquals(0xFF1E88E5.toInt(), preview.currentTextColor)
        Screens.capture(activity, "CustomSkinActivity")
    }
}
