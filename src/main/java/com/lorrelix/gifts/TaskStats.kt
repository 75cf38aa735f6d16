/*
 * Sends one "TaskShare" event through EventReporter per call, tagged either with the "link" button
 * or with the shared item's name.
 */
package com.lorrelix.gifts

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventReporter

/** Reports the taps on the share screen. */
object TaskStats {
    fun logShareButton() {
        EventReporter(BaseApp.instance).event("TaskShare").put("button", "link").report()
    }

    fun logShareItem(name: String) {
        EventReporter(BaseApp.instance).event("TaskShare").put("item", name).report()
    }
}
