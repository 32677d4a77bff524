package com.weltedex.snrd.android.ui.activities;

import android.os.Bundle;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.fragments.SettingsFragment;

/**
 * Hosts the settings screen (a framework preference fragment).
 */
public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setUpToolbar(findViewById(R.id.toolbar));
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }
}
