/*
 * Checks that every logging listener writes its events as tab-separated rows into one daily file
 * in the app's external files directory. setUp empties that directory, hands the loggers an
 * AccountRepository whose only live member is a BehaviorSubject of LogSettings, and builds each
 * listener through its module factory around one shared EventLogger provider. Each test pushes
 * settings, fires events, then reads the file back through rows(), which checks the header,
 * timestamp and level and returns the remaining nine cells. Settings must arrive before anything
 * reaches disk; events fired earlier are held and written afterwards in their original order.
 */
package com.weltedex.snrd.android.eventlog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.weltedex.snrd.core.util.callback.EntityListener;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.weltedex.snrd.sync.AccountRepository;

import dagger.internal.DoubleCheck;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import rx.Observable;
import rx.subjects.BehaviorSubject;

// Without the app's own Application, whose loggers and storage would share the log directory
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventLogTest {

    /**
     * Eleven column names; rows() requires this as the file's first line and requires every later
     * line to split into exactly eleven cells.
     */
    private static final String HEADER =
            "DateTime\tLevel\tType\tUserName\tMethod\tUrl\tRespCode\tRespReason\tEntity\tEntityAction\tMessage";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A BehaviorSubject replays its latest value to any subscriber, so each test decides by
     * calling onNext when the logger has settings and may write.
     */
    private final BehaviorSubject<LogSettings> settings = BehaviorSubject.create();
    private AuthListener auth;
    private EntityListener entity;
    private ErrorHandler errors;
    private LogWriter request;
    private StatusListener status;
    private ThrowableHandler survey;
    private StateListener track;
    private ProgressListener sync;

    @Before
    public void setUp() {
        // Clears files from earlier tests, since rows() requires exactly one file.
        for (File f : context.getExternalFilesDir(null).listFiles())
            f.delete();
        // Only observeLogSettings matters here: it returns the test's subject, and the other
        // members do nothing.
        AccountRepository source = new AccountRepository() {
            @Override public void setServerUrl(String sessionKey) { }
            @Override public Observable<LogSettings> observeLogSettings() { return settings; }
            @Override public String getServerUrl() { return null; }
            @Override protected Observable<Boolean> checkAvailable() { return Observable.empty(); }
        };
        // wired as the app component does: one EventLogger shared by every logger
        Provider<EventLogger> eventLogger = DoubleCheck.provider(EventLoggerFactory.create(() -> context, () -> source));
        // Every listener is built from its logger factory on the same DoubleCheck provider, so all
        // of them share one EventLogger and therefore one file.
        LoggerModule module = new LoggerModule();
        auth = ProvideAuthListenerFactory.create(module, AuthLoggerFactory.create(eventLogger)).get();
        entity = ProvideEntityListenerFactory.create(module, EntityLoggerFactory.create(eventLogger)).get();
        errors = ProvideErrorListenerFactory.create(module, ErrorLoggerFactory.create(eventLogger)).get();
        request = ProvideRequestListenerFactory.create(module, RequestLoggerFactory.create(eventLogger)).get();
        status = ProvideStatusListenerFactory.create(module, StatusLoggerFactory.create(eventLogger)).get();
        survey = ProvideSurveyListenerFactory.create(module, SurveyLoggerFactory.create(eventLogger)).get();
        track = ProvideTrackStateListenerFactory.create(module, TrackStateLoggerFactory.create(eventLogger)).get();
        sync = ProvideSessionListenerFactory.create(module, SyncStatusReporterFactory.create(eventLogger)).get();
    }

    /** The rows of today's log file below its single header, each without date and level. */
    private List<String[]> rows() throws IOException {
        File[] files = context.getExternalFilesDir(null).listFiles();
        assertEquals(1, files.length);
        // A second file, for instance if a settings change opened a new one, would already have
        // failed the length check above.
        assertTrue(files[0].getName().matches("snrd\\.\\d{4}-\\d\\d-\\d\\d\\.log"));
        List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
        assertEquals(HEADER, lines.get(0));
        List<String[]> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            // Limit -1 keeps trailing empty strings; without it a row ending in blank cells would
            // split into fewer than eleven and fail the next check.
            String[] cells = line.split("\t", -1);
            assertEquals(line, 11, cells.length);
            assertTrue(line, cells[0].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
            assertEquals("INFO", cells[1]);
            // Drops date and level, leaving type, user, method, url, code, reason, entity, action
            // and message.
            rows.add(Arrays.copyOfRange(cells, 2, 11));
        }
        return rows;
    }

    private static String[] row(String... cells) {
        return cells;
    }

    @Test
    public void everyKindOfEventLandsInTheLogFileWithItsFields() throws IOException {
        settings.onNext(new LogSettings(14, 0));

        auth.onAuthAttempt("ivanov", "https://fsm.example/api");
        auth.onAuthenticated("ivanov");
        // A null user name leaves the user cell empty rather than failing.
        auth.onLogout(null);
        entity.notifyChange("Warrant", EntityListener.Action.Delete);
        // A null action is written as Unknown, as the fifth expected row shows.
        entity.notifyChange("Survey", null);
        // The tab inside the reason must come out as a space; a raw tab would split the row into
        // twelve cells.
        request.logRequest("https://fsm.example/api/warrants", "GET", 200, "OK\tfine");
        status.onRef(new StatusChange(5L, 7L, 30), "ivanov");
        Calendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // The calendar is in UTC, so the status row's timestamp ends in +0000 and keeps its
        // milliseconds.
        date.setTimeInMillis(1580458530250L);
        status.onNote(new EmployeeStatus(5L, "Lunch", false, 30, 7L, "BREAK", date));
        track.onState(StateListener.State.Enabled);
        track.onState(StateListener.State.Disabled);
        sync.onStart();
        sync.onProgress();
        sync.onComplete();
        sync.onCancel();

        List<String[]> rows = rows();
        String[][] expected = {
                row("auth:try", "ivanov", "", "https://fsm.example/api", "", "", "", "", ""),
                row("auth:in", "ivanov", "", "", "", "", "", "", ""),
                row("auth:out", "", "", "", "", "", "", "", ""),
                row("entity", "", "", "", "", "", "Warrant", "Delete", ""),
                row("entity", "", "", "", "", "", "Survey", "Unknown", ""),
                row("req", "", "GET", "https://fsm.example/api/warrants", "200", "OK fine", "", "", ""),
                row("status:set", "ivanov", "", "", "", "", "", "", "[5] -> (30 min.) -> [7]"),
                row("status", "", "", "", "", "", "", "", "[5]'Lunch' -> (30 min.) -> [7]'BREAK';track=on;20200131T081530.250+0000"),
                row("track", "", "", "", "", "", "", "", "enabled"),
                row("track", "", "", "", "", "", "", "", "disabled"),
                row("sync:start", "", "", "", "", "", "", "", ""),
                row("sync:progress", "", "", "", "", "", "", "", ""),
                row("sync:done", "", "", "", "", "", "", "", ""),
                row("sync:cancel", "", "", "", "", "", "", "", ""),
        };
        // Counting first makes a missing or extra row fail before the row-by-row comparison.
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++)
            assertArrayEquals(expected[i], rows.get(i));
    }

    @Test
    public void exceptionsAreLoggedWithTheirCauseChain() throws IOException {
        settings.onNext(new LogSettings(14, 0));
        // A two-level chain, IOException caused by ConnectException, reused by every error event
        // below.
        Exception chain = new IOException("refused", new ConnectException("timeout"));

        // Wrapping adds a third level; the generic error handler logs under type err and keeps
        // stack frames.
        errors.handle(new IllegalStateException("outer", chain));
        survey.reportSaveError(chain);
        // A null throwable still produces a row, with an empty message.
        survey.reportRestoreError(null);
        request.logFailure("https://fsm.example/api/photos", "POST", chain);
        status.onError(chain);
        sync.onError(chain);

        List<String[]> rows = rows();
        assertEquals(6, rows.size());
        // For err and survey:fail-save the message repeats each throwable's type and message
        // joined by ->, then its " at " frames, with the causes separated by =>.
        String withStack = rows.get(0)[8];
        assertEquals("err", rows.get(0)[0]);
        assertTrue(withStack, withStack.startsWith("java.lang.IllegalStateException: outer->java.lang.IllegalStateException: outer-> at "
                + EventLogTest.class.getName() + ".exceptionsAreLoggedWithTheirCauseChain("));
        // Requiring a positive index here and a larger index for ConnectException below fixes the
        // order from outermost to innermost cause.
        int io = withStack.indexOf("=>java.io.IOException: refused->java.io.IOException: refused-> at ");
        assertTrue(withStack, io > 0);
        assertTrue(withStack, withStack.indexOf("=>java.net.ConnectException: timeout->java.net.ConnectException: timeout-> at ") > io);
        assertEquals("survey:fail-save", rows.get(1)[0]);
        assertTrue(rows.get(1)[8], rows.get(1)[8].startsWith("java.io.IOException: refused->java.io.IOException: refused-> at "));
        assertTrue(rows.get(1)[8], rows.get(1)[8].contains("=>java.net.ConnectException: timeout->"));
        assertArrayEquals(row("survey:fail-restore", "", "", "", "", "", "", "", ""), rows.get(2));
        // Request, status and sync failures keep only each throwable's type and message joined by
        // =>, without frames.
        String chainText = "java.io.IOException: refused=>java.net.ConnectException: timeout";
        assertArrayEquals(row("req:err", "", "POST", "https://fsm.example/api/photos", "", "", "", "", chainText), rows.get(3));
        assertArrayEquals(row("status:fail", "", "", "", "", "", "", "", chainText), rows.get(4));
        assertArrayEquals(row("sync:fail", "", "", "", "", "", "", "", chainText), rows.get(5));
    }

    @Test
    public void eventsLoggedBeforeTheSettingsAreWrittenOnceTheyArriveInOrder() throws IOException {

        auth.onAuthAttempt("ivanov", "https://fsm.example/api");
        track.onState(StateListener.State.Enabled);
        auth.onAuthenticated("ivanov");
        // With no settings yet, nothing is written, not even an empty file.
        assertEquals(0, context.getExternalFilesDir(null).listFiles().length);

        // Once settings arrive, the three held events are written ahead of this logout, in the
        // order they were logged.
        settings.onNext(new LogSettings(14, 0));
        auth.onLogout("ivanov");
        // new settings rebuild the appender, which appends to the same file under its one header
        settings.onNext(new LogSettings(7, 1));
        // Logged after new settings; rows() still sees one file with one header, so the rebuilt
        // appender continued the same file.
        track.onState(StateListener.State.Disabled);

        List<String> types = new ArrayList<>();
        for (String[] r : rows())
            types.add(r[0]);
        assertEquals(Arrays.asList("auth:try", "track", "auth:in", "auth:out", "track"), types);
    }
}
