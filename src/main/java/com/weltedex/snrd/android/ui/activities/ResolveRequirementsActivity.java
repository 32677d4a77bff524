package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.weltedex.snrd.android.app.requirements.RequirementsResolver;

/**
 * Started by the pending action queue: asks the user for the missing permissions and location
 * settings, then finishes, releasing the queue once everything is granted.
 */
public class ResolveRequirementsActivity extends BaseActivity {

    RequirementsResolver resolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
        // A recreated activity is still waiting for the answer to the request it made before.
        if (savedInstanceState == null) {
            resolver.resolve(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resolver.onPermissionsResult(this, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequirementsResolver.REQUEST_LOCATION_SETTINGS) {
            resolver.onLocationSettingsResult(this);
        }
    }
}
