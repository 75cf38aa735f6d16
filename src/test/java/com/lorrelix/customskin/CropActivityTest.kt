/*
 * Drives CropActivity from a picture Uri to the file it writes. The confirm helper taps confirm,
 * checks that the screen stays open with its progress bar while the crop is written, then waits
 * for it to finish and returns the result intent. The tests then check the written JPEG, or,
 * without a picture, that no file exists. Native graphics mode makes bitmaps really encoded and
 * decoded.
 */
package com.lorrelix.customskin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.lorrelix.softkeyboard.kazakhstan.R
import com.lorrelix.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class CropActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun confirm(activity: CropActivity, resultCode: Int = Activity.RESULT_OK): Intent? {
        activity.findViewById<android.view.View>(R.id.confirm).performClick()
        // The screen waits for the write without blocking: its progress bar shows meanwhile.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.crop_progress).visibility)
        assertFalse(activity.isFinishing)
        // Finishing marks the end of the write, so the result code and intent are read only after
        // it.
        waitFor("crop written") { activity.isFinishing }
        assertEquals(resultCode, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun cropsAPictureToTheKeyboardsShapeAsAJpeg() {
        val picture = File(app.cacheDir, "photo.png")
        picture.outputStream().use {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 136, 229)) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val out = File(app.filesDir, "crops").apply { mkdirs() }
        val intent = Intent(app, CropActivity::class.java).setData(Uri.fromFile(picture)).putExtra("dir", out.path)
        val activity = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        // The picture loads asynchronously, so the test waits for the image view's drawable before
        // confirming.
        waitFor("picture") { activity.findViewById<ImageView>(R.id.crop_image).drawable != null }

        val result = confirm(activity)!!
        // A file Uri counts as an album pick, so EXTRA_FROM_CAMERA carries "album".
        assertEquals("album", result.getStringExtra(CropActivity.EXTRA_FROM_CAMERA))
        val image = File(result.getStringExtra("image")!!)
        assertEquals(out, image.parentFile)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(image.path, options)
        assertEquals("image/jpeg", options.outMimeType)
        // The square 400×400 source comes out with width over height near 1.3636, within 0.01, so
        // the crop follows the keyboard's shape rather than the source's.
        assertEquals(1.3636f, options.outWidth.toFloat() / options.outHeight, 0.01f)
    }

    @Test
    fun withoutAPictureNothingIsWrittenAndNoneIsReturned() {
        val activity = Robolectric.setupActivity(CropActivity::class.java)
        // Even when cancelled, the result still carries an image path, but no file was written at
        // it.
        val image = File(confirm(activity, Activity.RESULT_CANCELED)!!.getStringExtra("image")!!)
        assertFalse(image.exists())
    }
}
