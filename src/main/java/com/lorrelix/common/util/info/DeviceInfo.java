package com.lorrelix.common.util.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lorrelix.baselibrary.utils.PreferenceUtils;

/** The device details sent with reports. The phone ids need READ_PHONE_STATE, else they are "". */
public class DeviceInfo {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The push token, once the push service gave one. */
    public static String getDeviceToken(Context context) {
        return PreferenceUtils.getString(context, "DEVICE_TOKEN", "");
    }

    private static TelephonyManager phone(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = phone(context);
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
        return tm == null ? "" : String.valueOf(tm.getPhoneType());
    }

    /** The screen size in pixels, "widthxheight". */
    public static String getSParam(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** The screen density in dpi. */
    public static String getDParam(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }
}
