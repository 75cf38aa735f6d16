/*
 * Opens the screen that clears the app's cache.
 */
package com.lorrelix.space;

import android.app.Activity;
import android.content.Intent;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The clear-the-cache screen. */
public class ManageSpaceActivity extends BaseActivity {

    public static void launch(Activity activity) {
        // The caller is itself an activity, so the screen opens in the caller's task and needs no
        // new-task flag.
        activity.startActivity(new Intent(activity, ManageSpaceActivity.class));
    }
}
