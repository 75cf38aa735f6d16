/*
 * Runs the whole app once under Robolectric and logs each stage to standard output. The server
 * comes up first and goes down last, so every screen and service started in between has something
 * to answer its requests. Services are started before any screen, and the listing of the unpacked
 * skin and music folders shows what they put in place. The try-the-keyboard screen is opened a
 * second time only after its preview ad has arrived, because the screen reads the ad when it is
 * set up.
 */
package com.lorrelix.start

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorrelix.baseapp.AppInitializer
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.softkeyboard.view.InputTestActivity
import com.lorrelix.test.Ime
import com.lorrelix.test.Screens
import com.lorrelix.test.Server
import com.lorrelix.test.waitFor
import com.lorrelix.util.InputPreviewDataUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start in its host: the backend stand-in starts, Robolectric creates the
 * application from the manifest (BaseApp), then each screen the manifest declares is started and
 * drawn to target/screens/<name>.png. Last the keyboard service comes up on the try-the-keyboard
 * screen's field, a word is typed through it, and the screen with the keyboard is drawn to
 * target/screens/keyboard.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    @Test
    fun start() {
        // Started before the application is touched and stopped only at the end of start.
        val server = Server.start()
        println("backend stand-in at ${server.url()}")
        val app = RuntimeEnvironment.getApplication()
        println("started application ${app.javaClass.name} (${app.packageName})")
        println("skins: ${SkinManager.getSkins().joinToString { it.name }}; current ${SkinManager.getCurrentSkin().name}")
        // The cast holds only when the manifest's application class is a KeyboardApp; otherwise it
        // throws ClassCastException here.
        println("keyboards: ${(app as KeyboardApp).configSource.configs.joinToString { it.name }}")
        AppInitializer.getInstance().initServices(app)
        // File.list() gives null for a missing folder, so a folder that was not unpacked prints as
        // null rather than an empty list.
        println("services started; unpacked: ${File(app.filesDir, "skins").list()?.sorted()}, ${File(app.filesDir, "music").list()?.sorted()}")
        // Without GET_ACTIVITIES the activities array is not filled in; it can still be null,
        // which orEmpty turns into no loop at all.
        val activities = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty()
        for (info in activities) {
            // Such an activity has to finish before it resumes, and setup() drives every activity
            // through resume, so there would be no screen to draw.
            if (info.theme == android.R.style.Theme_NoDisplay) {
                println("not started ${info.name}: it shows nothing, it only opens another app")
                continue
            }
            // Class.forName yields Class<*>; the cast holds because the manifest lists only
            // activities.
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<out Activity>
            // setup() runs create, start, postCreate, resume and makes the window visible, so the
            // layout exists when it is captured.
            val activity = Robolectric.buildActivity(type).setup().get()
            println("started ${info.name}: ${Screens.capture(activity, type.simpleName)}")
        }
        // Runs after the loop so the ad requested while the screens started has had time to
        // arrive.
        typeOnTheTryScreen()
        server.stop()
    }

    /** Opens the try-the-keyboard screen again (now with its preview ad) and types on it. */
    private fun typeOnTheTryScreen() {
        // Blocks until the ad has loaded; a screen built before that would show no ad.
        waitFor("preview ad") { InputPreviewDataUtils.getInstance().ad != null }
        val screen = Robolectric.buildActivity(InputTestActivity::class.java).setup().get()
        // The ad image is loaded asynchronously after setup, so the capture waits for its
        // drawable.
        waitFor("ad image") { screen.findViewById<ImageView>(R.id.input_test_ad_image).drawable != null }
        val field = screen.findViewById<EditText>(R.id.input)
        val (keyboard, inputView) = Ime.start(field)
        // The candidate bar is the first child of the keyboard view's parent, and the bar's first
        // child is the row of word views.
        val bar = (keyboard.keyboardView.parent as ViewGroup).getChildAt(0) as ViewGroup
        val row = bar.getChildAt(0) as ViewGroup
        // Reads the row again on each call; children that are not TextViews are skipped, so an
        // empty list means no candidates are shown yet.
        val words = { (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() } }
        // The engine loads in the background, so each round types the probe letter, checks for
        // candidates and then sends code -5, repeating until a round sees words.
        waitFor("engine") { keyboard.handleKeyCode('с'.code); val ready = words().isNotEmpty(); keyboard.handleKeyCode(-5); ready }
        "сәле".forEach { keyboard.handleKeyCode(it.code) }
        waitFor("candidates") { words().isNotEmpty() }
        println("keyboard service ${keyboard.javaClass.name} typed \"${field.text}\"; candidates: ${words()}")
        println("keyboard: ${captureWithKeyboard(screen, inputView)}")
    }

    /** Draws the screen resized above the keyboard's input view, and the input view at the bottom. */
    private fun captureWithKeyboard(activity: Activity, inputView: View): File {
        // Mimics a window resized above the keyboard. Example: a 1920-pixel-high screen and a
        // 600-pixel input view give top = 1320, so the decor is laid out 1320 high and the input
        // view is drawn from y = 1320 to the bottom.
        val metrics = activity.resources.displayMetrics
        inputView.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        inputView.layout(0, 0, metrics.widthPixels, inputView.measuredHeight)
        // height is read after layout, which sets it to the measured height; read before layout,
        // it would still be 0.
        val top = metrics.heightPixels - inputView.height
        val decor = activity.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(top, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, metrics.widthPixels, top)
        // The bitmap covers the full screen, with the decor in the upper part and the input view
        // in the lower part.
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // Moves the origin to the keyboard's top so the input view, laid out at (0, 0), lands at
        // the bottom of the bitmap.
        canvas.translate(0f, top.toFloat())
        inputView.draw(canvas)
        // The path is relative to the working directory, and the target/screens folder has to
        // exist already for outputStream to open it.
        val file = File("target/screens/keyboard.png")
        // use closes the stream even if compress throws; PNG is lossless, so the quality value 100
        // has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
