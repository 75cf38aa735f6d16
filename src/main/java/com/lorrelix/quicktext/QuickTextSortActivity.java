/*
 * Offers one static entry that starts this screen from the given context with no extras and no
 * intent flags.
 */
package com.lorrelix.quicktext;

import android.content.Context;
import android.content.Intent;

import com.lorrelix.baselibrary.base.BaseActivity;

/** The quick texts screen. */
public class QuickTextSortActivity extends BaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, QuickTextSortActivity.class));
    }
}
