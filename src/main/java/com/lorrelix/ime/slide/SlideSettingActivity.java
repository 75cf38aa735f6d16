package com.lorrelix.ime.slide;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The swipe typing settings screen. */
public class SlideSettingActivity extends BaseActivity {
}
