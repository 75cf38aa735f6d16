/*
 * Builds the rating prompt with ActionDialog. Cancel only closes it, while the rate button reports
 * a RateApp event with the position from setPosition and then opens the app's store page in
 * whatever handles ACTION_VIEW. recordClick is a separate static report of which entry led to the
 * prompt, made through the app instance, so it needs no activity.
 */
package com.lorrelix.skin.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lorrelix.areatype.widget.ActionDialog;
import com.lorrelix.baseapp.BaseApp;
import com.lorrelix.baselibrary.utils.EventReporter;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The rating dialog: asks the user to rate the app and opens its store page. */
public class SkinHomeDialog {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.lorrelix.softkeyboard.kazakhstan";

    private final Activity activity;
    /**
     * Stays 0 when setPosition is never called, and that 0 is what the report then carries.
     */
    private int position;

    public SkinHomeDialog(Activity activity) {
        this.activity = activity;
    }

    /** Where the dialog is shown from, reported with a rating. */
    public SkinHomeDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public void show() {
        new ActionDialog(activity)
                .setMessage(activity.getString(R.string.rate_message))
                .setNegativeButton(activity.getString(R.string.ime_cancel), null)
                .setPositiveButton(activity.getString(R.string.score), (dialog, v) -> {
                    new EventReporter(activity).event("RateApp").param("position", String.valueOf(position)).report();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)));
                    return false;
                })
                .show();
    }

    /** Reports which entry opened the rating dialog. */
    public static void recordClick(String from) {
        new EventReporter(BaseApp.instance).event("RateDialog").param("from", from).report();
    }
}
