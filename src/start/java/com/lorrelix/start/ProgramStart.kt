package com.lorrelix.start

import android.app.Activity
import android.content.pm.PackageManager
import org.robolectric.RuntimeEnvironment
import com.lorrelix.test.Screens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start in its host: Robolectric creates the application from the manifest, then
 * each screen the manifest declares is started and drawn to target/screens/<name>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        println("started application ${context.javaClass.name} (${context.packageName})")
        val activities = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty()
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<out Activity>
            val activity = Robolectric.buildActivity(type).setup().get()
            println("started ${info.name}: ${Screens.capture(activity, type.simpleName)}")
        }
    }
}
