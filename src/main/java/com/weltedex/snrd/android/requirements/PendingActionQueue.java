package com.weltedex.snrd.android.requirements;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivity;
import com.weltedex.snrd.android.util.AppState;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Runs actions that need the app's runtime requirements: the location permissions and location
 * turned on in the settings. While they are not met the actions are held until release(), and
 * ResolveRequirementsActivity is started to ask the user for what is missing, once until the
 * resolution ends; a caller that asks to wait silently only has its action held.
 */
public class PendingActionQueue {
    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private final Context context;
    private final AppState appState;
    /**
     * The held actions in arrival order; every access locks the list itself.
     */
    private final List<Action0> pending = new ArrayList<>();
    private boolean resolving;

    PendingActionQueue(Context context, AppState appState) {
        this.context = context;
        this.appState = appState;
    }

    public void runWhenSatisfied(Action0 action, boolean silently) {
        // Met requirements run the action at once on the calling thread, without going through the
        // list.
        if (isSatisfied()) {
            action.call();
            return;
        }
        synchronized (pending) {
            pending.add(action);
        }
        // One resolution screen at a time: later requests just join the list. A silent request
        // starts none, but the next release runs it once requirements are met.
        if (!silently && !resolving) {
            resolving = true;
            startResolution();
        }
    }

    public void enqueue(Action0 action, boolean silently) {
        // Same as runWhenSatisfied.
        runWhenSatisfied(action, silently);
    }

    public void execute(Runnable action, boolean silently) {
        // The Runnable is adapted to Action0; otherwise the same as runWhenSatisfied.
        runWhenSatisfied(action::run, silently);
    }

    public List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // Fine and coarse both count; with only coarse granted the result is
            // [ACCESS_FINE_LOCATION] and the queue is unsatisfied.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public boolean isLocationEnabled() {
        // LocationManagerCompat also answers on API levels whose LocationManager has no
        // isLocationEnabled.
        return LocationManagerCompat.isLocationEnabled(
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public boolean isSatisfied() {
        return getMissingPermissions().isEmpty() && isLocationEnabled();
    }

    /**
     * Ends the resolution: runs the held actions, in the order they came, if the requirements are
     * met now.
     */
    public void release() {
        // Cleared first, so a later request can start a new resolution even while the requirements
        // are still unmet.
        resolving = false;
        if (!isSatisfied()) {
            return;
        }
        List<Action0> ready;
        synchronized (pending) {
            // Copied and cleared under the lock, then run outside it, so an action may queue new
            // ones without deadlock or concurrent modification.
            ready = new ArrayList<>(pending);
            pending.clear();
        }
        for (Action0 action : ready) {
            action.call();
        }
    }

    /**
     * Started from the resumed activity when there is one, else as a new task of the app.
     */
    private void startResolution() {
        Activity current = appState.getCurrentActivity();
        if (current != null) {
            // Starting from the activity keeps the screen in its task; the application context
            // needs FLAG_ACTIVITY_NEW_TASK.
            current.startActivity(new Intent(current, ResolveRequirementsActivity.class));
        } else {
            context.startActivity(new Intent(context, ResolveRequirementsActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
