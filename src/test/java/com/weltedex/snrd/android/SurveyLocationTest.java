/*
 * Checks, in Robolectric with the DeviceLocation and DeviceGeocoder shadows, that a survey's
 * location field takes the device's geocoded address. Each test drives its own StartApp: a sign-in
 * and sync, then taps through the working screen's drawer. Results are read from visibleTexts,
 * whose entries read "id name: text". The device's place is set before the app launches, and the
 * second test replaces it with a place that has no address.
 */
package com.weltedex.snrd.android;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;
import com.weltedex.snrd.android.ui.activities.FillSurveyActivity;
import com.weltedex.snrd.android.ui.activities.ShowSurveyActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A survey's location field filled from the device's location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceLocation.class, DeviceGeocoder.class})
public class SurveyLocationTest {
    // JUnit builds a new test instance for each test, so each test starts with a fresh StartApp
    // and no activities left from another test.
    private final StartApp app = new StartApp();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device is at the boiler room, whose address its geocoder knows. */
    @Before
    public void placeTheDevice() {
        DeviceLocation.at(55.751, 37.618, "12 Green Street");
    }

    @Test
    public void theCurrentLocationsAddressFillsTheFieldIsSavedAndShown() throws Exception {
        // Seeds storage through a sync, restarts the app's graph and waits past the splash, so the
        // working screen is in front.
        app.launchSignedIn("ivanov", "spring24");
        // No shown view has this text while the drawer is closed, so tap opens the drawer first
        // and then clicks the item.
        app.step("tap:Surveys");
        app.step("tap:Site visit");
        // Gives the location lookup and the geocoder time to deliver to the main thread and fill
        // the field before it is read.
        app.waitFor(1000);
        assertTrue(app.activity() instanceof FillSurveyActivity);
        assertTrue(app.visibleTexts().contains("text: 12 Green Street"));
        app.step("click:fill_menu_apply");
        // The save finishes the form, and waitFor then brings the working activity back to the
        // front.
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
        // Takes the first view whose text contains "Place", the field's title, and finds the map
        // button in the row that holds it.
        View mapButton = ((View) place.get(0).getParent()).findViewById(R.id.action_button);
        assertTrue(mapButton.isShown());
        mapButton.performClick();
        app.waitFor(500);
        // waitFor brings the activity the button started to the front, and its texts are read from
        // there.
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Place", "description: 12 Green Street")));
        assertTrue(((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.map_fragment) instanceof SupportMapFragment);
    }

    @Test
    public void anAddressTheGeocoderDoesNotKnowLeavesTheRequiredFieldEmptyAndBlocksTheSave() throws Exception {
        // A null address means the geocoder finds none for this place, so the field stays empty.
        DeviceLocation.at(55.751, 37.618, null);
        app.launchSignedIn("ivanov", "spring24");
        app.step("tap:Surveys");
        app.step("tap:Site visit");
        app.waitFor(1000);
        app.step("click:fill_menu_apply");
        app.waitFor(500);
        // The save is refused, so the form stays in front with the field's hint and the
        // required-field error.
        assertTrue(app.activity() instanceof FillSurveyActivity);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("text: " + context.getString(R.string.hint_select_area),
                "error_text_view: " + context.getString(R.string.survey_field_required))));
    }
}
