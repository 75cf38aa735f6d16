/*
 * One shared instance reads IS_EMOJI_SEARCH_OPEN on every call, so a change shows at once, and the
 * search stays off while the preference is unset.
 */
package com.lorrelix.setting;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** Whether emoji are suggested for the typed words. */
public class EmojiSettings {

    private static final EmojiSettings INSTANCE = new EmojiSettings();

    public static EmojiSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PreferenceUtils.getBoolean("IS_EMOJI_SEARCH_OPEN", false);
    }
}
