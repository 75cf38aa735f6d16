/*
 * Helper routines for keyboard auto-correction. They read stored preferences to decide whether
 * correction or checking is on for a given keyboard code. They color the corrected characters of a
 * candidate word with spans, and tint the correction icon with skin colors. They also manage a
 * one-time dialog that offers the engine settings screen. The preference keys are shared state:
 * migrateCorrectSettings writes explicit per-key values, the global value and an install
 * timestamp, and showUpdateDialog reads the timestamp and shown flags, then sets them so later
 * calls return early.
 */
package com.lorrelix.ime.correct;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lantarex.ime.CandidateManager;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.InstallUtils;
import com.lorrelix.baselibrary.utils.PreferenceUtils;
import com.lorrelix.emojicon.R;
import com.lorrelix.ime.LorrelixSoftKeyboard;
import com.lorrelix.setting.EnginePredictActivity;
import com.lorrelix.softkeyboard.skin.SkinManager;
import com.lorrelix.util.LogUtils;

public class AutoCorrectHelper {
    public static final boolean DEBUG = false;
    /**
     * Three days in milliseconds (1000 × 3600 × 24 × 3 = 259,200,000): the minimum time after
     * AUTO_CORRECT_INSTALL_TIME before the update dialog may appear.
     */
    private static final long SHOW_DELAY_MILLIS = 1000L * 3600 * 24 * 3;

    /**
     * Recolors the correction icon with the skin's color_auto_correct_ok, falling back to
     * color_candidates_text and then a fixed default; Arabic words containing any character that
     * hasArabicDiacritics matches leave the drawable untouched.
     */
    public static void tintCorrectIcon(String word, Drawable drawable, boolean isArabic) {
        if (isArabic) {
            if (hasArabicDiacritics(word)) {
                return;
            }
        }
        // Tints only when the candidate list holds two or more entries; with zero or one the
        // drawable keeps whatever tint it already had.
        if (CandidateManager.getInstance(BaseApp.appContext).getCandidateCount() > 1) {
            int candidatesColor = SkinManager.getColorWithFallback("color_auto_correct_ok", "color_candidates_text", 0xff54606f);
            SkinManager.clearTint(drawable);
            if (drawable != null) {
                SkinManager.tint(drawable, candidatesColor);
            }
        }
    }

    /**
     * Returns true as soon as any character is one of the fourteen listed code points; null and
     * empty input both give false.
     */
    public static boolean hasArabicDiacritics(CharSequence word) {
        if (word == null) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            if (c == '\u0640' || c == '\u0656' || c == '\u0670'
                    || c == '\u0653' || c == '\u0650' || c == '\u064F'
                    || c == '\u0655' || c == '\u064E' || c == '\u0654'
                    || c == '\u0652' || c == '\u064D' || c == '\u064C'
                    || c == '\u0651' || c == '\u064B') {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the word with colored spans over the characters the engine flagged. The marks array
     * is walked in step with a character position. Marks 1, 4, 8 and 64 color one character and
     * advance. Marks 2, 16 and 32 step back and color the previous character together with the
     * current one, so the position ends where it began. Any other value just advances. Example:
     * marks {0, 4, 2} leave index 0 plain, put a single span on [1,2), then a pair span on [1,3).
     */
    public static CharSequence buildCorrectSpans(String yourWord, boolean isArabic) {
        if (isArabic) {
            if (hasArabicDiacritics(yourWord)) {
                return yourWord;
            }
        }
        int[] scores = CandidateManager.getInstance(BaseApp.appContext).getCorrectionMarks();
        // Without marks there is nothing to highlight, so the word comes back as a plain String.
        if (scores == null || scores.length == 0) {
            return yourWord;
        }
        if (isArabic) {
            // An Arabic word may be replaced by ArabicCorrector's result, and the mark positions
            // then index into that replacement; an empty result or any thrown error keeps the
            // original word.
            try {
                String result = ArabicCorrector.correct(yourWord);
                if (!TextUtils.isEmpty(result)) {
                    yourWord = result;
                }
            } catch (Throwable throwable) {
            }
        }
        int correctColor = SkinManager.getColor("color_auto_correct", Color.RED);
        // A failure while laying spans lands in the catch below and yields the unmarked word.
        // Examples are a pair mark at the first position (start -1) or a mark past the word's end.
        try {
            SpannableString spannableString = new SpannableString(yourWord);
            int pos = 0;
            for (int i = 0; i < scores.length; i++) {
                switch (scores[i]) {
                    case 8:
                    case 4:
                    case 1:
                    case 64:
                    {
                        spannableString.setSpan(new CorrectCharSpan(correctColor), pos, pos + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                    // these codes mark the previous and current character together
                    case 16:
                    case 32:
                    case 2:
                        pos--;
                        spannableString.setSpan(new CorrectPairSpan(correctColor), pos, pos + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        break;
                    default:
                }
                pos++;
            }
            return spannableString;
        } catch (Throwable throwable) {
        }
        return yourWord;
    }

    public static boolean isAutoCheckEnabled(int imeCode) {
        // Reads the flag from the default preferences, giving false when it was never stored.
        return PreferenceUtils.getDefaultBoolean("IS_AUTO_CHECK_MAIN",
                false);
    }

    public static boolean isAutoCorrectCommitOpen(int imeCode) {
        // Codes 3, 6, 2 and 14 each have their own key, which defaults to true only on a new
        // install; any other code falls back to the global key, which defaults to false.
        if (imeCode == 3) {
            return PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", InstallUtils.isNewInstall());
        } else if (imeCode == 6) {
            return PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FR", InstallUtils.isNewInstall());
        } else if (imeCode == 2) {
            return PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", InstallUtils.isNewInstall());
        } else if (imeCode == 14) {
            return PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR", InstallUtils.isNewInstall());
        }
        return PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false);
    }

    private static void onCancelClick(Dialog dialog, LorrelixSoftKeyboard imeService, View view) {
        dialog.dismiss();
        imeService.onDialogDismissed();
        new EventReporter(BaseApp.appContext).event("dialog")
                .param("correct_update", "cancel")
                .report();
    }

    private static void onEngineSettingsClick(LorrelixSoftKeyboard imeService, Dialog dialog,
                                              View view) {
        EnginePredictActivity.launch(imeService, false, "window");
        dialog.dismiss();
        imeService.onDialogDismissed();
        new EventReporter(BaseApp.appContext).event("dialog")
                .param("correct_update", "openEngineActivity")
                .report();
    }

    /**
     * Handler of the correct_btn_ok button: reports a cancel event, then dismisses the dialog and
     * calls the service's onDialogDismissed.
     */
    private static void onLaterClick(Dialog dialog, LorrelixSoftKeyboard imeService, View v) {
        new EventReporter(BaseApp.appContext).event("dialog")
                .param("correct_update", "cancel")
                .report();
        dialog.dismiss();
        imeService.onDialogDismissed();
    }

    /**
     * Handler of the correct_btn_cancel button: opens EnginePredictActivity, dismisses the dialog,
     * calls onDialogDismissed, then reports openEngineActivity.
     */
    private static void onOpenSettingsClick(LorrelixSoftKeyboard imeService, Dialog dialog, View view) {
        EnginePredictActivity.launch(imeService, false, "window");
        dialog.dismiss();
        imeService.onDialogDismissed();
        new EventReporter(BaseApp.appContext).event("dialog")
                .param("correct_update", "openEngineActivity")
                .report();
    }

    /**
     * Rewriting each per-language key with its current value (false if missing) stores an explicit
     * entry, so isAutoCorrectCommitOpen no longer falls back to the new-install default for those
     * codes.
     */
    public static void migrateCorrectSettings() {
        // 迁移旧的自动纠错设置
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_AR",
                PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", false));
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FR",
                PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FR", false));
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_EN",
                PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", false));
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR",
                PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_FOUR", false));

        // When inheriting, an unset global key takes the _EN key's value and an already stored
        // global value is kept; otherwise a reset forces the global key to false.
        if (InstallUtils.shouldInheritGlobalCorrect()) {
            boolean isGlobalOpen = PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL",
                    PreferenceUtils.getBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_EN", false));
            PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", isGlobalOpen);
        } else if (InstallUtils.shouldResetGlobalCorrect()) {
            PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_COMMIT_OPEN_GLOBAL", false);
        }

        if (InstallUtils.isNewInstall()) {
            PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_UPDATE", true);
        }
        // The timestamp is refreshed on both new install and upgrade, which restarts the three-day
        // wait that showUpdateDialog checks.
        if (InstallUtils.isNewInstall() || InstallUtils.isUpgrade()) {
            PreferenceUtils.putLong(BaseApp.appContext, "AUTO_CORRECT_INSTALL_TIME", System.currentTimeMillis());
        }

        if (InstallUtils.isNewInstall()) {
            PreferenceUtils.putDefaultBoolean("IS_AUTO_CHECK_MAIN", false);
        } else if (InstallUtils.isUpgrade()) {
            // On upgrade an existing IS_AUTO_CHECK_MAIN is kept; if it is unset it takes the
            // default-preferences value of the _AR key, or false if that is unset too.
            PreferenceUtils.putDefaultBoolean("IS_AUTO_CHECK_MAIN", PreferenceUtils.getDefaultBoolean("IS_AUTO_CHECK_MAIN",
                    PreferenceUtils.getDefaultBoolean("IS_AUTO_CORRECT_COMMIT_OPEN_AR", false)));
        }
    }

    /**
     * Returns null when this is not a new install and IS_AUTO_CORRECT_UPDATE is already set; a new
     * install always goes on to showUpdateDialog's own checks.
     */
    public static Dialog maybeShowUpdateDialog(@NonNull LorrelixSoftKeyboard imeService, int imeCode) {
        if (!InstallUtils.isNewInstall() && PreferenceUtils.getBoolean(imeService, "IS_AUTO_CORRECT_UPDATE", false)) {
            return null;
        }
        return showUpdateDialog(imeService, imeCode);
    }

    /**
     * Shows the dialog only after every gate passes, in this order: not yet shown, three days
     * elapsed, keyboard code 3, prediction still enabled, and the _AR commit key still off. Each
     * failed gate returns null.
     */
    public static Dialog showUpdateDialog(@NonNull LorrelixSoftKeyboard imeService, int imeCode) {
        if (2 == PreferenceUtils.getInt(imeService, "HAS_SHOW_AUTO_CORRECT_COMMIT", 0)) {
            LogUtils.debug("TEST:", "已显示过");
            return null;
        }

        long installTime = PreferenceUtils.getLong(BaseApp.appContext, "AUTO_CORRECT_INSTALL_TIME", 0);

        // If no install time was ever stored, the default 0 makes the elapsed time huge, so this
        // gate passes.
        if (System.currentTimeMillis() - installTime < SHOW_DELAY_MILLIS) {
            LogUtils.debug("TEST:", String.valueOf((System.currentTimeMillis() - installTime)));
            return null;
        }

        if (imeCode != 3) {
            LogUtils.debug("TEST:", "非主键盘");
            return null;
        }
        if (!PreferenceUtils.getBoolean(imeService, "IS_CYRILL_PREDICT_OPEN", true)) {
            LogUtils.debug("TEST:", "当前语言已关闭候选词功能");
            return null;
        }

        if (PreferenceUtils.getBoolean(imeService, "IS_AUTO_CORRECT_COMMIT_OPEN_AR", false)) {
            LogUtils.debug("TEST:", "自动纠错已被主动打开");
            return null;
        }

        View contentView = imeService.getKeyboardView();
        if (contentView == null) {
            return null;
        }
        final IBinder token = contentView.getWindowToken();
        // A dialog opened from an input method service has no activity window of its own. It must
        // attach to the keyboard view's live window token, or the window manager rejects the show.
        if (token == null || !token.isBinderAlive()) {
            return null;
        }

        DisplayMetrics displayMetrics = imeService.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(imeService, R.style.AlertDialogStyle);

        LayoutInflater inflater = LayoutInflater.from(imeService);
        View view = inflater.inflate(com.lorrelix.softkeyboard.kazakhstan.R.layout.dialog_auto_correct_update, null);


        View container = view.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.correct_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // The content box takes 72% of the screen width; for example, 1080 px × 0.72 = 777.6,
        // which the cast truncates to 777.
        layoutParams.width = (int) (displayMetrics.widthPixels * 0.72);
        container.setLayoutParams(layoutParams);

        view.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.correct_btn_ok).setOnClickListener(v -> onLaterClick(dialog, imeService, v));

        view.findViewById(com.lorrelix.softkeyboard.kazakhstan.R.id.correct_btn_cancel).setOnClickListener(v -> onOpenSettingsClick(imeService, dialog, v));

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = displayMetrics.widthPixels;
        lp.token = token;
        // The attached-dialog type together with the keyboard's token ties the dialog window to
        // the keyboard's window.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // Marks the focusable dialog as not needing to interact with the input method.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Back presses and outside touches cannot close the dialog, so every dismissal goes
        // through a button handler that also calls onDialogDismissed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Recording the show makes later calls stop at the first gate here and at
        // maybeShowUpdateDialog's check.
        PreferenceUtils.putBoolean(BaseApp.appContext, "IS_AUTO_CORRECT_UPDATE", true);
        PreferenceUtils.putInt(imeService, "HAS_SHOW_AUTO_CORRECT_COMMIT", 2);
        return dialog;
    }

}
