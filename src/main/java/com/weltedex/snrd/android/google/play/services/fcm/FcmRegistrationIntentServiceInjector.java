/*
 * Lets the object graph assign the service's package-visible deviceSession field from a static
 * method.
 */
package com.weltedex.snrd.android.google.play.services.fcm;

import com.weltedex.snrd.sync.DeviceSession;

public final class FcmRegistrationIntentServiceInjector {
    public static void injectDeviceSession(FcmRegistrationIntentService instance, DeviceSession deviceSession) {
        instance.deviceSession = deviceSession;
    }
}
