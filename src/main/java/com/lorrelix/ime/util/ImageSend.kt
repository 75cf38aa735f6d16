/*
 * Empties the image-sharing cache folder, creating it when it is absent.
 */
package com.lorrelix.ime.util

import com.lorrelix.baseapp.BaseApp
import java.io.File

/** Readies cache/image_send, the folder images sent from the keyboard are shared from: empty. */
fun prepareImages() {
    val dir = File(BaseApp.instance.cacheDir, "image_send")
    // listFiles gives null when the folder is missing, and only the folder's direct entries are
    // deleted.
    dir.listFiles()?.forEach { it.delete() }
    dir.mkdirs()
}
