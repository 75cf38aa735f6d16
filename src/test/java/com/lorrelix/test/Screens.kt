/*
 * Renders a view, or an activity's whole window, into a PNG at target/screens under the working
 * directory and returns that file.
 */
package com.lorrelix.test

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

/** Draws a started screen into target/screens/<name>.png, as a user would see it. */
object Screens {
    fun capture(activity: Activity, name: String): File = capture(activity.window.decorView, name)

    fun capture(view: View, name: String): File {
        // A view that has not been laid out is zero-sized, and createBitmap throws for a zero
        // size, so the view is first measured at screen width and at most screen height.
        if (view.width == 0 || view.height == 0) {
            val metrics = view.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST)
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        // mkdirs creates target/screens on first use; a file with the same name is overwritten.
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
