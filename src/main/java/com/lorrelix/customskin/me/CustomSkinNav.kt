/*
 * Chooses which skin screen to open and reports a "customSkin" event before starting it.
 * launchCustomSkin opens the saved-skins list when the custom skin directory holds at least one
 * file, and the skin editor otherwise; launchSavedSkins always opens the list and adds a true flag
 * under PULL_UP_INPUT_METHOD.
 */
package com.lorrelix.customskin.me

import android.content.Context
import android.content.Intent
import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.utils.FileUtils
import com.lorrelix.customskin.CustomSkinActivity
import java.io.File

val PULL_UP_INPUT_METHOD = "sdfas"

fun launchCustomSkin(context: Context?, from: String) {
    val dir = FileUtils.getCustomSkinDir(BaseApp.instance)
    val customSkinDir = File(dir)
    // A missing directory, or listFiles returning null (for example, when the path is not a
    // directory), counts as having no saved skins.
    val showSaveSkins = if (customSkinDir.exists()) {
        val files = customSkinDir.listFiles()
        files != null && files.isNotEmpty()
    } else {
        false
    }

    // The event key records which screen was chosen: "list_from" for the list and "from" for the
    // editor.
    if (showSaveSkins) {
        EventReporter(context)
                .event("customSkin")
                .put("list_from", from)
                .report()
        // With a null context the event is still reported, but no activity starts.
        context?.startActivity(Intent(context, MyCustomSkinActivity::class.java))
    } else {
        EventReporter(context)
                .event("customSkin")
                .put("from", from)
                .report()
        context?.startActivity(Intent(context, CustomSkinActivity::class.java))
    }
}

fun launchSavedSkins(context: Context?) {

    EventReporter(context)
            .event("customSkin")
            .put("list_from", "custom_save")
            .report()
    context?.startActivity(
            Intent(context, MyCustomSkinActivity::class.java).putExtra(PULL_UP_INPUT_METHOD, true)
    )

}
