/*
 * A shared instance for invitation links: the advertising id comes from preferences, and the short
 * link is made from the stored share link. The listener is called before requestShortLink returns.
 */
package com.lorrelix.gifts;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import app.preferences.PreferenceKeys;
import thirdparty.ShortLinkService;

/** The ids the invitation links are made with, and the short invitation link. */
public class DynamicLinkHelper {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan";
    private static final DynamicLinkHelper INSTANCE = new DynamicLinkHelper();

    /** Told the short link, or null when none was made. */
    public interface OnShortLinkListener {
        void onShortLink(String url);
    }

    public static DynamicLinkHelper get() {
        return INSTANCE;
    }

    /** The advertising id, once the ads service gave one ("" before). */
    public static String getAdId() {
        // Stays "" until something stores AD_ID.
        return PreferenceUtils.getString("AD_ID", "");
    }

    /** Asks the short-link service for a short link to the task config's invite link (the store page before it has one). */
    public void requestShortLink(OnShortLinkListener listener) {
        // Falls back to the app's store page until the task config has saved a share link. The
        // listener runs on the calling thread.
        listener.onShortLink(ShortLinkService.shorten(PreferenceUtils.getString(PreferenceKeys.taskConfigShareLink, STORE_URL)));
    }
}
