/*
 * Turns a stored expiry timestamp into a bucket of days remaining, and reports that bucket as a
 * "skin" event parameter named after the preference key.
 */
package com.lorrelix.common.util;

import android.content.Context;

import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.baselibrary.utils.PreferenceUtils;

public class SkinTimeUtil {

    public static final String SKIN = "skin";//皮肤报点前缀
    public static final String CHANGE_SKIN_TIME = "changeSkinTime";//换皮肤
    public static final String DESIGN_SKIN_TIME = "designSkinTime";

    public static void reportSkinRemaining(Context context, String key) {
        long currentTime = System.currentTimeMillis();
        // A missing key yields -1, so the difference is negative and the report falls in the first
        // bucket.
        long skinExpiredTime = PreferenceUtils.getLong(context, key, -1L);
        long diff = skinExpiredTime - currentTime;
        // Integer division truncates toward zero. With 2.9 days left this gives 2 and the "2-3"
        // label, and any negative or sub-day remainder gives 0 or less.
        long days = diff / 1000 / 60 / 60 / 24;
        String value;
        if (days < 1) {
            value = "1 天内";
        } else if (days < 3) {
            value = "2-3 天";
        } else if (days < 7) {
            value = "4-7 天";
        } else if (days < 14) {
            value = "8-14 天";
        } else if (days < 30) {
            value = "15-30 天";
        } else if (days < 60) {
            value = "31-60 天";
        } else {
            value = "61天以上";
        }
        new EventReporter(context).setEvent(SKIN).addParam(key,value).report();
    }
}
