/*
 * Compares the device's country code with "KZ", case-sensitively; a null code gives false.
 */
package com.lorrelix.baselibrary.utils;

import com.lorrelix.common.util.info.DeviceInfo;

/** Where the device is, from its country code. */
public class RegionUtils {

    private static final RegionUtils INSTANCE = new RegionUtils();

    public static RegionUtils getInstance() {
        return INSTANCE;
    }

    public boolean isKazakhRegion() {
        return "KZ".equals(DeviceInfo.getCountryCode());
    }
}
