package com.lorrelix.gifts;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The ids the invitation links are made with. */
public class DynamicLinkHelper {

    /** The advertising id, once the ads service gave one ("" before). */
    public static String getAdId() {
        return PreferenceUtils.getString("AD_ID", "");
    }
}
