package com.lorrelix;

import android.os.Bundle;

import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.softkeyboard.kazakhstan.R;

/** The app's main screen; it starts the app's services. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        AppInitializer.getInstance().initServices(getApplication());
    }
}
