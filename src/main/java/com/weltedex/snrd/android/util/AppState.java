/*
 * Tracks the activity that is currently resumed by registering application-wide lifecycle
 * callbacks. Each resume records the activity and runs any pending callback whose intent filter
 * accepts it; those callbacks are then removed, and the others wait for a later resume. A pause
 * clears the tracked activity only if it is the one being paused.
 */
package com.weltedex.snrd.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

public class AppState {

    /**
     * Pairs a callback with an optional filter; a null filter accepts any activity.
     */
    private static class PendingCallback {
        public IntentFilter filter;
        public rx.functions.Action1<Activity> callback;
    }

    private Activity currentActivity;
    private final ArrayList<PendingCallback> pending = new ArrayList<>();

    public AppState(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
                // An explicit iterator is used so that entries can be removed safely while the
                // list is being walked.
                for (Iterator<PendingCallback> it = pending.iterator(); it.hasNext(); ) {
                    PendingCallback p = it.next();
                    if (dispatch(p, currentActivity))
                        it.remove();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The identity check keeps a newer activity that resumed before the old one paused
                // from being cleared.
                if (currentActivity == activity)
                    currentActivity = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns true only when the callback actually ran. IntentFilter.match returns a negative
     * value when the activity's intent does not match, and the entry is then kept.
     */
    private static boolean dispatch(PendingCallback p, Activity a) {
        if (a == null)
            return false;
        if (p.filter != null) {
            if (p.filter.match(null, a.getIntent(), false, "ActivityManager") < 0)
                return false;
        }
        p.callback.call(a);
        return true;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
