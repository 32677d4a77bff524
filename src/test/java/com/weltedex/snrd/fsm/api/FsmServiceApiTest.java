package com.weltedex.snrd.fsm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weltedex.snrd.android.network.HttpTransport;
import com.weltedex.snrd.android.network.HttpTransportFactory;
import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.core.api.snapshot.records.PhotoRecord;
import com.weltedex.snrd.core.api.snapshot.records.TaskRecord;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.http.error.ClientErrorException;
import com.weltedex.snrd.http.error.RequestFailedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.functions.Action2;
import rx.functions.Func1;
import standin.FieldServiceServer;

/**
 * FsmServiceApi against the running stand-in server. The stand-in is not the vendor's server, so
 * the app's licence check refuses its answers; the tests hand FsmServiceApi a client that sends
 * through the app's HttpTransport and passes the answer on without that check.
 */
@RunWith(RobolectricTestRunner.class)
public class FsmServiceApiTest {
    private FieldServiceServer server;
    private final LogWriter logWriter = new LogWriter() {
        @Override
        public void logRequest(String name, String method, int status, String message) {
        }

        @Override
        public void logFailure(String name, String method, Throwable error) {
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

    private FsmServiceApi api() {
        return new FsmServiceApi("http://127.0.0.1:" + server.getPort(), withoutLicenceCheck(logWriter));
    }

    /** The app's HttpTransport, handing every answer on without the licence check (and its status mapping). */
    public static AbstractHttpClient withoutLicenceCheck(LogWriter logWriter) {
        return withoutLicenceCheck(logWriter, name -> false);
    }

    /** As above, where the server refuses the requests whose name is refused with 409 Conflict, as the app's check reports it. */
    public static AbstractHttpClient withoutLicenceCheck(LogWriter logWriter, Func1<String, Boolean> refused) {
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
                super.execute(endpoint, name, operation, (response, body) -> {
                    if (refused.call(name)) throw new ClientErrorException(new HttpResponse(409, "Conflict", null, response.headers));
                }, listener);
            }
        };
    }

    private static Credentials credentials(String login, String password) {
        Credentials pair = new Credentials();
        pair.set(login, password);
        return pair;
    }

    private static Map<String, TaskRecord> tasks(WarrantRecord warrant) {
        Map<String, TaskRecord> byId = new HashMap<>();
        for (TaskRecord task : warrant.taskRecords) byId.put(task.id, task);
        return byId;
    }

    @Test
    public void signInWithAnUnknownUserNameIsRefusedAsAnInvalidUserName() throws Exception {
        try {
            api().login(credentials("sidorov", "spring24"));
            fail("signed in as sidorov");
        } catch (LoginException e) {
            assertEquals("InvalidUserName", e.getType().name());
        }
    }

    @Test
    public void signInWithANonAsciiPasswordIsAccepted() throws Exception {
        // the stand-in keeps hex(SHA-1) of the password's UTF-8 bytes: ivanov's password becomes "весна24"
        server.stop();
        File data = File.createTempFile("field-service-data", ".json");
        String text = new String(Files.readAllBytes(new File("stubs/standin/field-service-data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), text.replace("9bf5ffe482c1813e3df61c00b4dc09ab6391fa8f", "0eed3803729412a474c3db23f6f0f5e8c40042a9")
                .getBytes(StandardCharsets.UTF_8));
        server = FieldServiceServer.start(0, data);
        assertNotNull(api().login(credentials("ivanov", "весна24")));
    }

    @Test
    public void anAnswerCutOffMidBodyFailsTheRequest() {
        // the connection breaks while the sign-in's answer is read
        FsmServiceApi api = new FsmServiceApi("http://127.0.0.1:" + server.getPort(), new AbstractHttpClient(logWriter) {
            @Override
            protected PendingRequest createRequest(URL url, String name, String method, Iterable<Header> headers,
                                                   byte[] body, int connectTimeout, int readTimeout) {
                return handler -> handler.handle(new HttpResponse(200, "OK", null, Collections.emptyMap()), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("Connection reset");
                    }
                });
            }

            @Override
            public void execute(URL endpoint, String name, RequestConfigurer operation, ResponseCallback check,
                                Action2<HttpResponse, InputStream> listener) {
                super.execute(endpoint, name, operation, (response, body) -> { }, listener);
            }
        });
        try {
            api.login(credentials("ivanov", "spring24"));
            fail("signed in on a broken answer");
        } catch (Exception e) {
            assertTrue(e instanceof RequestFailedException);
            assertTrue(e.getCause().getCause() instanceof IOException);
        }
    }

    @Test
    public void photoUploadKeepsTheExactBytesAndShowsOnTheTask() throws Exception {
        FsmServiceApi api = api();
        String token = api.login(credentials("ivanov", "spring24"));
        final byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, '\r', '\n', (byte) 0xFF, (byte) 0xD9};
        Calendar captured = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        captured.setTimeInMillis(1714640400000L);

        TaskPhoto note = new TaskPhoto("n1");
        note.setTaskId("5001");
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
        String fileId = api.uploadTaskPhoto(token, note);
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

        PhotoRecord photo = tasks(api.getWarrant(token, "1001")).get("5001").photoRecords.iterator().next();
        assertEquals(fileId, photo.fileId);
        assertEquals(captured.getTimeInMillis(), photo.date.getTimeInMillis());
    }
}
