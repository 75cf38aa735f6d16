/*
 * Helps tests act on an activity's menus and pickers. chooseMenu taps the toolbar's right-hand
 * text, picks an item from the latest AlertDialog, and idles the main looper. answerPicker checks
 * the last activity started for a result and delivers a picked file to it.
 */
package com.lorrelix.test

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.lorrelix.softkeyboard.kazakhstan.R
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Taps the toolbar's menu text and picks the entry at index. */
fun chooseMenu(activity: Activity, index: Int) {
    activity.findViewById<View>(R.id.toolbar_right_text).performClick()
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
    // Idling runs the work the chosen item posted, so its effect is visible as soon as chooseMenu
    // returns.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Answers the document picker the activity opened last, which must be of that action, with the file. */
fun answerPicker(activity: Activity, action: String, file: File): Intent {
    // Consumes that start, so a later call sees only the start after it.
    val started = shadowOf(activity).nextStartedActivityForResult
    assertEquals(action, started.intent.action)
    shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    return started.intent
}
