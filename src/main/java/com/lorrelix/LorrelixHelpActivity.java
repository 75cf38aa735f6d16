/*
 * After the base activity setup, onCreate only sets the window title from the lorrelix_help
 * string.
 */
package com.lorrelix;

import android.os.Bundle;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The hidden help screen that a code typed into the feedback form opens. */
public class LorrelixHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lorrelix_help);
    }
}
