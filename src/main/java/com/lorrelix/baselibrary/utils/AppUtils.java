/*
 * Tests whether a package is installed by asking the package manager for its info.
 */
package com.lorrelix.baselibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Other apps on the phone. */
public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
