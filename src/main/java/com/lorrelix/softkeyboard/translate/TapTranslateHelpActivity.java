package com.lorrelix.softkeyboard.translate;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The copy-to-translate help screen. */
public class TapTranslateHelpActivity extends BaseActivity {
}
