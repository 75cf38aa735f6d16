/*
 * Switches the stored app language between Kazakh and Russian, then rebuilds the current screen.
 */
package com.lorrelix.util

import android.app.Activity
import com.lorrelix.baselibrary.utils.LocaleUtils
import com.lorrelix.baselibrary.utils.PreferenceUtils
import thirdparty.LocaleSetup

/** Switches the app between Kazakh and Russian and shows the screen again in the other one. */
object LanguageSwitcher {
    fun switchLanguage(activity: Activity) {
        // Any language other than Kazakh, Russian included, switches to Kazakh ("kk").
        val language = if (LocaleUtils.getInstance().isKazakh) "ru" else "kk"
        PreferenceUtils.putString(activity, LocaleSetup.LANGUAGE_KEY, language)
        // Recreating the activity rebuilds its views, so its texts are loaded again after the
        // language changes.
        activity.recreate()
    }
}
