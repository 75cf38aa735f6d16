/*
 * Shows a single text field that uses FontUtils's font, for trying out typing in it; tapping the
 * root view or pressing back closes the screen.
 */
package com.lorrelix.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lorrelix.areatype.widget.ActionDialog;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.common.util.FontUtils;
import com.lorrelix.softkeyboard.kazakhstan.R;

public class FontTestActivity extends BaseActivity implements View.OnClickListener {

    public static final String TEST_VALUE = "jiuo";
    private EditText inputField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_test);
        inputField = findViewById(R.id.input);
        FontUtils.applyFont(inputField);
        findViewById(com.lorrelix.emojicon.R.id.root).setOnClickListener(this);
        getIntent();
    }

    private void showFontTipDialog() {
        new ActionDialog(this).create().setTitle(getString(R.string.font_dialog_tip)).
                setPositiveButton(getString(R.string.text_confirm), new ActionDialog.OnButtonClickListener() {
                    @Override
                    public boolean onClick(ActionDialog baseDialog, View v) {
                        return false;
                    }
                }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus before requesting it again forces a fresh focus change, so the field
        // takes focus each time the screen resumes.
        inputField.clearFocus();
        inputField.requestFocus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the root view registers this listener, so a tap on it finishes the activity.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
