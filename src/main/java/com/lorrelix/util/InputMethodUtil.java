package com.lorrelix.util;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Utility class containing helper methods for dealing with input methods.
 */
public final class InputMethodUtil {
    /**
     * Returns the {@link InputMethodInfo} for the given package name, null if none exists.
     * @param packageName The package name.
     */
    public static InputMethodInfo findInputMethod(final String packageName,
                                                  final InputMethodManager imm) {
        // The loop runs inside the try, so any exception, including one from a null imm, is
        // swallowed and reported as "not found".
        try {
            for (final InputMethodInfo inputMethod : imm.getInputMethodList()) {
                if (packageName.equals(inputMethod.getPackageName())) {
                    return inputMethod;
                }
            }
        } catch (final Exception e) {
            // ignore.
        }
        return null;
    }

    /**
     * Returns whether the Google voice input method is the default input method.
     * @param context The application context.
     */
    public static boolean isVoiceInputDefault(final Context context) {
        // The setting stores a full "package/service" id. When the setting is null, equals simply
        // yields false.
        final String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        final String voiceInputMethodId =
                "com.google.android.googlequicksearchbox/"
                        + "com.google.android.voicesearch.ime.VoiceInputMethodService";
        return voiceInputMethodId.equals(id);
    }

    /**
     * Returns whether this app's input method is the default input method.
     *
     * @param context The application context.
     */
    public static boolean isDefaultInputMethod(final Context context,
                                               final InputMethodManager imm) {
        // Finds our entry by package name, then compares its full id with the system default,
        // because the setting stores ids rather than package names.
        final InputMethodInfo ourInputMethodInfo = findInputMethod(context.getPackageName(), imm);
        final String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // Returns false when our input method isn't listed or when no default is set.
        return ourInputMethodInfo != null && ourInputMethodInfo.getId().equals(id);
    }

    /**
     * Returns whether this app's input method is enabled.
     * @param context The application context.
     */
    public static boolean isInputMethodEnabled(final Context context,
                                               final InputMethodManager imm) {
        // Only checks the enabled list, so true does not mean this is the default input method.
        final String ourPackageName = context.getPackageName();
        try {
            for (final InputMethodInfo inputMethod : imm.getEnabledInputMethodList()) {
                if (ourPackageName.equals(inputMethod.getPackageName())) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // ignore.
        }
        return false;
    }
}
