/*
 * Base class for the app's activities, holding one static flag shared by all of them.
 */
package com.lorrelix.baselibrary.base;

import androidx.appcompat.app.AppCompatActivity;

/** The app's screens. {@link #initialized} is set once the application has started. */
public class BaseActivity extends AppCompatActivity {

    public static boolean initialized;
}
