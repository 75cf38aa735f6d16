/*
 * Sends a GiftsTask event with the downloaded skin's name, which may be null, under skin_download.
 */
package com.lorrelix.gifts

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventReporter

/** Reports the actions the gift tasks count. */
object GiftsTracker {
    fun onSkinDownload(name: String?) {
        EventReporter(BaseApp.instance).event("GiftsTask").put("skin_download", name).report()
    }
}
