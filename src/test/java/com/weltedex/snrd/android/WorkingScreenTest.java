package com.weltedex.snrd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.weltedex.snrd.android.ui.activities.AboutActivity;
import com.weltedex.snrd.android.ui.activities.FillSurveyActivity;
import com.weltedex.snrd.android.ui.activities.ProfileActivity;
import com.weltedex.snrd.android.ui.activities.SettingsActivity;
import com.weltedex.snrd.android.ui.activities.StartActivity;
import com.weltedex.snrd.android.ui.activities.SurveyJournalActivity;
import com.weltedex.snrd.android.ui.activities.WarrantsForExecutionActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;
import com.weltedex.snrd.presentation.model.records.IdRecord;
import com.weltedex.snrd.sync.impl.DeviceSessionSyncTest;
import com.weltedex.snrd.sync.impl.RepositoryGraph;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.usecase.WarrantEventUseCaseFactory;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCase;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCaseFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FieldServiceServer;

/** The working screen as a signed-in employee (ivanov: warrants W-1001 and W-1002 on 2 May 2024) runs it. */
@RunWith(RobolectricTestRunner.class)
public class WorkingScreenTest {
    private final android.app.Application context = RuntimeEnvironment.getApplication();
    /**
     * The default zone as it was before the test. One test moves it to UTC-12 and restoreZone puts
     * it back; otherwise later tests in the same run would count days in that zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final StartApp app = new StartApp();
    private Activity working;
    private RepositoryGraph repositories;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Signs in and keeps the working screen and the seed's repositories for the test to act on.
     */
    private void startSignedIn() throws Exception {
        repositories = app.launchSignedIn("ivanov", "spring24");
        working = app.activity();
        assertTrue(working instanceof WorkingActivity);
    }

    /**
     * Collects the texts of visible TextViews under the view, depth first. A null view, such as a
     * row not yet bound, adds nothing.
     */
    private static void texts(View view, List<String> into) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The row showing that text, scrolled into view. */
    private View row(String recyclerId, String text) {
        // The id is resolved by name, so the drawer's list can be named the same way as the app's
        // own lists.
        RecyclerView list = working.findViewById(context.getResources().getIdentifier(recyclerId, "id", context.getPackageName()));
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Scrolling alone binds nothing here. The measure and layout at the list's current
            // size are what create the row for that position.
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // Null when the position is still not laid out; texts accepts null.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            List<String> rowTexts = new ArrayList<>();
            texts(row == null ? null : row.itemView, rowTexts);
            // A whole text must match, not just part of one.
            if (rowTexts.contains(text)) {
                return row.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private List<String> warrantNumbers() {
        List<String> numbers = new ArrayList<>();
        RecyclerView list = working.findViewById(R.id.warrantListView);
        // Only the rows now attached, in the order shown, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            numbers.add(((TextView) list.getChildAt(i).findViewById(R.id.task_number)).getText().toString());
        }
        return numbers;
    }

    /** Clicks the drawer entry and returns the screen it brings to the front. */
    private Activity openFromDrawer(String entry) {
        row("material_drawer_recycler_view", entry).performClick();
        app.waitFor(300);
        return app.activity();
    }

    private String dateShown() {
        return ((TextView) working.findViewById(R.id.date_text_view)).getText().toString();
    }

    /**
     * Midnight at the start of that day of May 2024 in the default zone at the time of the call,
     * since clear() zeroes the hours, minutes and milliseconds. After the zone changes, the same
     * day gives a different instant.
     */
    private static long day(int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MAY, dayOfMonth);
        return day.getTimeInMillis();
    }

    /** Choosing a day: back to May 2024 (the first of the month is chosen), then a tap on the 2nd. */
    private void chooseSecondOfMay(CompactCalendarView calendar) {
        // Steps back one month at a time until the month shown starts no later than 1 May. A
        // calendar that opens before May 2024 scrolls nothing, and the date check below fails.
        while (calendar.getFirstDayOfCurrentMonth().getTime() > day(1)) {
            calendar.scrollLeft();
        }
        app.waitFor(1000);
        assertEquals("1 May 2024", dateShown());
        assertEquals(List.of(), warrantNumbers());
        // Thursday's column, the first week's row (below the days' names)
        float x = calendar.getWidth() / 7f * 3.5f, y = calendar.getHeightPerDay() * 1.5f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.waitFor(300);
    }

    private int cardColor(String number) {
        return ((CardView) row("warrantListView", number).findViewById(R.id.card_view)).getCardBackgroundColor().getDefaultColor();
    }

    /**
     * mListener is a private field of SwipeRefreshLayout. Calling its onRefresh runs what a pull
     * runs, without a drag gesture. If the library renames the field, getDeclaredField throws.
     */
    private void pullToRefresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(working.findViewById(R.id.warrantListRefresh))).onRefresh();
        app.waitFor(100);
    }

    /** Pull to refresh, and the sync service it asks for runs. */
    private void syncByPull() throws Exception {
        pullToRefresh();
        app.waitFor(1500);
    }

    @Test
    public void daysListCalendarDrawerSettingsAndSignOut() throws Exception {
        startSignedIn();
        // the day's warrants and the calendar's marks
        app.step("click:title_container");
        CompactCalendarView calendar = (CompactCalendarView) app.view("calendar_view");
        // Both warrants fall on the 2nd, and the month holds no others.
        assertEquals(2, calendar.getEvents(day(2)).size());
        assertEquals(2, calendar.getEventsForMonth(day(1)).size());
        chooseSecondOfMay(calendar);
        assertEquals("2 May 2024", dateShown());
        assertEquals(List.of("No. W-1001", "No. W-1002"), warrantNumbers());
        // a warrant opens its details
        row("warrantListView", "No. W-1001").performClick();
        app.waitFor(300);
        // The extra carries the number without the "No. W-" that the row shows.
        assertEquals("1001", app.activity().getIntent().getStringExtra("WarrantId"));
        app.step("back");

        // the drawer's sync runs the sync service: at the stopped server the run fails after its one retry
        List<SyncScheduler.SyncPhase> phases = new ArrayList<>();
        // Subscribed before the sync starts, so no phase of the run is missed. The last phase
        // recorded is the outcome.
        StartApp.<SyncScheduler>inGraph("syncSchedulerProvider").observeStatus().subscribe(status -> phases.add(status.getPhase()));
        openFromDrawer(working.getString(R.string.synchronization_title));
        app.waitFor(1500);
        assertEquals(SyncScheduler.SyncPhase.SynchronizationFailed, phases.get(phases.size() - 1));
        // Two runs in progress: the first attempt and its one retry.
        assertEquals(2, java.util.Collections.frequency(phases, SyncScheduler.SyncPhase.SynchronizationInProgress));

        // each section opens its screen
        working.findViewById(R.id.wrapper_container).performClick();
        // only asked for: the profile screen is ProfileActivityTest's
        assertEquals(ProfileActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // back from a drawer entry's screen, the drawer has finished closing
        app.step("tap:" + working.getString(R.string.favorites_title_2));
        assertTrue(app.activity() instanceof WarrantsForExecutionActivity);
        app.step("back");
        app.waitFor(500);
        assertTrue(app.activity() == working);
        assertFalse(((DrawerLayout) app.view("material_drawer_layout")).isDrawerOpen(GravityCompat.START));
        assertTrue(openFromDrawer(working.getString(R.string.warrant_details_title)) instanceof SurveyJournalActivity);
        openFromDrawer(working.getString(R.string.surveys_title));
        row("material_drawer_recycler_view", "Site visit").performClick();
        // only asked for: the survey form is SurveyScreensTest's
        Intent survey = shadowOf(context).getNextStartedActivity();
        assertEquals(FillSurveyActivity.class.getName(), survey.getComponent().getClassName());
        // The template's id travels in an IdRecord under "SurveyModel".
        assertEquals(32L, ((IdRecord) survey.getSerializableExtra("SurveyModel")).id);
        assertTrue(openFromDrawer(working.getString(R.string.action_about_title)) instanceof AboutActivity);
        assertEquals("Version 1.0", ((TextView) app.view("about_version")).getText().toString());

        assertTrue(openFromDrawer(working.getString(R.string.settings_title)) instanceof SettingsActivity);

        // sign-out without unsynced data: the start screen
        openFromDrawer(working.getString(R.string.action_sign_out_title));
        app.waitFor(500);
        assertTrue(app.activity() instanceof StartActivity);
        // The working screen finishes behind the start screen.
        assertTrue(working.isFinishing());
    }

    @Test
    public void unsentActionHighlightsMarksFollowTheZoneSignOutWarns() throws Exception {
        startSignedIn();
        // W-1001 set on its way and not yet sent
        UpdateStatusUseCaseFactory.create(repositories.warrants, DeviceSessionSyncTest.location).executeWith(
                new UpdateStatusUseCase.UpdateStatusParams(WarrantSpecification.withCodes("1001"), WarrantBase.Status.OnWay)).toBlocking().lastOrDefault(null);
        // the warrant with a stored action takes the upcoming colour, the other one its status colour
        app.step("click:title_container");
        CompactCalendarView calendar = (CompactCalendarView) app.view("calendar_view");
        chooseSecondOfMay(calendar);
        assertEquals(context.getColor(R.color.upcomingTaskColor), cardColor("No. W-1001"));
        assertEquals(context.getColor(R.color.warrant_status_working), cardColor("No. W-1002"));
        // the zone changes to UTC-12 (the system sets the default, then tells the apps): 9:00 UTC is
        // the evening before there, 13:30 UTC still the 2nd
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Etc/GMT+12"));
        app.waitFor(300);
        // One warrant has moved to the 1st and one has stayed on the 2nd.
        assertEquals(1, calendar.getEvents(day(1)).size());
        assertEquals(1, calendar.getEvents(day(2)).size());
        openFromDrawer(working.getString(R.string.action_sign_out_title));
        app.waitFor(500);
        // The dialog shown last, which is the sign-out warning.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(app.visibleTexts().contains("message: " + working.getString(R.string.sign_out_message)));
        // confirmed, the forced sign-out first sends what is unsent: the stopped server fails it
        app.step("tap:" + working.getString(R.string.action_sign_out_confirmation));
        app.waitFor(1500);
        assertFalse(warning.isShowing());
        // The failed send keeps the session: the working screen stays and does not finish.
        assertTrue(app.visibleTexts().contains("toast: " + working.getString(R.string.sync_error)));
        assertTrue(app.activity() instanceof WorkingActivity);
        assertFalse(working.isFinishing());
    }

    /**
     * A sync that meets a licence error: the app's own client refuses the stand-in, whose Server
     * header is not the vendor's. That kind (LicenseUsingException) reaches the session presenter,
     * which lets it pass: no sign-out. The kind that signs out ends on the start screen.
     */
    @Test
    public void licenceErrorFromSyncReachesTheSessionPresenter() throws Exception {
        startSignedIn();
        // The path is resolved against the working directory, and port 0 picks a free port.
        FieldServiceServer server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
        try {
            // the server address, as the sign-in sets it (the app's server API was made before the seed)
            StartApp.<AccountRepository>inGraph("accountRepositoryProvider").setServerUrl("http://127.0.0.1:" + server.getPort());
            List<LicenseException> errors = new ArrayList<>();
            // Subscribed before any sync, so errors collects every licence error in the order the
            // syncs raise them.
            WarrantEventUseCaseFactory.newWarrantEventUseCase(StartApp.<SyncScheduler>inGraph("syncSchedulerProvider")).execute().subscribe(errors::add);
            syncByPull();
            // One sync gives one error, and the session and the screen both survive it.
            assertEquals(1, errors.size());
            assertTrue(errors.get(0) instanceof LicenseUsingException);
            assertTrue(repositories.session.hasProfile());
            assertTrue(app.activity() == working && !working.isFinishing());

            // the kind that signs out, as the app raises it itself: a sync that finds no session (closed
            // here through the seed's repositories, on the same storage) fails with LicenseStateException
            repositories.session.signOut();
            syncByPull();
            assertTrue(errors.get(1) instanceof LicenseStateException);
            assertTrue(app.activity() instanceof StartActivity);
            // FLAG_ACTIVITY_CLEAR_TASK clears the task, so going back from the start screen cannot
            // return to the working screen.
            assertTrue((app.activity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
