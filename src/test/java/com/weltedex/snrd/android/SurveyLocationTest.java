package com.weltedex.snrd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.weltedex.snrd.android.ui.activities.FillSurveyActivity;
import com.weltedex.snrd.android.ui.activities.ShowSurveyActivity;
import com.weltedex.snrd.android.ui.activities.WarrantDetailsActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;
import com.weltedex.snrd.b.d.sync.Pieces;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.actions.AttachSurveyToTaskAction;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.surveys.Response;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A survey's location field filled from the device's location, and a survey started from a task. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SurveyLocationTest.DeviceLocation.class, SurveyLocationTest.DeviceGeocoder.class})
public class SurveyLocationTest {
    private final StartApp app = new StartApp();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Play services' fused provider, which this machine lacks: the device reports the fix the test sets. */
    @Implements(FusedLocationProviderClient.class)
    public static class DeviceLocation {
        static Location fix;

        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            new Handler(looper).post(() -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            return Tasks.forResult(null);
        }
    }

    /** The device's geocoder: it knows the one place the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static Address place;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return latitude == place.getLatitude() && longitude == place.getLongitude()
                    ? Collections.singletonList(place) : Collections.emptyList();
        }
    }

    private Pieces startSignedIn() throws Exception {
        Pieces pieces = SignedIn.seed(context, "ivanov", "spring24");
        app.launch();
        app.waitFor(StartApp.SPLASH_MS + 500);
        return pieces;
    }

    /** The device is at the boiler room, whose address its geocoder knows. */
    @Before
    public void placeTheDevice() {
        DeviceLocation.fix = new Location("fused");
        DeviceLocation.fix.setLatitude(55.751);
        DeviceLocation.fix.setLongitude(37.618);
        DeviceGeocoder.place = new Address(Locale.US);
        DeviceGeocoder.place.setLatitude(55.751);
        DeviceGeocoder.place.setLongitude(37.618);
        DeviceGeocoder.place.setAddressLine(0, "12 Green Street");
    }

    @Test
    public void theCurrentLocationsAddressFillsTheFieldIsSavedAndShown() throws Exception {
        startSignedIn();
        app.step("tap:Surveys");
        app.step("tap:Site visit");
        app.waitFor(1000);
        assertTrue(app.activity() instanceof FillSurveyActivity);
        assertTrue(app.visibleTexts().contains("text: 12 Green Street"));
        app.step("click:fill_menu_apply");
        app.waitFor(1500);
        assertTrue(app.activity() instanceof WorkingActivity);

        app.step("tap:Survey journal");
        app.waitFor(500);
        app.step("tap:Site visit");
        app.waitFor(500);
        assertTrue(app.activity() instanceof ShowSurveyActivity);
        assertTrue(app.visibleTexts().contains("value_view: 12 Green Street"));
        // the map button opens the picker on the place
        ArrayList<View> place = new ArrayList<>();
        app.activity().getWindow().getDecorView().findViewsWithText(place, "Place", View.FIND_VIEWS_WITH_TEXT);
        View mapButton = ((View) place.get(0).getParent()).findViewById(R.id.action_button);
        assertTrue(mapButton.isShown());
        mapButton.performClick();
        app.waitFor(500);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Place", "description: 12 Green Street")));
        assertTrue(((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.map_fragment) instanceof SupportMapFragment);
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowLeavesTheRequiredFieldEmptyAndBlocksTheSave() throws Exception {
        DeviceGeocoder.place.setLatitude(0);
        startSignedIn();
        app.step("tap:Surveys");
        app.step("tap:Site visit");
        app.waitFor(1000);
        app.step("click:fill_menu_apply");
        app.waitFor(500);
        assertTrue(app.activity() instanceof FillSurveyActivity);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("text: " + context.getString(R.string.hint_select_area),
                "error_text_view: " + context.getString(R.string.survey_field_required))));
    }

    /** Clicks that action of the task with that title. */
    private void taskAction(String title, String button) {
        ViewGroup tasks = (ViewGroup) app.view("task_list");
        for (int i = 0; i < tasks.getChildCount(); i++) {
            View row = tasks.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.task_title)).getText())) {
                row.findViewById(context.getResources().getIdentifier(button, "id", context.getPackageName())).performClick();
                app.waitFor(1500);
                return;
            }
        }
        throw new AssertionError("no task " + title);
    }

    @Test
    public void aSurveyStartedFromItsTaskIsAttachedToIt() throws Exception {
        Pieces pieces = startSignedIn();
        app.step("tap:" + context.getString(R.string.favorites_title_2));
        app.waitFor(1000);
        app.step("tap:Boiler service");
        app.waitFor(1000);
        for (int i = 0; i < 3; i++) {
            app.step("click:warrant_next_status");
            app.step("tap:OK");
            app.waitFor(1500);
        }
        taskAction("Check burner", "task_start");
        taskAction("Check burner", "task_survey");
        assertTrue(app.activity() instanceof FillSurveyActivity);
        app.step("type:text=1.8");
        app.step("click:fill_menu_apply");
        app.waitFor(1500);

        // the task now offers Done instead of its survey; it holds the survey's id, sent at the next sync
        assertTrue(app.activity() instanceof WarrantDetailsActivity);
        assertTrue(app.visibleTexts().stream().anyMatch(text -> text.startsWith("task_done:")));
        assertFalse(app.visibleTexts().stream().anyMatch(text -> text.startsWith("task_survey:")));
        Response survey = pieces.surveys.observeSurveys(SurveySpecification.withStatus(SyncStatus.LocalOnly)).toBlocking().first();
        String warrantKey = app.activity().getIntent().getStringExtra("WarrantId");
        Warrant warrant = pieces.warrants.observeWarrant(WarrantSpecification.withCodes(warrantKey)).toBlocking().first();
        assertEquals(survey.getKey(), warrant.getTasks().iterator().next().getEstimate());
        WarrantAction last = null;
        for (WarrantAction action : pieces.storage.pendingActions()) {
            last = action;
        }
        assertEquals("5001", ((AttachSurveyToTaskAction) last).getTaskId());
        assertEquals(survey.getKey().intValue(), ((AttachSurveyToTaskAction) last).getSurveyLocalId());
    }
}
