package com.weltedex.snrd.android.app.requirements;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.requirements.PendingActionQueue;

import java.util.List;

/**
 * Walks the user through what the queue still misses, one step at a time: first the permissions,
 * then the location settings. When nothing is missing it releases the queue; when the user refuses
 * a step it says so, and the resolution ends with the held actions still waiting.
 */
public class RequirementsResolver {
    /**
     * REQUEST_LOCATION_SETTINGS is public so the activity can match its activity result; the
     * permissions code only travels with the request made here.
     */
    private static final int REQUEST_PERMISSIONS = 1;
    public static final int REQUEST_LOCATION_SETTINGS = 2;

    private final Context context;
    private final PendingActionQueue queue;
    private final Resources resources;

    RequirementsResolver(Context context, PendingActionQueue queue, Resources resources) {
        this.context = context;
        this.queue = queue;
        this.resources = resources;
    }

    /**
     * Asks for the next missing requirement, or releases the queue and finishes the activity.
     */
    public void resolve(Activity activity) {
        List<String> permissions = queue.getMissingPermissions();
        if (!permissions.isEmpty()) {
            // The answer comes back through onPermissionsResult; the settings step is only reached
            // once no permission is missing.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else if (!queue.isLocationEnabled()) {
            activity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
        } else {
            queue.release();
            activity.finish();
        }
    }

    public void onPermissionsResult(Activity activity, int[] grantResults) {
        // An empty result (the request was interrupted) counts as refused, and one denied
        // permission fails the whole step.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        proceed(activity, granted);
    }

    /**
     * The settings screen returns no result, so whether location is on now is checked again.
     */
    public void onLocationSettingsResult(Activity activity) {
        proceed(activity, queue.isLocationEnabled());
    }

    private void proceed(Activity activity, boolean granted) {
        if (granted) {
            // Going back to resolve checks everything afresh, so it asks for the next missing step
            // or releases.
            resolve(activity);
        } else {
            Toast.makeText(context, resources.getString(R.string.requirements_not_met), Toast.LENGTH_LONG).show();
            // Release runs nothing while requirements are unmet, so the held actions stay queued
            // and the next non-silent request starts a new resolution.
            queue.release();
            activity.finish();
        }
    }
}
