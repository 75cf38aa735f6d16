/*
 * Opens another app's launcher screen through an activity that shows nothing and finishes at once.
 * openApp can be called from any code because it starts from the application context.
 */
package com.lorrelix.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelix.baseapp.BaseApp;

/** A screen with no display through which the keyboard and its screens open another app. */
public class KeyboardBridgeActivity extends Activity {

    private static final String EXTRA_PACKAGE = "package";

    public static void openApp(String packageName) {
        Intent intent = new Intent(BaseApp.instance, KeyboardBridgeActivity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        // The new-task flag is needed to start an activity from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.instance.startActivity(intent);
    }

    /** Starts the app's launcher screen, if it has one, and closes. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
        // The intent is null when the package is not installed or has no launcher screen; then
        // nothing opens.
        Intent launch = packageName == null ? null : getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        }
        // finish always runs, so this screen never stays open, whether or not the app started.
        finish();
    }
}
