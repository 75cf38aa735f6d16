/*
 * onCreate starts the services on every creation, then adds the settings fragment only on a fresh
 * start.
 */
package com.lorrelix;

import android.os.Bundle;

import com.lorrelix.baseapp.AppInitializer;
import com.lorrelix.baselibrary.base.BaseActivity;
import com.lorrelix.fragment.settings.SettingFragment;

/** The launcher: starts the app's services and shows the settings page. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.getInstance().initServices(getApplication());
        // On recreation the fragment manager restores the fragment it already holds, and adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SettingFragment.newInstance(false))
                    .commit();
        }
    }
}
