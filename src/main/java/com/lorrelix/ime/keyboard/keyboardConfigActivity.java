package com.lorrelix.ime.keyboard;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The keyboard layout settings screen. */
public class keyboardConfigActivity extends BaseActivity {
}
