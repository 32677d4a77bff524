// Stand-in for the vendor's field-service (FSM) server that the app signs in to and syncs with,
// which can't be had here. It serves the endpoints FsmServiceApi calls, on data it loads from a
// JSON file (employees with password hashes, their warrants and tasks, survey templates, employee
// statuses) plus what the app sends, kept in memory while it runs. It is not the vendor's server:
// its Server header names the stand-in and it grants no licence, so the app's licence check refuses
// its answers as it would any other server's.
//
// Start: java -cp <org.json jar> stubs/standin/FieldServiceServer.java PORT [DATA_FILE]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FieldServiceServer {
    static final String SERVER_NAME = "SnrdFieldServiceStandIn/1.0";
    private static final String DEFAULT_DATA = "stubs/standin/field-service-data.json";

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: FieldServiceServer PORT [DATA_FILE]");
            System.exit(2);
        }
        FieldServiceServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : DEFAULT_DATA));
        System.out.println("Field-service stand-in listening on http://127.0.0.1:" + server.getPort());
    }

    /** Loads the data file and starts listening on 127.0.0.1 at port (0 picks a free one). */
    public static FieldServiceServer start(int port, File dataFile) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        FieldServiceServer server = new FieldServiceServer(new JSONObject(text), port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private interface Endpoint {
        Reply handle(Request request, Matcher path) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Endpoint endpoint;

        Route(String method, String path, boolean signedIn, Endpoint endpoint) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.signedIn = signedIn;
            this.endpoint = endpoint;
        }
    }

    private static final class Request {
        final HttpExchange exchange;
        final byte[] body;
        String token;
        JSONObject employee;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.body = body;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final JSONObject data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Long, JSONObject> surveys = new HashMap<>();
    private final Map<Long, JSONArray> trackPoints = new HashMap<>();
    private final Map<Long, JSONArray> locationUpdates = new HashMap<>();
    private long timestamp;
    private long lastId;

    private FieldServiceServer(JSONObject data, int port) throws IOException, JSONException {
        this.data = data;
        for (JSONObject w : list(data.getJSONArray("Warrants"))) timestamp = Math.max(timestamp, w.getLong("Timestamp"));
        for (JSONObject t : list(data.getJSONArray("SurveyTemplates"))) timestamp = Math.max(timestamp, t.getLong("Timestamp"));

        routes.add(new Route("POST", "/api/account/login", false, (r, m) -> login(r)));
        routes.add(new Route("POST", "/api/account/logout", true, (r, m) -> logout(r)));
        routes.add(new Route("GET", "/api/application/valid", false, (r, m) -> empty()));
        routes.add(new Route("POST", "/api/account/fcmToken", true, (r, m) -> pushToken(r)));
        routes.add(new Route("GET", "/api/fsm/employee/profile", true, (r, m) -> json(new JSONObject()
                .put("Id", r.employee.getLong("Id")).put("Login", r.employee.getString("Login")).put("Name", r.employee.getString("Name")))));
        routes.add(new Route("GET", "/api/fsm/employee/status", true, (r, m) -> status(r)));
        routes.add(new Route("PUT", "/api/fsm/employee/status", true, (r, m) -> setStatus(r)));
        routes.add(new Route("GET", "/api/fsm/employeestatus", true, (r, m) -> json(data.getJSONArray("EmployeeStatuses"))));
        routes.add(new Route("GET", "/api/fsm/employee/appsettings/(-?\\d+)", true, (r, m) -> json(data.getJSONObject("AppSettings"))));
        routes.add(new Route("GET", "/api/fsm/settings/global/(-?\\d+)", false, (r, m) -> json(data.getJSONObject("GlobalSettings"))));
        routes.add(new Route("POST", "/api/fsm/employee/trackpoints", true, (r, m) -> addTrackPoints(r)));
        routes.add(new Route("GET", "/api/fsm/warrant/open", true, (r, m) -> warrants(r, null)));
        routes.add(new Route("GET", "/api/fsm/warrant/changesForTeam/(-?\\d+)", true, (r, m) -> warrants(r, Long.parseLong(m.group(1)))));
        routes.add(new Route("GET", "/api/fsm/warrant/([^/]+)/forTeam", true, (r, m) -> json(published(warrant(r, m.group(1))))));
        routes.add(new Route("POST", "/api/fsm/warrant/([^/]+)/actions", true, (r, m) -> actions(r, m.group(1))));
        routes.add(new Route("POST", "/api/fsm/warrant/([^/]+)/updatelocations", true, (r, m) -> addLocationUpdates(r, m.group(1))));
        routes.add(new Route("POST", "/api/fsm/warrant/([^/]+)/photo", true, (r, m) -> taskPhoto(r, m.group(1))));
        routes.add(new Route("GET", "/api/fsm/file/([^/]+)", true, (r, m) -> file(m.group(1))));
        routes.add(new Route("GET", "/api/fsm/surveytemplate/me/(-?\\d+)", true, (r, m) -> templates(Long.parseLong(m.group(1)))));
        routes.add(new Route("POST", "/api/fsm/survey", true, (r, m) -> createSurvey(r)));
        routes.add(new Route("POST", "/api/fsm/Survey/(\\d+)/photo/(\\d+)", true, (r, m) -> surveyPhoto(r, Long.parseLong(m.group(1)), m.group(2))));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
    }

    //region transport
    private synchronized void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(new Request(exchange, readAll(exchange.getRequestBody())));
        } catch (HttpError e) {
            reply = text(e.status, e.getMessage());
        } catch (Exception e) {
            reply = text(500, e.toString());
        }
        exchange.getResponseHeaders().set("Server", SERVER_NAME);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply dispatch(Request request) throws Exception {
        String path = request.exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            if (!route.method.equals(request.exchange.getRequestMethod())) continue;
            if (route.signedIn) signIn(request);
            return route.endpoint.handle(request, matcher);
        }
        throw new HttpError(404, "No such endpoint: " + request.exchange.getRequestMethod() + " " + path);
    }

    private void signIn(Request request) throws HttpError {
        String header = request.exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "X-access-token ";
        request.token = header != null && header.startsWith(prefix) ? header.substring(prefix.length()) : null;
        request.employee = request.token != null ? sessions.get(request.token) : null;
        if (request.employee == null) throw new HttpError(401, "Not signed in");
    }

    private static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String value) {
        return new Reply(status, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply empty() {
        return new Reply(200, "text/plain", new byte[0]);
    }
    //endregion

    //region account
    private Reply login(Request request) throws JSONException, HttpError {
        JSONObject body = new JSONObject(request.text());
        JSONObject employee = find(data.getJSONArray("Employees"), "Login", body.getString("UserName"));
        if (employee == null) return json(new JSONObject().put("Success", false).put("Error", "LoginNotFound"));
        String expected = sha1Hex(employee.getString("PasswordHash") + body.getString("PasswordSalt"));
        if (!expected.equalsIgnoreCase(body.getString("HashedPassword"))) {
            return json(new JSONObject().put("Success", false).put("Error", "IncorrectPassword"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, employee);
        return json(new JSONObject().put("Success", true).put("Entity", token));
    }

    private Reply logout(Request request) {
        sessions.remove(request.token);
        return empty();
    }

    private Reply pushToken(Request request) throws JSONException {
        pushTokens.put(request.employee.getString("Login"), (String) new JSONTokener(request.text()).nextValue());
        return empty();
    }

    private Reply status(Request request) throws JSONException {
        JSONObject current = request.employee.getJSONObject("Status");
        JSONObject status = find(data.getJSONArray("EmployeeStatuses"), "Id", current.opt("StatusId"));
        JSONObject next = find(data.getJSONArray("EmployeeStatuses"), "Id", current.opt("ProspectiveNextStatus"));
        return json(new JSONObject()
                .put("Id", status != null ? status.get("Id") : JSONObject.NULL)
                .put("Name", status != null ? status.get("Name") : JSONObject.NULL)
                .put("ProhibitTrack", status != null && status.getBoolean("ProhibitTrack"))
                .put("StatutoryDuration", current.opt("StatutoryDuration"))
                .put("ProspectiveNextStatus", next != null ? next.get("Id") : JSONObject.NULL)
                .put("ProspectiveNextStatusName", next != null ? next.get("Name") : JSONObject.NULL)
                .put("Changed", current.getString("Changed")));
    }

    private Reply setStatus(Request request) throws JSONException {
        JSONObject body = new JSONObject(request.text());
        request.employee.put("Status", new JSONObject()
                .put("StatusId", body.get("StatusId"))
                .put("ProspectiveNextStatus", body.opt("ProspectiveNextStatus"))
                .put("StatutoryDuration", body.opt("StatutoryDuration"))
                .put("Changed", formatDate(new Date())));
        return empty();
    }

    private Reply addTrackPoints(Request request) throws JSONException {
        JSONArray points = new JSONArray(request.text());
        JSONArray kept = trackPoints.computeIfAbsent(request.employee.getLong("Id"), id -> new JSONArray());
        for (JSONObject point : list(points)) kept.put(point);
        return empty();
    }
    //endregion

    //region warrants
    private List<JSONObject> ownWarrants(Request request) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject w : list(data.getJSONArray("Warrants"))) {
            if (w.getLong("EmployeeId") == request.employee.getLong("Id")) result.add(w);
        }
        return result;
    }

    private JSONObject warrant(Request request, String id) throws JSONException, HttpError {
        for (JSONObject w : ownWarrants(request)) {
            if (String.valueOf(w.get("Id")).equals(id)) return w;
        }
        throw new HttpError(404, "No warrant " + id);
    }

    /** The warrant as the app sees it: without the server's own assignment field. */
    private static JSONObject published(JSONObject warrant) throws JSONException {
        JSONObject copy = new JSONObject(warrant.toString());
        copy.remove("EmployeeId");
        return copy;
    }

    /** Open warrants (since == null), or all warrants changed after the timestamp since. */
    private Reply warrants(Request request, Long since) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject w : ownWarrants(request)) {
            String status = w.getString("Status");
            boolean wanted = since == null
                    ? !status.equals("Done") && !status.equals("Deleted")
                    : w.getLong("Timestamp") > since;
            if (wanted) result.put(published(w));
        }
        return json(result);
    }

    private static final Map<Integer, String> WARRANT_STATUS_BY_ACTION = new HashMap<>();
    private static final Map<Integer, String> TASK_STATUS_BY_ACTION = new HashMap<>();
    static {
        WARRANT_STATUS_BY_ACTION.put(52, "Committed");
        WARRANT_STATUS_BY_ACTION.put(53, "OnWay");
        WARRANT_STATUS_BY_ACTION.put(54, "InProgress");
        WARRANT_STATUS_BY_ACTION.put(55, "Done");
        TASK_STATUS_BY_ACTION.put(70, "InProgress");
        TASK_STATUS_BY_ACTION.put(71, "Done");
        TASK_STATUS_BY_ACTION.put(72, "Failed");
    }

    /** Applies all actions to a copy and keeps it only if every action fits the warrant. */
    private Reply actions(Request request, String warrantId) throws JSONException, HttpError {
        JSONObject stored = warrant(request, warrantId);
        JSONObject warrant = new JSONObject(stored.toString());
        for (JSONObject action : list(new JSONObject(request.text()).getJSONArray("Actions"))) {
            int code = action.getInt("Action");
            if (WARRANT_STATUS_BY_ACTION.containsKey(code)) {
                warrant.put("Status", WARRANT_STATUS_BY_ACTION.get(code));
                if (code == 55) warrant.put("Report", action.opt("Report"));
            } else if (code == 56) {
                warrant.put("Jeopardy", true).put("JeopardyReason", action.opt("Reason"));
            } else {
                JSONObject task = find(warrant.getJSONArray("Tasks"), "Id", action.get("TaskId"));
                if (task == null) throw new HttpError(409, "No task " + action.get("TaskId") + " in warrant " + warrantId);
                if (code == 74) {
                    if (!surveys.containsKey(action.getLong("SurveyId"))) throw new HttpError(409, "No survey " + action.get("SurveyId"));
                    task.put("SurveyId", action.getLong("SurveyId"));
                } else {
                    task.put("Status", TASK_STATUS_BY_ACTION.get(code));
                    setFactAmounts(task, action.optJSONObject("Materials"));
                }
            }
        }
        replace(data.getJSONArray("Warrants"), stored, warrant.put("Timestamp", ++timestamp));
        return empty();
    }

    private static void setFactAmounts(JSONObject task, JSONObject used) throws JSONException, HttpError {
        if (used == null) return;
        for (Iterator<String> ids = used.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject material = null;
            for (JSONObject m : list(task.getJSONArray("Materials"))) {
                if (String.valueOf(m.getJSONObject("Material").get("Id")).equals(id)) material = m;
            }
            if (material == null) throw new HttpError(409, "No material " + id + " in task " + task.get("Id"));
            material.put("FactAmount", used.get(id));
        }
    }

    private Reply addLocationUpdates(Request request, String warrantId) throws JSONException, HttpError {
        JSONObject warrant = warrant(request, warrantId);
        JSONArray kept = locationUpdates.computeIfAbsent(warrant.getLong("Id"), id -> new JSONArray());
        for (JSONObject update : list(new JSONArray(request.text()))) kept.put(update);
        return empty();
    }

    /** The path names the task (task ids are unique across warrants); answers the file id as a JSON string. */
    private Reply taskPhoto(Request request, String taskId) throws JSONException, HttpError {
        for (JSONObject warrant : ownWarrants(request)) {
            JSONObject task = find(warrant.getJSONArray("Tasks"), "Id", taskId);
            if (task == null) continue;
            Map<String, byte[]> parts = multipart(request);
            String fileId = keepFile(parts.get("Photo"));
            JSONObject photo = new JSONObject().put("FileId", fileId);
            if (parts.containsKey("Captured")) photo.put("Captured", new String(parts.get("Captured"), StandardCharsets.UTF_8));
            task.getJSONArray("Photos").put(photo);
            warrant.put("Timestamp", ++timestamp);
            return json(JSONObject.quote(fileId));
        }
        throw new HttpError(404, "No task " + taskId);
    }

    private Reply file(String fileId) throws HttpError {
        byte[] content = files.get(fileId);
        if (content == null) throw new HttpError(404, "No file " + fileId);
        return new Reply(200, "image/jpeg", content);
    }

    private String keepFile(byte[] content) {
        String fileId = "file" + (++lastId);
        files.put(fileId, content);
        return fileId;
    }
    //endregion

    //region surveys
    private Reply templates(long since) throws JSONException {
        JSONArray changed = new JSONArray();
        for (JSONObject t : list(data.getJSONArray("SurveyTemplates"))) {
            if (t.getLong("Timestamp") > since) changed.put(t);
        }
        JSONArray deleted = new JSONArray();
        for (JSONObject t : list(data.getJSONArray("DeletedSurveyTemplates"))) {
            if (t.getLong("Timestamp") > since) deleted.put(t);
        }
        return json(new JSONObject().put("Changed", changed).put("Deleted", deleted));
    }

    /** Answers the new survey's id as a bare number. */
    private Reply createSurvey(Request request) throws JSONException, HttpError {
        JSONObject survey = new JSONObject(request.text());
        if (find(data.getJSONArray("SurveyTemplates"), "Id", survey.get("TemplateId")) == null) {
            throw new HttpError(409, "Unknown survey template " + survey.get("TemplateId"));
        }
        long id = ++lastId;
        surveys.put(id, survey.put("Id", id).put("EmployeeId", request.employee.get("Id")).put("Photos", new JSONObject()));
        return json(id);
    }

    private Reply surveyPhoto(Request request, long surveyId, String photoId) throws JSONException, HttpError {
        JSONObject survey = surveys.get(surveyId);
        if (survey == null) throw new HttpError(404, "No survey " + surveyId);
        String fileId = keepFile(multipart(request).get("Photo"));
        survey.getJSONObject("Photos").put(photoId, fileId);
        return text(200, fileId);
    }
    //endregion

    //region helpers
    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) result.add(array.getJSONObject(i));
        return result;
    }

    /** The first object whose key has the value, compared as text (ids come as numbers or strings). */
    private static JSONObject find(JSONArray array, String key, Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) return null;
        for (JSONObject item : list(array)) {
            if (String.valueOf(item.opt(key)).equals(String.valueOf(value))) return item;
        }
        return null;
    }

    private static void replace(JSONArray array, JSONObject old, JSONObject replacement) throws JSONException {
        for (int i = 0; i < array.length(); ++i) {
            if (array.get(i) == old) array.put(i, replacement);
        }
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String sha1Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int count;
        while ((count = input.read(chunk)) != -1) buffer.write(chunk, 0, count);
        return buffer.toByteArray();
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final byte[] HEADER_END = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

    /** multipart/form-data parts by name (RFC 7578): each part ends before the CRLF of the next delimiter. */
    private static Map<String, byte[]> multipart(Request request) {
        Matcher boundary = BOUNDARY.matcher(request.exchange.getRequestHeaders().getFirst("Content-Type"));
        boundary.find();
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && !startsWith(body, at + delimiter.length, "--")) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, HEADER_END, start);
            Matcher name = PART_NAME.matcher(new String(body, start, headersEnd - start, StandardCharsets.UTF_8));
            name.find();
            parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + HEADER_END.length, next - 2));
            at = next;
        }
        return parts;
    }

    private static boolean startsWith(byte[] data, int offset, String prefix) {
        byte[] bytes = prefix.getBytes(StandardCharsets.ISO_8859_1);
        return offset >= 0 && offset + bytes.length <= data.length
                && Arrays.equals(Arrays.copyOfRange(data, offset, offset + bytes.length), bytes);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; ++i) {
            for (int j = 0; j < pattern.length; ++j) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
    //endregion
}
