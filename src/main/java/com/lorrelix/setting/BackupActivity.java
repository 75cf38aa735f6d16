package com.lorrelix.setting;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The cloud backup screen. */
public class BackupActivity extends BaseActivity {
}
