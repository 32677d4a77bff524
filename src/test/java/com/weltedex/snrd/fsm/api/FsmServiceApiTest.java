package com.weltedex.snrd.fsm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.snrd.android.network.HttpTransport;
import com.weltedex.snrd.android.network.HttpTransportFactory;
import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.core.api.snapshot.records.CalendarValue;
import com.weltedex.snrd.core.api.snapshot.records.SurveyRecord;
import com.weltedex.snrd.core.api.snapshot.records.TaskRecord;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.entities.model.LabelPair;
import com.weltedex.snrd.entities.model.MaterialUsage;
import com.weltedex.snrd.entities.model.Note;
import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.ChangeStateAction;
import com.weltedex.snrd.entities.model.actions.FinishTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateTaskStatusAction;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.http.error.RequestFailedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.functions.Action2;
import standin.FieldServiceServer;

/**
 * FsmServiceApi against the running stand-in server. The stand-in is not the vendor's server, so
 * the app's licence check refuses its answers (last test); the other tests hand FsmServiceApi a
 * client that sends through the app's HttpTransport and passes the answer on without that check.
 */
@RunWith(RobolectricTestRunner.class)
public class FsmServiceApiTest {
    private FieldServiceServer server;
    private final List<String> requestLog = new ArrayList<>();
    private final LogWriter logWriter = new LogWriter() {
        @Override
        public void logRequest(String name, String method, int status, String message) {
            requestLog.add(method + " " + name + " " + status);
        }

        @Override
        public void logFailure(String name, String method, Throwable error) {
            requestLog.add(method + " " + name + " failed");
        }
    };

    @Before
    public void startServer() throws Exception {
        server = FieldServiceServer.start(0, new File("stubs/standin/field-service-data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FsmServiceApi api(boolean licenceChecked) {
        AbstractHttpClient client = licenceChecked ? new HttpTransportFactory(() -> logWriter).get() : withoutLicenceCheck(logWriter);
        return new FsmServiceApi("http://127.0.0.1:" + server.getPort(), client);
    }

    /** The app's HttpTransport, handing every answer on without the licence check (and its status mapping). */
    public static AbstractHttpClient withoutLicenceCheck(LogWriter logWriter) {
        final HttpTransport transport = new HttpTransportFactory(() -> logWriter).get();
        return new AbstractHttpClient(logWriter) {
            @Override
            protected PendingRequest createRequest(URL url, String name, String method, Iterable<Header> headers,
                                                   byte[] body, int connectTimeout, int readTimeout) {
                return transport.createRequest(url, name, method, headers, body, connectTimeout, readTimeout);
            }

            @Override
            public void execute(URL endpoint, String name, RequestConfigurer operation, ResponseCallback check,
                                Action2<HttpResponse, InputStream> listener) {
                super.execute(endpoint, name, operation, (response, body) -> { }, listener);
            }
        };
    }

    private static LabelPair credentials(String login, String password) {
        LabelPair pair = new LabelPair();
        pair.setLabels(login, password);
        return pair;
    }

    private static Map<String, TaskRecord> tasks(WarrantRecord warrant) {
        Map<String, TaskRecord> byId = new HashMap<>();
        for (TaskRecord task : warrant.lines) byId.put(task.title, task);
        return byId;
    }

    private static List<String> changedSince(FsmServiceApi api, String token, long timestamp) throws Exception {
        List<String> numbers = new ArrayList<>();
        for (WarrantRecord warrant : api.listFiles(token, timestamp)) numbers.add(warrant.number);
        return numbers;
    }

    @Test
    public void signInSendsThePasswordHashAndTheTokenOpensTheAccount() throws Exception {
        FsmServiceApi api = api(false);

        String token = api.uploadPayload(credentials("ivanov", "spring24"));
        Settings profile = api.getSettings(token);
        assertEquals(Arrays.asList("7", "ivanov", "Ivan Ivanov"), Arrays.asList(profile.userId, profile.login, profile.userName));
        assertEquals("At work", api.getProfile(token).getLabel());

        for (String[] wrong : new String[][] {{"ivanov", "spring25", "InvalidPassword"}, {"sidorov", "spring24", "InvalidUserName"}}) {
            try {
                api.uploadPayload(credentials(wrong[0], wrong[1]));
                fail("signed in as " + wrong[0] + "/" + wrong[1]);
            } catch (LoginException e) {
                assertEquals(wrong[2], e.getType().name());
            }
        }
    }

    @Test
    public void fetchesTheEmployeesOpenWarrantsThenOnlyTheChangedOnes() throws Exception {
        FsmServiceApi api = api(false);
        String token = api.uploadPayload(credentials("ivanov", "spring24"));

        Map<String, WarrantRecord> open = new HashMap<>();
        for (WarrantRecord warrant : api.listUploads(token)) open.put(warrant.number, warrant);
        assertEquals("the Done warrant and a colleague's are not sent", new HashSet<>(Arrays.asList("1001", "1002")), open.keySet());

        WarrantRecord boiler = open.get("1001");
        assertEquals("W-1001", boiler.reason);
        assertEquals(WarrantBase.Status.Approved, boiler.status);
        assertEquals(55.751, boiler.owner.getLatitude(), 1e-9);
        TaskRecord burner = tasks(boiler).get("5001");
        assertEquals("Check burner", burner.description);
        assertEquals(Long.valueOf(31), burner.ownerId);
        SurveyRecord gasket = burner.comments.iterator().next();
        assertEquals(new BigDecimal("2"), gasket.amount);

        assertEquals(Arrays.asList("1002"), changedSince(api, token, 2));
    }

    @Test
    public void taskStatusChangesAreKeptByTheServer() throws Exception {
        FsmServiceApi api = api(false);
        String token = api.uploadPayload(credentials("ivanov", "spring24"));
        Calendar now = Calendar.getInstance();

        List<ChangeStateAction> actions = Arrays.asList(
                new UpdateTaskStatusAction("1001", now, "5001", Task.Status.InProgress),
                new FinishTaskStatusAction("1001", now, "5002", Task.Status.Done,
                        Arrays.asList(new MaterialUsage(302, new BigDecimal("1.5")))));
        api.changeState(token, "1001", actions);

        WarrantRecord warrant = api.findFile(token, "1001");
        assertEquals(Task.Status.InProgress, tasks(warrant).get("5001").status);
        TaskRecord filter = tasks(warrant).get("5002");
        assertEquals(Task.Status.Done, filter.status);
        assertEquals(new BigDecimal("1.5"), filter.comments.iterator().next().total);
        assertEquals(Arrays.asList("1001"), changedSince(api, token, 3));
    }

    @Test
    public void photoUploadKeepsTheExactBytesAndShowsOnTheTask() throws Exception {
        FsmServiceApi api = api(false);
        String token = api.uploadPayload(credentials("ivanov", "spring24"));
        final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', (byte) 0xFF, (byte) 0xD9};
        Calendar captured = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        captured.setTimeInMillis(1714640400000L);

        Note note = new Note("n1");
        note.setSource("5001");
        note.setCreatedAt(captured);
        note.setAttachment(new StreamSource() {
            public InputStream openInputStream() {
                return new ByteArrayInputStream(jpeg);
            }

            public Long getId() {
                return null;
            }

            public Long getSize() {
                return (long) jpeg.length;
            }
        });
        String fileId = api.uploadPhoto(token, note);
        assertNotNull(fileId);

        final ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        api.downloadFile(token, fileId, stream -> {
            try {
                StreamUtils.copy(stream, downloaded);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        assertArrayEquals(jpeg, downloaded.toByteArray());

        CalendarValue photo = tasks(api.findFile(token, "1001")).get("5001").items.iterator().next();
        assertEquals(fileId, photo.text);
        assertEquals(captured.getTimeInMillis(), photo.date.getTimeInMillis());
    }

    @Test
    public void requestToAStoppedServerFailsWithTheTransportError() throws Exception {
        FsmServiceApi api = api(false);
        server.stop();
        try {
            api.getSettings("token");
            fail("no server, yet an answer");
        } catch (Exception e) {
            assertTrue(e instanceof RequestFailedException);
            assertTrue(e.getCause() instanceof ConnectException);
        }
        assertEquals(Arrays.asList("GET /api/fsm/employee/profile failed"), requestLog);
    }

    @Test
    public void licenceCheckRefusesTheStandInsAnswers() {
        FsmServiceApi api = api(true);
        try {
            api.loadSurveyInfo(0);
            fail("the stand-in's answer was taken");
        } catch (Exception e) {
            assertTrue(e instanceof RequestFailedException);
            assertTrue(e.getCause() instanceof LicenseUsingException);
        }
        assertEquals("the server did answer", Arrays.asList("GET /api/fsm/settings/global/0 200", "GET /api/fsm/settings/global/0 failed"), requestLog);
    }
}
