/*
 * Answers questions about the current language from three sources: the default locale, the saved
 * language setting and the configuration of the resources.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import thirdparty.LocaleSetup;

/** The language the app runs in. */
public class LocaleUtils {

    private static final LocaleUtils INSTANCE = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return INSTANCE;
    }

    /** True when the current language is written right to left. */
    public boolean isRtl() {
        // Reads Locale.getDefault(), which may differ from the resources' locale that
        // getLocaleCode reports.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** True unless the app shows Russian: the language chosen in the settings, else the system's. */
    public boolean isKazakh() {
        // Any language other than "ru" counts here, including one that is neither Kazakh nor
        // Russian.
        return !"ru".equals(PreferenceUtils.getString(LocaleSetup.LANGUAGE_KEY, Locale.getDefault().getLanguage()));
    }

    /** The language code of the app's resources, such as "kk". */
    public static String getLocaleCode(Context context) {
        // getLocales needs API 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
