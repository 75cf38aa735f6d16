package com.lorrelix.start

import android.app.Activity
import android.content.pm.PackageManager
import com.lorrelix.baseapp.AppInitializer
import com.lorrelix.keyboard.config.KeyboardApp
import com.lorrelix.softkeyboard.skin.SkinManager
import com.lorrelix.test.Screens
import com.lorrelix.test.Server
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
 * drawn to target/screens/<name>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStart {
    @Test
    fun start() {
        val server = Server.start()
        println("backend stand-in at ${server.url()}")
        val app = RuntimeEnvironment.getApplication()
        println("started application ${app.javaClass.name} (${app.packageName})")
        println("skins: ${SkinManager.getSkins().joinToString { it.name }}; current ${SkinManager.getCurrentSkin().name}")
        println("keyboards: ${(app as KeyboardApp).configSource.configs.joinToString { it.name }}")
        AppInitializer.getInstance().initServices(app)
        println("services started; unpacked: ${File(app.filesDir, "skins").list()?.sorted()}, ${File(app.filesDir, "music").list()?.sorted()}")
        val activities = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities.orEmpty()
        for (info in activities) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(info.name) as Class<out Activity>
            val activity = Robolectric.buildActivity(type).setup().get()
            println("started ${info.name}: ${Screens.capture(activity, type.simpleName)}")
        }
        server.stop()
    }
}
