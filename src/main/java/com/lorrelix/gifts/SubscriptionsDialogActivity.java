/*
 * onCreate only sets the title; no content view or purchase call runs here.
 */
package com.lorrelix.gifts;

import android.os.Bundle;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The VIP subscriptions on offer. It buys nothing. */
public class SubscriptionsDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.subscriptions_title);
    }
}
