/*
 * Sets a context's resources to the language stored under "APP_LANGUAGE". If nothing is stored,
 * the system's language is left as it is.
 */
package thirdparty;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.util.Locale;

/** Applies the app language chosen in the settings ("APP_LANGUAGE") to a context's resources. */
public class LocaleSetup {

    public static final String LANGUAGE_KEY = "APP_LANGUAGE";

    /** Reads the chosen language ahead of the first screen. */
    public static void preload(Context context) {
        PreferenceUtils.getString(context, LANGUAGE_KEY, null);
    }

    public static void apply(Context context) {
        String language = PreferenceUtils.getString(context, LANGUAGE_KEY, null);
        if (language == null) {
            return;
        }
        // A wrapper's own resources may be the ones being asked for (BaseApp.getResources), so the
        // resources it wraps are set.
        Context base = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : context;
        Resources resources = base.getResources();
        Configuration config = resources.getConfiguration();
        // The configuration is updated only when its first locale's language differs. With "kk"
        // stored and "ru" current, the locale becomes Kazakh.
        if (!language.equals(config.getLocales().get(0).getLanguage())) {
            config.setLocale(new Locale(language));
            // updateConfiguration changes these resources in place, so strings loaded through them
            // afterwards come in the new language.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
