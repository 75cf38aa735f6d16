/*
 * Started through launch, which puts the caller's tag under EXTRA_FROM; onCreate only sets the
 * screen's title after the base setup.
 */
package com.lorrelix.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The prediction and auto-correct settings screen. */
public class EnginePredictActivity extends BaseActivity {

    public static final String EXTRA_FROM = "from";

    public static void launch(Context context, boolean fromSettings, String from) {
        Intent intent = new Intent(context, EnginePredictActivity.class)
                .putExtra(EXTRA_FROM, from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.engine_predict_title);
    }
}
