/*
 * Static getters that collect device details from system services, settings and preferences. Most
 * of them return "" rather than null when a value is missing, so callers can put the result
 * straight into a report.
 */
package com.lorrelix.common.util.info;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

import java.net.NetworkInterface;
import java.util.Locale;

/** The device details sent with reports. The phone ids need READ_PHONE_STATE, else they are "". */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null, which becomes "".
        return id != null ? id : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The push token, once the push service gave one. */
    public static String getDeviceToken(Context context) {
        // Stays "" until something stores the token under this key.
        return PreferenceUtils.getString(context, "DEVICE_TOKEN", "");
    }

    private static TelephonyManager phone(Context context) {
        // Checks the permission first, so callers get null rather than a SecurityException when it
        // is missing.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = phone(context);
            // A null manager and a null id both end as "", and the catch turns a SecurityException
            // from the call itself into "" as well.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi != null ? imsi : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = phone(context);
            String imei = tm == null ? null : tm.getImei();
            return imei != null ? imei : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Needs no permission and returns the numeric phone type constant as text, such as "1".
        return tm == null ? "" : String.valueOf(tm.getPhoneType());
    }

    /** The screen size in pixels, "widthxheight". */
    public static String getSParam(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, 1080 by 2340 pixels gives "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The Wi-Fi hardware address, "" where the system does not give it. */
    public static String getMacAddress(Context context) {
        try {
            // Looks up the interface named wlan0. A device without it, or one that withholds the
            // address, gives "".
            NetworkInterface wifi = NetworkInterface.getByName("wlan0");
            byte[] mac = wifi == null ? null : wifi.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lower-case hex digits joined by colons, so six bytes give
                // a string like "aa:bb:cc:dd:ee:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The country of the device's settings, such as "KZ". */
    public static String getCountryCode() {
        // Upper-cased with the root locale so that locale case rules cannot change the result. A
        // locale with no country gives "".
        return Locale.getDefault().getCountry().toUpperCase(Locale.ROOT);
    }

    /** The total memory, in whole GB rounded up, such as "4GB". */
    public static String getRamInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return toGb(info.totalMem);
    }

    /** The size of the data storage, in whole GB rounded up. */
    public static String getRomInfo(Context context) {
        // Reports the total size of the data partition, not its free space.
        return toGb(new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    private static String toGb(long bytes) {
        // Rounds up by adding 2^30 - 1 before shifting right by 30 bits. So 3.5 GiB of bytes gives
        // "4GB", and exactly 4 GiB stays "4GB".
        return ((bytes + (1L << 30) - 1) >> 30) + "GB";
    }

    /** The screen density in dpi. */
    public static String getDParam(Context context) {
        // The dpi the system reports, as a string such as "440".
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }
}
