package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.presenter.SignInPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class StartActivityInjector {
    public static void injectPresenter(StartActivity instance, SignInPresenter value) {
        instance.presenter = value;
    }

    public static void injectLocationClient(StartActivity instance, FusedLocationClient value) {
        instance.locationClient = value;
    }

    public static void injectRequirementsManager(StartActivity instance, PendingActionQueue value) {
        instance.requirementsManager = value;
    }

    public static void injectLocationSettings(StartActivity instance, FusedLocationClient value) {
        instance.locationSettings = value;
    }
}
