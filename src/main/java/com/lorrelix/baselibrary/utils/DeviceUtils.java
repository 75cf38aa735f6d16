/*
 * Both answers come from the same fresh-install test, so exactly one of them is true.
 */
package com.lorrelix.baselibrary.utils;

/** Which devices get the BPE prediction model on or off by default: on for new installs. */
public class DeviceUtils {

    public static boolean isBpeDefaultOn() {
        return VersionUtils.isFreshInstall();
    }

    public static boolean isBpeDefaultOff() {
        return !VersionUtils.isFreshInstall();
    }
}
