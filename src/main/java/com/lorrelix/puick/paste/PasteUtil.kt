/*
 * Builds the named event on the application context, adds pasteLock as on or off from
 * PASTE_LOCK_USED (off while unset) and sends it.
 */
package com.lorrelix.puick.paste

import com.lorrelix.baseapp.BaseApp
import com.lorrelix.baselibrary.utils.EventReporter
import com.lorrelix.baselibrary.utils.PreferenceUtils

/** Reports with the event whether the clipboard lock is in use. */
fun reportEvent(event: String) {
    EventReporter(BaseApp.instance).event(event)
        .put("pasteLock", if (PreferenceUtils.getBoolean("PASTE_LOCK_USED", false)) "on" else "off")
        .send()
}
