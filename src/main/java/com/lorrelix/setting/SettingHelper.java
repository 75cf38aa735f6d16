/*
 * One shared instance reads IS_EMOJI_PREDICT_OPEN on every call; unlike emoji search, emoji
 * prediction counts as on while the preference is unset.
 */
package com.lorrelix.setting;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Typing settings read by the engine. */
public class SettingHelper {

    private static final SettingHelper INSTANCE = new SettingHelper();

    public static SettingHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEmojiPredictEnabled() {
        return PreferenceUtils.getBoolean("IS_EMOJI_PREDICT_OPEN", true);
    }
}
