/*
 * Runs when the crash reporter starts handling a crash, and returns extra key-value pairs to
 * attach to that report.
 */
package com.lorrelix.baseapp;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/** Adds the app's version and the current skin to each crash report. */
public class BuglyCrashCallback extends CrashReport.CrashHandleCallback {

    @Override
    public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                  String errorStack) {
        Map<String, String> extra = new HashMap<>();
        extra.put("version", "1.12.88");
        com.lorrelix.softkeyboard.skin.Skin skin = com.lorrelix.softkeyboard.skin.SkinManager.getCurrentSkin();
        // A null skin gives an empty value, so the map always holds both keys.
        extra.put("skin", skin != null ? skin.getName() : "");
        return extra;
    }
}
