package com.weltedex.snrd.android.requirements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivity;
import com.weltedex.snrd.android.util.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingActionQueueTest {

    @Test
    public void runsWhenTheRequirementsAreMetAndHoldsUntilReleasedOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        PendingActionQueue queue = RequirementsManagerFactory.create(() -> app, () -> new AppState(app)).get();
        List<String> ran = new ArrayList<>();

        // No permission yet: held, and only the caller asking to resolve starts the resolver.
        queue.runWhenSatisfied(() -> ran.add("fcm"), false);
        assertNull(shadowOf(app).getNextStartedActivity());
        queue.execute(() -> ran.add("camera"), true);
        assertEquals(ResolveRequirementsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        queue.release();
        assertEquals(0, ran.size());

        shadowOf(app).grantPermissions(PendingActionQueue.PERMISSIONS);
        queue.release();
        assertEquals(List.of("fcm", "camera"), ran);
        queue.enqueue(() -> ran.add("start"), false);
        assertEquals(List.of("fcm", "camera", "start"), ran);
    }
}
