/*
 * Implements the ServerApi contract over HTTP. Each call builds a request through request or
 * requestStream, which set a fixed User-Agent, hand the request to the shared AbstractHttpClient
 * and pass every response through responseChecker. Replies are parsed with org.json into records
 * and models: warrants with their tasks, photos, materials and tools; employee statuses; and
 * survey templates with nested fields. Most parsing methods wrap JSON and parse errors in
 * ResponseProcessingException along with the response. Outgoing warrant actions and location
 * updates are turned into JSON by per-class converter maps built in the constructor, which take
 * numeric codes from the status maps and enums. All dates use UTC, and every call reads the
 * mutable baseUrl.
 */
package com.weltedex.snrd.fsm.api;

import android.util.Log;
import android.util.LongSparseArray;

import androidx.core.util.Pair;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.AbstractHttpClient.HttpResponse;
import com.weltedex.snrd.api.AbstractHttpClient.HttpResponseBody;
import com.weltedex.snrd.api.AbstractHttpClient.MultipartBuilder;
import com.weltedex.snrd.api.AbstractHttpClient.RequestBuilder;
import com.weltedex.snrd.api.AbstractHttpClient.RequestConfigurer;
import com.weltedex.snrd.api.AbstractHttpClient.ResponseCallback;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.http.error.ClientErrorException;
import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.http.error.ServerErrorException;
import com.weltedex.snrd.http.error.UnsuccessfulResponseException;
import com.weltedex.snrd.history.snapshot.SurveySnapshot;
import com.weltedex.snrd.history.snapshot.SurveySnapshot.DeletedTemplate;
import com.weltedex.snrd.core.api.snapshot.records.PhotoRecord;
import com.weltedex.snrd.core.api.snapshot.records.MaterialRecord;
import com.weltedex.snrd.core.api.snapshot.records.TaskRecord;
import com.weltedex.snrd.core.api.snapshot.records.ToolRecord;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.errors.LicenseAbsentException;
import com.weltedex.snrd.errors.LicenseStateException;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LicensingException;
import com.weltedex.snrd.errors.LicensingException.LicensingErrorType;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.errors.LoginException.LoginErrorType;
import com.weltedex.snrd.core.util.Producer;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.MaterialUsage;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.TrackingSettings;
import com.weltedex.snrd.entities.model.actions.AttachSurveyToTaskAction;
import com.weltedex.snrd.entities.model.actions.ChangeStateAction;
import com.weltedex.snrd.entities.model.actions.DoneWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.FinishTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.MakeWarrantJeopardyAction;
import com.weltedex.snrd.entities.model.actions.UpdateAction;
import com.weltedex.snrd.entities.model.actions.UpdateTaskStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateTaskStatusLocationAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusLocationAction;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyField;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.Titled;
import com.weltedex.snrd.entities.model.surveys.fields.ChoiceField;
import com.weltedex.snrd.entities.model.surveys.fields.LocationField;
import com.weltedex.snrd.entities.model.surveys.fields.NumericField;
import com.weltedex.snrd.entities.model.surveys.fields.PhotosField;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TemplateField;
import com.weltedex.snrd.entities.model.surveys.fields.TextField;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableMap;

import rx.functions.Action1;
import common.functions.Converter;
import rx.functions.Action2;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class FsmServiceApi implements ServerApi {
    /**
     * User-Agent sent on every request. String.format puts the integer 10 after a literal
     * backslash that follows the fixed name, so the value ends in "\10". %s uses the integer's
     * toString, so the locale does not change it.
     */
    private static final String serverHeader = String.format(
        Locale.getDefault(), "WeltedexSnrdFsm\\%s", 10
    );

    /**
     * Passed as the checker to every transport.execute call in this class. It throws a typed
     * exception when the server is not the expected one or the status is not a success, and
     * returns normally otherwise.
     */
    private static final ResponseCallback responseChecker = new ResponseCallback() {
        // Returns true when any Server header value has exactly the fixed name before its first
        // '/'. A value of the form name/3.0 matches. A value with no '/', or with other text
        // before the slash, does not match. A missing header gives false.
        private boolean hasFsmServer(Map<String, List<String>> headers) {
            List<String> values = headers.get("Server");

            if (values == null) {
                return false;
            }

            for (final String v : values) {
                int index = v.indexOf('/');
                if (index != -1 && v.substring(0, index).equals("WeltedexSnrdFsm")) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void handle(HttpResponse response, InputStream responseBody)
                throws LicenseStateException,
                       LicensingException,
                       LicenseUsingException,
                       LicenseAbsentException,
                       UnsuccessfulResponseException
        {
            // The server identity is checked before the status code, so even a 2xx reply from an
            // unexpected server throws LicenseUsingException.
            if (!hasFsmServer(response.headers)) {
                throw new LicenseUsingException();
            }

            // Only non-success codes reach the mapping below. The listed codes are tested one by
            // one, and any other code, such as 500, falls through to UnsuccessfulResponseException
            // at the end.
            if (!HttpResponse.isSuccessCode(response.statusCode)) {
                if (response.statusCode == 401) {
                    throw new LicenseStateException();
                }

                if (response.statusCode == 426) {
                    throw new LicenseAbsentException();
                }

                if (response.statusCode == 409) {
                    throw new ClientErrorException(response);
                }

                if (response.statusCode == 404) {
                    throw new ServerErrorException(response);
                }

                // A 403 gets the LicensingError type only when the x-licensing-error key is
                // present in the header map, whatever its value. Otherwise the type stays Unknown.
                if (response.statusCode == 403) {
                    LicensingErrorType licensing_error = LicensingErrorType.Unknown;

                    if (response.headers.containsKey("x-licensing-error")) {
                        licensing_error = LicensingErrorType.LicensingError;
                    }

                    throw new LicensingException(licensing_error);
                }
                throw new UnsuccessfulResponseException(response);
            }
        }
    };

    /**
     * Used by the UpdateWarrantStatusAction converter. Only Committed, OnWay and InProgress have
     * entries, so an action with any other status gets null here, and the getCode call on that
     * null throws NullPointerException.
     */
    private static final Map<WarrantBase.Status, WarrantActionType> warrantActionByStatus = 
        new ImmutableMap.Builder<WarrantBase.Status, WarrantActionType>()
            .put(WarrantBase.Status.Committed, WarrantActionType.Commit)
            .put(WarrantBase.Status.OnWay, WarrantActionType.GoTo)
            .put(WarrantBase.Status.InProgress, WarrantActionType.Begin)
            .build()
    ;
    /**
     * Used by the UpdateTaskStatusAction and FinishTaskStatusAction converters. InProgress, Done
     * and Failed map to Begin, Finish and Fail. Any other task status finds no entry.
     */
    private static final Map<Task.Status, TaskActionType> taskActionByStatus = 
        new ImmutableMap.Builder<Task.Status, TaskActionType>()
            .put(Task.Status.InProgress, TaskActionType.Begin)
            .put(Task.Status.Done, TaskActionType.Finish)
            .put(Task.Status.Failed, TaskActionType.Fail)
            .build()
    ;

    /**
     * Chooses the Update code for warrant location updates from the warrant status. Only OnWay,
     * InProgress and Done are covered.
     */
    private static final Map<WarrantBase.Status, LocationUpdateType> warrantLocationUpdateByStatus = 
        new ImmutableMap.Builder<WarrantBase.Status, LocationUpdateType>()
            .put(WarrantBase.Status.OnWay, LocationUpdateType.WarrantOnWayLocationUpdate)
            .put(WarrantBase.Status.InProgress, LocationUpdateType.WarrantInProgressLocationUpdate)
            .put(WarrantBase.Status.Done, LocationUpdateType.WarrantDoneLocationUpdate)
            .build()
    ;
    /**
     * Done and Failed both map to the finished update type, so either outcome of a task sends the
     * same code, 71.
     */
    private static final Map<Task.Status, LocationUpdateType> taskLocationUpdateByStatus = 
        new ImmutableMap.Builder<Task.Status, LocationUpdateType>()
            .put(Task.Status.InProgress, LocationUpdateType.WarrantTaskInProgressLocationUpdate)
            .put(Task.Status.Done, LocationUpdateType.WarrantTaskFinishedLocationUpdate)
            .put(Task.Status.Failed, LocationUpdateType.WarrantTaskFinishedLocationUpdate)
            .build()
    ;

    /**
     * Keyed by the exact runtime class of an action. serializeAction looks up action.getClass(),
     * so a subclass of a listed class finds no converter.
     */
    private final Map<Class<? extends ChangeStateAction>, Converter<ChangeStateAction, JSONObject>>
        changeStateSerializers;

    /**
     * Uses the same exact-class lookup, through serializeUpdate, for location updates sent by
     * updateLocations.
     */
    private final Map<Class<? extends UpdateAction>, Converter<UpdateAction, JSONObject>>
        updateSerializers;

    /**
     * The converter maps are built per instance rather than as statics because each converter
     * calls the instance methods formatDate or locationToJson. The converters only run later, so
     * building them before the date formats are assigned does no harm. setServerUrl runs last and
     * leaves baseUrl null if the URL is malformed.
     */
    FsmServiceApi(String serverUrl, AbstractHttpClient httpClient) {
        changeStateSerializers =
            new ImmutableMap.Builder<Class<? extends ChangeStateAction>, Converter<ChangeStateAction, JSONObject>>()
                .put(MakeWarrantJeopardyAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        // The cast holds because this converter is only looked up under the
                        // MakeWarrantJeopardyAction class key.
                        MakeWarrantJeopardyAction action = (MakeWarrantJeopardyAction)data;
                        try {
                            // A null date or reason makes org.json drop that key rather than write
                            // a JSON null.
                            return new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", WarrantActionType.MarkJeopardy.getCode())
                                .put("Reason", action.getReason())
                            ;
                        } catch (JSONException e) {
                            // convert declares no checked exception, so the JSONException is
                            // wrapped in RuntimeException. The other converters do the same.
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(DoneWarrantStatusAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        DoneWarrantStatusAction action = (DoneWarrantStatusAction)data;
                        try {
                            // Uses the fixed Finish code with the report text rather than looking
                            // a code up by status.
                            return new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", WarrantActionType.Finish.getCode())
                                .put("Report", action.getReport())
                            ;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(UpdateWarrantStatusAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        UpdateWarrantStatusAction action = (UpdateWarrantStatusAction)data;

                        try {
                            // The code comes from warrantActionByStatus. For example, an OnWay
                            // action yields the GoTo code, 53.
                            return new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", warrantActionByStatus.get(action.getStatus()).getCode())
                            ;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(UpdateTaskStatusAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        UpdateTaskStatusAction action = (UpdateTaskStatusAction)data;

                        try {
                            // Same shape as the warrant status payload plus TaskId. For example, a
                            // Failed status yields the Fail code, 72.
                            return new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", taskActionByStatus.get(action.getStatus()).getCode())
                                .put("TaskId", action.getTaskId())
                            ;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(FinishTaskStatusAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        FinishTaskStatusAction action = (FinishTaskStatusAction)data;

                        try {
                            // Starts from the same three fields as an UpdateTaskStatusAction and
                            // then adds the material usage.
                            JSONObject result = new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", taskActionByStatus.get(action.getStatus()).getCode())
                                .put("TaskId", action.getTaskId())
                            ;

                            // Materials is an object keyed by each material id written as a
                            // decimal string. Usages with ids 5 and 9 give the keys "5" and "9",
                            // each mapped to its Used value. A repeated id keeps only the last
                            // Used value.
                            JSONObject materials = new JSONObject();
                            for (MaterialUsage usage : action.getMaterialUsageList()) {
                                materials.put(Long.toString(usage.MaterialId), usage.Used);
                            }

                            result.put("Materials", materials);
                            return result;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(AttachSurveyToTaskAction.class, new Converter<ChangeStateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(ChangeStateAction data)
                    {
                        AttachSurveyToTaskAction action = (AttachSurveyToTaskAction)data;

                        try {
                            // Attaching a survey sends the fixed AttachSurveyToTask code, 74, and
                            // the survey's remote id instead of a status lookup.
                            JSONObject result = new JSONObject()
                                .put("Date", formatDate(action.getActionDate()))
                                .put("Action", TaskActionType.AttachSurveyToTask.getCode())
                                .put("TaskId", action.getTaskId())
                                .put("SurveyId", action.getSurveyRemoteId())
                            ;
                            return result;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .build();

        updateSerializers =
            new ImmutableMap.Builder<Class<? extends UpdateAction>, Converter<UpdateAction, JSONObject>>()
                .put(UpdateWarrantStatusLocationAction.class, new Converter<UpdateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(UpdateAction data)
                    {
                        UpdateWarrantStatusLocationAction action = (UpdateWarrantStatusLocationAction)data;

                        try {
                            // The location goes through locationToJson, so Accuracy appears only
                            // when it is known.
                            return new JSONObject()
                                .put("Location", locationToJson(action.getLocation()))
                                .put("Update", warrantLocationUpdateByStatus.get(action.getStatus()).getCode())
                            ;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .put(UpdateTaskStatusLocationAction.class, new Converter<UpdateAction, JSONObject>() {
                    @Override
                    public JSONObject convert(UpdateAction data)
                    {
                        UpdateTaskStatusLocationAction action = (UpdateTaskStatusLocationAction)data;

                        try {
                            // Like the warrant location update, plus TaskId. Done and Failed both
                            // send the same Update code, 71.
                            return new JSONObject()
                                .put("Location", locationToJson(action.getLocation()))
                                .put("Update", taskLocationUpdateByStatus.get(action.getStatus()).getCode())
                                .put("TaskId", action.getTaskId())
                            ;
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .build();

        transport = httpClient;
        // All three formats use Locale.ROOT, so digits and separators do not depend on the device
        // locale. All three use UTC, so text is read and written as UTC wall-clock time. This one
        // parses timestamps without a fraction.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The only output format, used through formatDate. It writes milliseconds and a numeric
        // zone offset, which in UTC is always +0000.
        offsetDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        offsetDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Fallback input pattern in parseDate for text with milliseconds and a literal Z suffix.
        millisDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        millisDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        setServerUrl(serverUrl);
    }

    /**
     * Maps the server's status text to the enum by exact, case-sensitive match. Any other text,
     * including a name in a different case, throws ParseException at offset 0, which the warrant
     * callers wrap in ResponseProcessingException.
     */
    private WarrantBase.Status parseWarrantStatus(String value) throws ParseException {
        switch (value) {
            case "New":
                return WarrantBase.Status.New;
            case "Approved":
                return WarrantBase.Status.Approved;
            case "Committed":
                return WarrantBase.Status.Committed;
            case "OnWay":
                return WarrantBase.Status.OnWay;
            case "InProgress":
                return WarrantBase.Status.InProgress;
            case "Done":
                return WarrantBase.Status.Done;
            case "Deleted":
                return WarrantBase.Status.Deleted;
        }
        throw new ParseException("Unknown task status ".concat(value), 0);
    }

    /**
     * Tries the seconds-only pattern first and the milliseconds pattern only if that one throws.
     * DateFormat.parse(String) may stop before the end of the text, so a value ending in .123Z
     * already succeeds with the first pattern and its fraction is not kept. The result is a new
     * UTC Calendar set to the parsed instant. If both patterns fail, the second ParseException
     * propagates.
     */
    private Calendar parseDate(String value) throws ParseException {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = dateFormat.parse(value);
        } catch (ParseException e) {
            date = millisDateFormat.parse(value);
        }
        calendar.setTimeInMillis(date.getTime());
        return calendar;
    }

    /**
     * POSTs to the logout endpoint with the token and a 30 second timeout. request reads the body,
     * but it is ignored here, so problems show only as exceptions from responseChecker.
     */
    @Override
    public void signOut(final String token) {
        request("/api/account/logout", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.post();
                request.setTimeouts(30_000);
                request.setAuthorization(token);
            }
        });
    }

    /**
     * Builds UserInfo from the required Id, Login and Name strings. A missing key raises
     * JSONException, which is rethrown as ResponseProcessingException carrying the response.
     */
    @Override
    public UserInfo getEmployeeProfile(final String token) throws ResponseProcessingException {
        final HttpResponseBody response = request("/api/fsm/employee/profile", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.get();
                request.setAuthorization(token);
            }
        });

        try {
            JSONObject json = response.toJson();
            return new UserInfo(
                json.getString("Id"),
                json.getString("Login"),
                json.getString("Name")
            );
        } catch (JSONException e) {
            throw new ResponseProcessingException(response.response, e);
        }

    }

    /**
     * Reads id and name from the nested Tool object, but the planned amount from the outer entry.
     * The double-brace block is an anonymous ToolRecord subclass whose initializer assigns the
     * fields, and a missing key throws JSONException out of that initializer.
     */
    private ToolRecord parseTool(final JSONObject json) throws JSONException {
        final JSONObject dto = json.getJSONObject("Tool");
        return new ToolRecord() {{
            id = dto.getLong("Id");
            name = dto.getString("Name");
            planAmount = json.getInt("PlanAmount");
        }};
    }

    /**
     * Serializes each action through serializeUpdate and sends the array as raw text with a JSON
     * content type. The Iterable is walked twice, once for the emptiness check and once to
     * serialize, so it must support repeated iteration.
     */
    @Override
    public void updateLocations(final String token, String warrantNumber, Iterable<UpdateAction> update) {

        // An empty update list returns here, so no request is made.
        if (!update.iterator().hasNext()) {
            return;
        }

        final JSONArray updates = new JSONArray();
        for (UpdateAction updateAction : update) {
            updates.put(serializeUpdate(updateAction));
        }

        request(String.format("/api/fsm/warrant/%s/updatelocations", warrantNumber), new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.post();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setTextBody(updates.toString());
            }
        });
    }

    /**
     * Nullable fields are checked with isNull, which is true both for a JSON null and for a
     * missing key, so either gives a Java null. ProhibitTrack and Changed are required. Changed
     * goes through parseDate, whose ParseException is wrapped the same way as JSON errors.
     */
    @Override
    public EmployeeStatus getEmployeeStatus(final String token) throws ResponseProcessingException {
        final HttpResponseBody response = request("/api/fsm/employee/status", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.get();
                request.setAuthorization(token);
                request.setTimeouts(30_000);
            }
        });

        try {
            JSONObject json = response.toJson();

            return new EmployeeStatus(
                json.isNull("Id") ? null : json.getLong("Id"),
                json.isNull("Name") ? null : json.getString("Name"),
                json.getBoolean("ProhibitTrack"),
                json.isNull("StatutoryDuration")
                    ? null
                    : json.getInt("StatutoryDuration"),
                json.isNull("ProspectiveNextStatus")
                    ? null
                    : json.getLong("ProspectiveNextStatus"),
                json.isNull("ProspectiveNextStatusName") ? null : json.getString("ProspectiveNextStatusName"),
                parseDate(json.getString("Changed"))
            );
        } catch (JSONException | ParseException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Builds the status list in two passes because a ProspectiveNextStatus may name a status that
     * appears later in the array. The first pass creates each EmployeeStatusType with no next
     * status, indexes it by id and records (id, next id) pairs. The second pass links them. For
     * example, ids 1 and 3, where 1 names 3 as next, give one pair (1, 3), and item 1 then points
     * at item 3. A next id that is not in the list links to null.
     */
    @Override
    public Iterable<EmployeeStatusType> getEmployeeStatuses(final String token) throws ResponseProcessingException {
        final HttpResponseBody response = request("/api/fsm/employeestatus", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.get();
                request.setAuthorization(token);
                request.setJsonContentType();
            }
        });

        final List<Pair<Long, Long>> mappings;

        try {
            // The body is parsed directly as a top-level JSON array.
            final JSONArray list = new JSONArray(response.body);
            final List<EmployeeStatusType> result = new ArrayList<>();
            LongSparseArray<EmployeeStatusType> items = new LongSparseArray<>();
            mappings = new ArrayList<>();

            for (int i = 0; i < list.length(); ++i) {
                final JSONObject key = list.getJSONObject(i);

                long id = key.getLong("Id");
                EmployeeStatusType item = new EmployeeStatusType(
                    id,
                    key.getString("Name"),
                    key.getInt("Order"),
                    key.getBoolean("ProhibitTrack"),
                    key.isNull("StatutoryDuration")
                        ? null
                        : key.getInt("StatutoryDuration"),
                    null
                );
                // LongSparseArray.append is fastest for increasing ids but still accepts ids in
                // any order.
                items.append(id, item);

                if (!key.isNull("ProspectiveNextStatus")) {
                    mappings.add(new Pair<>(
                        id,
                        key.getLong("ProspectiveNextStatus")
                    ));
                }

                result.add(item);
            }

            // Every status exists by now, so forward references resolve. items.get(entry.first)
            // finds an item because the pair was recorded right after that id was appended.
            for (Pair<Long, Long> entry : mappings) {
                items
                    .get(entry.first)
                    .setNextStatus(items.get(entry.second));
            }

            return result;
        } catch (JSONException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Shared client for every call. request and requestStream pass it the base URL, path,
     * configurer, responseChecker and a body callback.
     */
    private final AbstractHttpClient transport;
    private final SimpleDateFormat dateFormat;
    private final SimpleDateFormat offsetDateFormat;
    private final SimpleDateFormat millisDateFormat;
    /**
     * Mutable so that setServerUrl can switch servers. Each request reads the current value.
     */
    private URL baseUrl;

    /**
     * Runs a request and returns its whole body as a string together with the response. The
     * wrapping configurer sets the User-Agent and then runs the caller's configurer. The result
     * leaves the anonymous callback through a one-element array because a captured local must be
     * effectively final. The array slot stays null unless the callback runs.
     */
    private HttpResponseBody request(String path, final RequestConfigurer buildRequest) {

        final HttpResponseBody[] bodyHolder = { null };

        final RequestConfigurer transportRequest = new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws IOException, JSONException {
                request.setUserAgent(serverHeader);
                buildRequest.configure(request);
            }
        };

        transport.execute(baseUrl, path, transportRequest, responseChecker, new Action2<HttpResponse, InputStream>() {
            @Override
            public void call(HttpResponse response, InputStream responseBody) {
                try {
                    // The body is read fully into a String inside the callback, and a null stream
                    // gives a null body. IOException is wrapped unchecked because Action2.call
                    // cannot declare it.
                    bodyHolder[0] = new HttpResponseBody(
                        response,
                        responseBody != null
                            ? StreamUtils.readString(responseBody)
                            : null
                    );
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        return bodyHolder[0];
    }

    /**
     * Client, ServiceObject and Tasks are required. Route is optional: optJSONObject gives null
     * when it is absent, and then distance and time stay null. The numeric Id is kept as a decimal
     * string, each coordinate may be null on its own, and every task goes through parseTask in
     * array order.
     */
    private WarrantRecord parseWarrant(final JSONObject json) throws JSONException, ParseException {
        final JSONObject client = json.getJSONObject("Client");
        final JSONObject location = json.getJSONObject("ServiceObject");
        final JSONArray tasks = json.getJSONArray("Tasks");
        final JSONObject route = json.optJSONObject("Route");

        return new WarrantRecord() {{
            id = Long.toString(json.getLong("Id"));
            number = json.getString("Number");
            // An unknown status throws ParseException out of the anonymous initializer, which may
            // throw it because the enclosing method declares it.
            status = parseWarrantStatus(json.getString("Status"));
            jeopardy = json.getBoolean("Jeopardy");
            critical = json.getBoolean("Critical");
            plannedDate = parseDate(json.getString("Planned"));
            title = json.getString("Title");
            comments = json.isNull("Comments") ? null : json.getString("Comments");
            clientName = client.getString("Name");
            clientPhone = client.isNull("Phone") ? null : client.getString("Phone");
            serviceObjectName = location.getString("Name");
            address = location.getString("Address");
            coordinates = new GeoPoint(
                location.isNull("Latitude") ? null : location.getDouble("Latitude"),
                location.isNull("Longitude") ? null : location.getDouble("Longitude")
            );
            distanceToObject = route == null || route.isNull("Distance") ? null : route.getInt("Distance");
            timeToObject = route == null || route.isNull("Time") ? null : route.getInt("Time");
            timestamp = json.getLong("Timestamp");

            for (int i = 0; i < tasks.length(); ++i) {
                // taskRecords is the list inherited by the anonymous WarrantRecord, filled in the
                // server's order.
                this.taskRecords.add(parseTask(tasks.getJSONObject(i)));
            }
        }};
    }

    /**
     * Sets the same User-Agent and uses the same responseChecker as request. The raw stream goes
     * to handleStream inside the transport callback instead of being read into a string, so the
     * handler reads it during that callback.
     */
    private void requestStream(String path, final RequestConfigurer buildRequest, final Action1<InputStream> handleStream) {
        final RequestConfigurer transportRequest = new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws IOException, JSONException {
                request.setUserAgent(serverHeader);
                buildRequest.configure(request);
            }
        };

        transport.execute(baseUrl, path, transportRequest, responseChecker, new Action2<HttpResponse, InputStream>() {
            @Override
            public void call(HttpResponse response, InputStream responseBody) {
                handleStream.call(responseBody);
            }
        });
    }

    /**
     * Hands out 1, 2, 3 and so on. parseSurveyTemplates creates one per template and passes it
     * down through nested fields, so ids are unique within a template and restart at 1 for the
     * next template.
     */
    private static class IdSequence {
        private int value = 1;

        public int nextId() {
            return value++;
        }
    }

    /**
     * Changed entries become SurveyTemplate objects. Title, IsPublic, CoordinatesRequired and
     * Timestamp come from the outer entry, and Fields from the nested SurveyTemplate object.
     * Deleted entries become id and timestamp pairs. Both arrays must be present, even when they
     * are empty.
     */
    private SurveySnapshot parseSurveyTemplates(JSONObject data) throws JSONException {
        Collection<SurveyTemplate> templates = new ArrayList<>();

        final JSONArray templatesReplacement = data.getJSONArray("Changed");
        for (int i = 0; i < templatesReplacement.length(); ++i) {
            final JSONObject json = templatesReplacement.getJSONObject(i);
            final JSONObject wrapped = json.getJSONObject("SurveyTemplate");
            final long id = json.getLong("Id");

            // A fresh IdSequence per template, so the first field of every template gets id 1.
            Iterable<Titled> fields = parseSurveyFields(
                wrapped.getJSONArray("Fields"),
                new IdSequence()
            );

            SurveyTemplate model = new SurveyTemplate(
                id,
                json.getString("Title"),
                json.getBoolean("IsPublic"),
                fields,
                json.getBoolean("CoordinatesRequired"),
                json.getLong("Timestamp")
            );
            templates.add(model);
        }

        final JSONArray templatesDeletion = data.getJSONArray("Deleted");
        Collection<DeletedTemplate> spans = new ArrayList<>();

        for (int i = 0; i < templatesDeletion.length(); ++i) {
            final JSONObject json = templatesDeletion.getJSONObject(i);

            DeletedTemplate span = new DeletedTemplate(
                json.getLong("Id"),
                json.getLong("Timestamp")
            );

            spans.add(span);
        }

        return new SurveySnapshot(templates, spans);
    }

    /**
     * Fetches one warrant through the forTeam path and parses it the same way as the open list.
     * JSON and status parse errors are wrapped together with the response.
     */
    @Override
    public WarrantRecord getWarrant(final String token, final String warrant) throws ResponseProcessingException {
        final HttpResponseBody response = request(
            String.format("/api/fsm/warrant/%s/forTeam", warrant),
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request) {
                    request.get();
                    request.setAuthorization(token);
                    request.setJsonContentType();
                }
            }
        );

        try {
            return parseWarrant(response.toJson());
        } catch (JSONException | ParseException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * FileId is required. Captured is optional: optString returns the null fallback when the key
     * is absent, and the date then stays null.
     */
    private PhotoRecord parseTaskPhoto(final JSONObject json)
            throws ParseException, JSONException {
        return new PhotoRecord() {{
            fileId = json.getString("FileId");
            // The local named date hides the record field, so the field is assigned as this.date.
            final String date = json.optString("Captured", null);
            this.date = date != null ? parseDate(date) : null;
        }};
    }

    /**
     * The Photos, Materials and Tools arrays are all required and are fetched before the record is
     * built. Status uses Task.Status.valueOf, so an unknown name throws IllegalArgumentException,
     * which the warrant methods' JSONException and ParseException handlers do not catch. Order is
     * 0 when missing, through optInt. The survey ids are null when absent or JSON null.
     */
    private TaskRecord parseTask(final JSONObject json) throws ParseException, JSONException {
        final JSONArray photos = json.getJSONArray("Photos");
        final JSONArray authors = json.getJSONArray("Materials");
        final JSONArray editors = json.getJSONArray("Tools");

        final TaskRecord task = new TaskRecord() {{
            id = json.getString("Id");
            title = json.getString("Title");
            duration = json.getInt("Duration");
            status = Task.Status.valueOf(json.getString("Status"));
            order = json.optInt("Order");
            surveyTemplateId = json.isNull("SurveyTemplateId") ? null : json.getLong("SurveyTemplateId");
            surveyId = json.isNull("SurveyId") ? null : json.getLong("SurveyId");

            for (int i = 0; i < photos.length(); ++i) {
                photoRecords.add(parseTaskPhoto(photos.getJSONObject(i)));
            }

            for (int i = 0; i < authors.length(); ++i) {
                materialRecords.add(parseMaterial(authors.getJSONObject(i)));
            }

            for (int i = 0; i < editors.length(); ++i) {
                toolRecords.add(parseTool(editors.getJSONObject(i)));
            }
        }};

        return task;
    }

    /**
     * PUTs the new status with a 30 second timeout. If a getter returns null, org.json removes
     * that key, so the field is left out of the body rather than sent as null.
     */
    @Override
    public void setEmployeeStatus(final String token, final StatusChange status) {
        request("/api/fsm/employee/status", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws JSONException {
                request.put();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setTimeouts(30_000);
                request.setJsonBody(new JSONObject()
                    .put("StatusId", status.getStatusId())
                    .put("ProspectiveNextStatus", status.getNextStatusId())
                    .put("StatutoryDuration", status.getDuration())
                );
            }
        });
    }

    /**
     * The body is the registration id wrapped in double quotes, which forms a JSON string literal.
     * An id abc is sent as "abc".
     */
    @Override
    public void sendFcmToken(final String token, final String registrationId) {
        request("/api/account/fcmToken", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.post();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setTextBody(String.format("\"%s\"", registrationId));
            }
        });
    }

    /**
     * Latitude, Longitude and Time are put every time, and a null Time is dropped by org.json.
     * Accuracy is added only when it is non-null. Used by the location update converters and by
     * createSurvey.
     */
    private JSONObject locationToJson(Location location) throws JSONException {
        JSONObject result = new JSONObject()
            .put("Latitude", location.getLatitude())
            .put("Longitude", location.getLongitude())
            .put("Time", formatDate(location.getTime()))
        ;

        if (location.getAccuracy() != null) {
            result.put("Accuracy", location.getAccuracy());
        }

        return result;
    }

    /**
     * Looks up the converter by exact class. An action type with no entry gives null, and the
     * convert call then throws NullPointerException.
     */
    private JSONObject serializeAction(ChangeStateAction action) {
        return changeStateSerializers
            .get(action.getClass())
            .convert(action);
    }

    /**
     * Same exact-class lookup as serializeAction, applied to the location update converters.
     */
    private JSONObject serializeUpdate(UpdateAction action) {
        return updateSerializers
            .get(action.getClass())
            .convert(action);
    }

    /**
     * Serializes every action in iteration order and posts them wrapped in an object under the
     * Actions key. As in updateLocations, the Iterable is walked twice.
     */
    @Override
    public void sendWarrantActions(final String token, final String warrantNumber, Iterable<ChangeStateAction> actions) {
        // An empty iterable returns here without a request.
        if (!actions.iterator().hasNext()) {
            return;
        }

        final JSONArray requests = new JSONArray();
        for (final ChangeStateAction action : actions) {
            requests.put(serializeAction(action));
        }

        request(String.format("/api/fsm/warrant/%s/actions", warrantNumber), new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws JSONException {
                request.post();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setJsonBody(new JSONObject().put("Actions", requests));
            }
        });
    }

    /**
     * The body must be a top-level JSON array. Each element goes through parseWarrant, and the
     * list keeps the server's order. One bad warrant fails the whole call with
     * ResponseProcessingException.
     */
    @Override
    public Iterable<WarrantRecord> getOpenWarrants(final String token) throws ResponseProcessingException {
        final HttpResponseBody response = request("/api/fsm/warrant/open", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.get();
                request.setAuthorization(token);
                request.setJsonContentType();
            }
        });
        try {
            final JSONArray result = new JSONArray(response.body);
            List<WarrantRecord> data = new ArrayList<>();

            for (int i = 0; i < result.length(); ++i) {
                data.add(parseWarrant(result.getJSONObject(i)));
            }

            return data;
        } catch (JSONException | ParseException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Unlike updateLocations, there is no emptiness check, so an empty iterable posts an empty
     * array. Accuracy is put every time, and org.json drops it when the boxed value is null. Each
     * point is logged at verbose level before the request is made.
     */
    @Override
    public void sendTrackPoints(final String token, Iterable<TrackPoint> points) throws JSONException {
        final JSONArray track = new JSONArray();

        for (TrackPoint u : points) {
            final Location l = u.getLocation();
            JSONObject point = new JSONObject();
            point
                .put("Latitude", l.getLatitude())
                .put("Longitude", l.getLongitude())
                .put("Accuracy", l.getAccuracy())
                .put("Time", formatDate(l.getTime()));
            track.put(point);
            Log.v("FsmServiceApi", "location: " + point);
        }

        request("/api/fsm/employee/trackpoints", new RequestConfigurer() {

            @Override
            public void configure(RequestBuilder request) {
                Log.v("FsmServiceApi", "track points sent");
                request.post();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setJsonArrayBody(track);
            }
        });
    }

    /**
     * Sent without an Authorization header, with the timestamp appended to the path. JSON errors
     * are not wrapped here and propagate as JSONException, as the signature declares.
     */
    @Override
    public LogSettings getGlobalSettings(long timestamp) throws JSONException {
        final JSONObject value = request(
            "/api/fsm/settings/global/" + timestamp,
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request) {
                    request.get();
                    request.setJsonContentType();
                    request.setTimeouts(30_000);
                }
            }
        ).toJson();

        return new LogSettings(
            value.getInt("LogMaxHistoryDays"),
            value.getLong("Timestamp")
        );
    }

    @Override
    public URL getServerUrl() {
        return baseUrl;
    }

    /**
     * Posts the photo as multipart form data under a path built from the task id. The file
     * producer opens the attachment stream only when the multipart body is written. A successful
     * reply is decoded as one JSON value and cast to String, so a quoted body "abc" returns abc.
     * Otherwise the method returns null.
     */
    @Override
    public String uploadTaskPhoto(final String token, final TaskPhoto entry) throws ResponseProcessingException {
        HttpResponseBody response = request(
            String.format("/api/fsm/warrant/%s/photo", entry.getTaskId()),
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request) throws IOException {
                    MultipartBuilder body = new MultipartBuilder("utf-8");
                    body.addFile("Photo", "image/jpeg", "photo.jpg", new Producer<InputStream>() {
                        @Override
                        public InputStream call()
                        {
                            return entry.getAttachment().openInputStream();
                        }
                    });

                    // Captured uses the same offset format as every other date this class sends.
                    body.addField("Captured", formatDate(entry.getCreatedAt()));
                    request.post();
                    request.setAuthorization(token);
                    request.setMultipartContentType(body.getBoundary());
                    request.addHeader("Accept", "application/json");
                    request.setMultipartBody(body);
                }
            }
        );

        try {
            return HttpResponse.isSuccessCode(response.response.statusCode)
                ? (String)new JSONTokener(response.body).nextValue()
                : null;
        } catch (JSONException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Streams the file through requestStream instead of buffering it into a string. The token and
     * a 30 second timeout are the only settings.
     */
    @Override
    public void downloadFile(final String token, String fileId, Action1<InputStream> handleStream) {
        requestStream(
            "/api/fsm/file/" + fileId,
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request)
                {
                    request.get();
                    request.setAuthorization(token);
                    request.setTimeouts(30_000);
                }
            },
            handleStream
        );
    }

    /**
     * The timestamp goes into the path as a decimal number through %d. parseSurveyTemplates splits
     * the reply into changed and deleted templates.
     */
    @Override
    public SurveySnapshot getSurveyTemplates(final String token, final long timestamp) throws ResponseProcessingException {
        final HttpResponseBody response = request(
                String.format("/api/fsm/surveytemplate/me/%d", timestamp),
                new RequestConfigurer() {
                    @Override
                    public void configure(RequestBuilder request) {
                        request.get();
                        request.setAuthorization(token);
                        request.setJsonContentType();
                    }
                }
            )
        ;

        try {
            return parseSurveyTemplates(response.toJson());
        } catch (JSONException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Posts the survey and returns the new id, parsed from the body with Long.valueOf. The body
     * must be a bare decimal number, and anything else throws NumberFormatException. The payload
     * is copied by re-parsing its text into a new JSONObject. A null payload, location or date
     * leaves its key out because org.json drops null values.
     */
    @Override
    public long createSurvey(final String token, final Survey answers) {
        return Long.valueOf(request("/api/fsm/survey", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws JSONException {
                Location location = answers.getLocation();
                JSONObject payload = answers.getPayload();

                request.post();
                request.setAuthorization(token);
                request.setJsonContentType();
                request.setJsonBody(new JSONObject()
                    .put("TemplateId", answers.getTemplateId())
                    .put("Answers", payload != null
                        ? new JSONObject(payload.toString())
                        : null
                    )
                    .put("Location", location != null
                        ? locationToJson(location)
                        : null
                    ).put("Created", formatDate(answers.getDate())
                )
                );
            }
        }).body);
    }

    /**
     * Configures a multipart POST that carries one survey photo. It keeps only the photo and the
     * token. Its PhotoStreamSupplier opens the image stream lazily, when the body is written.
     */
    static class SurveyPhotoWriter implements RequestConfigurer {
        final SurveyPhoto option;
        final String token;

        SurveyPhotoWriter(FsmServiceApi outer, SurveyPhoto option, String token)
        {
            this.option = option;
            this.token = token;
        }

        @Override
        public void configure(RequestBuilder request) throws IOException {
            MultipartBuilder body = new MultipartBuilder("utf-8");

            // The supplier is given this writer so it can reach the photo when the body is
            // written.
            body.addFile("Photo", "image/jpeg", "photo.jpg", new PhotoStreamSupplier(this));
            request.post();
            request.setAuthorization(token);
            request.setMultipartContentType(body.getBoundary());
            request.setMultipartBody(body);
        }

        /**
         * Produces the image stream on demand from the writer's photo. Each call opens a new
         * stream.
         */
        static class PhotoStreamSupplier implements Producer<InputStream> {
            final SurveyPhotoWriter writer;

            PhotoStreamSupplier(SurveyPhotoWriter writer)
            {
                this.writer = writer;
            }

            @Override
            public InputStream call()
            {
                return writer.option
                    .getImage()
                    .openInputStream()
                ;
            }
        };
    }

    /**
     * The path holds the survey id and then the photo's own id. Unlike uploadTaskPhoto, a
     * successful reply body is returned as raw text with no JSON decoding. Otherwise the method
     * returns null.
     */
    @Override
    public String uploadSurveyPhoto(final String token, final SurveyPhoto variant, long id) {
        final HttpResponseBody response = request(
            String.format(
                "/api/fsm/Survey/%s/photo/%s",
                Long.toString(id),
                Integer.toString(variant.getId())
            ), new SurveyPhotoWriter(this, variant, token)
        );

        return HttpResponse.isSuccessCode(response.response.statusCode)
            ? response.body
            : null;
    }

    /**
     * Formats with offsetDateFormat, so the output carries milliseconds and +0000. A null Calendar
     * gives null, which makes org.json drop the key it is put under.
     */
    private String formatDate(Calendar date) {
        return date == null
            ? null
            : offsetDateFormat.format(date.getTime());
    }

    /**
     * Id and name come from the nested Material object, and the unit and amounts from the outer
     * entry. Amounts are parsed with BigDecimal from their text to keep exact decimals. FactAmount
     * is optional and stays null when absent. Text that is not numeric throws
     * NumberFormatException.
     */
    private MaterialRecord parseMaterial(final JSONObject obj) throws JSONException {
        final JSONObject supportingData = obj.getJSONObject("Material");

        return new MaterialRecord() {{
            id = supportingData.getLong("Id");
            name = supportingData.getString("Name");
            measureUnit = obj.getString("MeasureUnit");
            planAmount = new BigDecimal(obj.getString("PlanAmount"));
            String actual = obj.optString("FactAmount", null);
            factAmount = actual != null ? new BigDecimal(actual) : null;
        }};
    }

    /**
     * Groups simple fields into titled blocks and keeps every other field as its own entry, in
     * order of first appearance. keys holds block names (null for no block) alongside field
     * objects, and blocks holds each name's fields. For example, A in block x, a photo P, B in
     * block x and C with no block give keys x, P, null. The output is Block x with A and B, then
     * P, then an unnamed Block with C.
     */
    private Iterable<Titled> parseSurveyFields(
            JSONArray input,
            IdSequence seed) throws JSONException
    {
        final Map<String, Collection<SimpleField>> blocks = new HashMap<>();

        final Set<Object> keys = new LinkedHashSet<>();
        for (int i = 0; i < input.length(); ++i) {
            JSONObject field = input.getJSONObject(i);
            // Top-level entries wrap the field definition in Descriptor. Dependents entries below
            // are passed to parseSurveyField as they are.
            JSONObject descriptor = field.getJSONObject("Descriptor");

            SurveyField e = parseSurveyField(descriptor, null, seed);

            if (e instanceof SimpleField) {
                // HashMap and LinkedHashSet both accept a null key, so all fields without a block
                // share one unnamed block.
                String key = field.isNull("Block") ? null : field.getString("Block");
                if (!blocks.containsKey(key)) {
                    blocks.put(key, new ArrayList<SimpleField>());
                }
                Collection<SimpleField> block = blocks.get(key);

                if (!keys.contains(key)) {
                    keys.add(key);
                }

                SimpleField simple = (SimpleField)e;
                block.add(simple);

                // Dependents are parsed with this field as parent. Simple ones join the parent's
                // block right after it. Other kinds become separate top-level entries, placed
                // after everything added so far.
                JSONArray children = field.optJSONArray("Dependents");
                if (children != null) {
                    for (int j = 0; j < children.length(); ++j) {
                        JSONObject jsonField = children.getJSONObject(j);
                        SurveyField nested = parseSurveyField(jsonField, simple, seed);
                        if (nested instanceof SimpleField) {
                            block.add((SimpleField)nested);
                        } else {
                            keys.add(nested);
                        }
                    }
                }
            } else {
                keys.add(e);
            }
        }

        Collection<Titled> fields = new ArrayList<>();
        for (Object key : keys) {
            // Null or String keys are block names. Anything else was added as a field and is
            // already Titled.
            if (key == null || key instanceof String) {
                fields.add(new Block((String)key, blocks.get(key)));
            } else {
                fields.add((Titled)key);
            }
        }

        return fields;
    }

    /**
     * Maps the Type text to an index first, so an unknown type fails before an id is taken. Each
     * known type takes one id from seed, and it takes it before any nested Template fields are
     * parsed. A template numbered 2 therefore has children 3, 4 and so on. Text fields default
     * Maxlength to -1 and both flags to false.
     */
    private SurveyField parseSurveyField(
            JSONObject descriptor,
            SimpleField parent,
            IdSequence seed) throws JSONException
    {
        final String typeString = descriptor.getString("Type");

        int j = -1;
        switch (typeString) {
            case "String":
                j = 0;
                break;
            case "Number":
                j = 1;
                break;
            case "Choice":
                j = 2;
                break;
            case "Coordinates":
                j = 3;
                break;
            case "Photo":
                j = 4;
                break;
            case "Template":
                j = 5;
                break;
        }

        if (j == -1) {
            // UnsupportedOperationException is unchecked, so callers that wrap only JSONException
            // do not turn it into ResponseProcessingException.
            throw new UnsupportedOperationException("Unknown field type ".concat(typeString));
        }

        // Taken here, after the type check, so ids follow field order, with a parent numbered
        // before its nested children.
        final int id = seed.nextId();
        final String name = descriptor.getString("Name");
        final String title = descriptor.getString("Title");

        switch (j) {
            case 0:
                return new TextField(
                        id,
                        name,
                        title,
                        descriptor.getBoolean("Required"),
                        descriptor.optInt("Maxlength", -1),
                        descriptor.optBoolean("AutoComplete", false),
                        descriptor.optBoolean("UseCodeScanner", false),
                        parent
                );
            case 1:
                return new NumericField(
                        id,
                        name,
                        title,
                        descriptor.getBoolean("Required"),
                        parent
                );
            case 2:
                final Collection<String> choices = new ArrayList<>();
                JSONArray options = descriptor.getJSONArray("Choices");
                for (int i = 0; i < options.length(); ++i) {
                    choices.add(options.getString(i));
                }
                return new ChoiceField(
                        id,
                        name,
                        title,
                        descriptor.getBoolean("Required"),
                        choices,
                        parent
                );
            case 3:
                // optString yields an empty string when Mode is absent. That matches neither case
                // and keeps DEFAULT_MODE, as does any unrecognised mode.
                String modeString = descriptor.optString("Mode");

                LocationField.Mode mode = LocationField.DEFAULT_MODE;
                int i = -1;
                switch (modeString) {
                    case "Coordinates":
                        i = 0;
                        break;
                    case "Address":
                        i = 1;
                        break;
                }
                switch (i)
                {
                    case 0:
                        mode = LocationField.Mode.Coordinates;
                        break;
                    case 1:
                        mode = LocationField.Mode.Address;
                        break;
                }

                return new LocationField(id,
                    name,
                    title,
                    descriptor.getBoolean("Required"),
                    descriptor.getBoolean("AutoCalculated"),
                    descriptor.optBoolean("AutoComplete", false),
                    mode,
                    parent
                );
            case 4:
                // Unlike the other kinds, no parent is passed here. AllowChoosePhotos defaults to
                // false.
                return new PhotosField(
                    id,
                    name,
                    title,
                    descriptor.optBoolean("AllowChoosePhotos", false),
                    descriptor.getBoolean("Required")
                );
            // Any index other than 0 to 4 can only be 5, the Template type. Its sub-fields go
            // through parseSurveyFields with the same seed, so they are grouped into blocks the
            // same way as top-level fields.
            default:
                // Template
                final Collection<SimpleField> nested = new ArrayList<>();
                return new TemplateField(
                    id,
                    name,
                    title,
                    descriptor.getBoolean("Required"),
                    parseSurveyFields(descriptor.getJSONArray("Fields"), seed),
                    descriptor.getString("DisplayField"),
                    parent
                );
        }
    }

    /**
     * Digests the string's bytes in the given charset and returns the 20-byte result. SHA-1 is one
     * of the digests every Java platform must provide.
     */
    private static byte[] sha1(final String key, Charset charset) throws NoSuchAlgorithmException {
        MessageDigest alg = MessageDigest.getInstance("SHA-1");
        final byte[] data = key.getBytes(charset);
        alg.update(data, 0, data.length);
        return alg.digest();
    }

    /**
     * Writes two lowercase hex digits per byte. Formatter treats a negative Byte as unsigned, so
     * -1 becomes ff. A 20-byte digest gives 40 characters.
     */
    private static String toHex(byte[] data) {
        StringBuilder s = new StringBuilder();

        for (Byte v : data) {
            s.append(String.format("%02x", v));
        }
        return s.toString();
    }

    /**
     * Fills a new buffer from a new SecureRandom. login asks for 16 bytes, which toHex turns into
     * a 32-character nonce.
     */
    private static byte[] randomBytes(int count) {
        final SecureRandom generator = new SecureRandom();
        final byte[] buffer = new byte[count];
        generator.nextBytes(buffer);
        return buffer;
    }

    /**
     * Numeric codes sent in the Update field of location updates. Converters send the code, not
     * the enum name.
     */
    public enum LocationUpdateType {
        WarrantOnWayLocationUpdate(53),
        WarrantInProgressLocationUpdate(54),
        WarrantDoneLocationUpdate(55),
        WarrantTaskInProgressLocationUpdate(70),
        WarrantTaskFinishedLocationUpdate(71);

        private final int code;

        LocationUpdateType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes sent in the Action field of task actions. Begin, Finish and Fail are reached through
     * taskActionByStatus, and AttachSurveyToTask is used directly.
     */
    private enum TaskActionType {
        Begin(70),
        Finish(71),
        Fail(72),
        AttachSurveyToTask(74);

        private final int code;

        TaskActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Codes sent in the Action field of warrant actions. Finish and MarkJeopardy are used directly
     * by their converters, and the others through warrantActionByStatus.
     */
    private enum WarrantActionType {
        Commit(52),
        GoTo(53),
        Begin(54),
        Finish(55),
        MarkJeopardy(56);

        private final int code;

        WarrantActionType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * The password itself is not sent. It is hashed with SHA-1, a fresh 32-character hex nonce is
     * appended to the 40-character hex digest, and those 72 characters are hashed again. The hex
     * result goes out as HashedPassword, with the nonce as PasswordSalt. A new nonce on each call
     * makes HashedPassword differ even for the same password.
     */
    @Override
    public String login(final Credentials credentials)
            throws LoginException, ResponseProcessingException
    {
        final String nonce = toHex(randomBytes(16));
        final String symbols = credentials.getPassword();
        final String passwordHash;

        try {
            // The inner digest is turned into hex before the nonce is appended, so the second hash
            // runs over text, not raw bytes.
            final String hashed = toHex(sha1(symbols, Charsets.UTF_8)).concat(nonce);
            final byte[] signed = sha1(hashed, Charsets.UTF_8);
            passwordHash = toHex(signed);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        HttpResponseBody response = request("/api/account/login", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) throws JSONException {
                request.post();
                request.setTimeouts(30_000);
                request.setJsonContentType();
                request.setJsonBody(new JSONObject()
                    .put("UserName", credentials.getUserName())
                    .put("HashedPassword", passwordHash)
                    .put("PasswordSalt", nonce)
                );
            }
        });

        try {
            final JSONObject result = response.toJson();

            // getString turns a JSON boolean into text, so both true and "true" count as success.
            // A missing Success key throws JSONException, which is wrapped below.
            if (!"true".equals(result.getString("Success"))) {
                LoginErrorType error = null;

                final String errorType = result.getString("Error");

                // Known error names map to LoginErrorType. An unlisted name leaves error null, and
                // LoginException is thrown with that null.
                int i = -1;
                switch (errorType) {
                case "LoginNotFound":
                    i = 0;
                    break;
                case "IncorrectPassword":
                    i = 1;
                    break;
                case "LicenseAbsent":
                    i = 2;
                    break;
                case "LicenseUsing":
                    i = 3;
                    break;
                }
                switch (i)
                {
                case 0:
                    error = LoginErrorType.InvalidUserName;
                    break;
                case 1:
                    error = LoginErrorType.InvalidPassword;
                    break;
                case 2:
                    error = LoginErrorType.LicenseAbsent;
                    break;
                case 3:
                    error = LoginErrorType.LicenseUsing;
                    break;
                }
                throw new LoginException(error);
            }

            // On success, the Entity string is returned.
            return result.getString("Entity");
        } catch (JSONException e) {
            throw new ResponseProcessingException(response.response, e);
        }
    }

    /**
     * Sends a GET with no Authorization header and a 30 second timeout, and ignores the body. Only
     * responseChecker's exceptions report a problem.
     */
    @Override
    public void logout() {
        request("api/application/valid", new RequestConfigurer() {
            @Override
            public void configure(RequestBuilder request) {
                request.get();
                request.setTimeouts(30_000);
            }
        });
    }

    /**
     * A malformed URL is only printed, so baseUrl keeps its previous value. That value is null
     * when the call comes from the constructor.
     */
    @Override
    public void setServerUrl(String serverUrl){
        try {
            baseUrl = new URL(serverUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is appended to the path. Timestamp and TrackUpdateInterval are required, and
     * JSON errors propagate unwrapped.
     */
    @Override
    public TrackingSettings getAppSettings(final String token, final long timestamp) throws JSONException {
        final HttpResponseBody response = request(
            "/api/fsm/employee/appsettings/" + timestamp,
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request) {
                    request.get();
                    request.setAuthorization(token);
                    request.setTimeouts(30_000);
                }
            });
        JSONObject value = response.toJson();

        return new TrackingSettings(
            value.getLong("Timestamp"),
            value.getLong("TrackUpdateInterval")
        );
    }

    /**
     * Parses the reply the same way as getOpenWarrants, but requests the changesForTeam path with
     * the timestamp written in as a decimal through %d.
     */
    @Override
    public Iterable<WarrantRecord> getWarrantChanges(final String token, final long timestamp) throws ResponseProcessingException {
        final HttpResponseBody response = request(
            String.format("/api/fsm/warrant/changesForTeam/%d", timestamp),
            new RequestConfigurer() {
                @Override
                public void configure(RequestBuilder request) {
                    request.get();
                    request.setAuthorization(token);
                    request.setJsonContentType();
                }
            }
        );


        try {
            final JSONArray result = new JSONArray(response.body);
            List<WarrantRecord> data = new ArrayList<>();

            for (int i = 0; i < result.length(); ++i) {
                data.add(parseWarrant(result.getJSONObject(i)));
            }

            return data;
        } catch (JSONException | ParseException e) {
            throw new ResponseProcessingException(response.response, e);
        }

    }

}
