package com.weltedex.snrd.api;

import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.history.snapshot.SurveySnapshot;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.entities.model.LabelPair;
import com.weltedex.snrd.entities.model.LocatedEntry;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.Note;
import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.TrackingSettings;
import com.weltedex.snrd.entities.model.actions.ChangeStateAction;
import com.weltedex.snrd.entities.model.actions.UpdateAction;
import com.weltedex.snrd.entities.model.details.DatedNote;
import com.weltedex.snrd.entities.model.details.NestedItem;
import com.weltedex.snrd.entities.model.details.OrderedRef;
import com.weltedex.snrd.entities.model.surveys.ChoiceOption;
import com.weltedex.snrd.entities.model.surveys.Response;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;

/**
 * Server operations; most take a session or organization string as their first argument.
 */
public interface ServerApi {

    URL getServerUrl();

    void logout();

    /**
     * planningSequence is passed through to the server along with the session.
     */
    Iterable<WarrantRecord> listFiles(String session, long planningSequence) throws ResponseProcessingException;

    Iterable<WarrantRecord> listUploads(String planningSession) throws ResponseProcessingException;

    WarrantRecord findFile(String session, String fileName) throws ResponseProcessingException;

    /**
     * A failed login or an unreadable response surfaces as a checked exception.
     */
    String uploadPayload(LabelPair labelPair) throws LoginException, ResponseProcessingException;

    long createSurvey(String organization, Response response);

    String submitAnswer(String organization, ChoiceOption choice, long timeOfPosition);

    void updateSurvey(String organization, String organizationId, Iterable<UpdateAction> updateAction);

    void changeState(String organization, String messageId, Iterable<ChangeStateAction> changeAction);

    Iterable<NestedItem> listSurveys(String filter) throws ResponseProcessingException;

    void deleteSurvey(String key);

    /**
     * Malformed server JSON surfaces as JSONException.
     */
    TrackingSettings getSurvey(String id, long planningSequence) throws JSONException;

    Settings getSettings(String uid) throws ResponseProcessingException;

    void updateSettings(String planningSession, OrderedRef settings);

    DatedNote getProfile(String organizationId) throws ResponseProcessingException;

    void clearCache(String uid);

    SurveySnapshot fetchTask(String taskId, long planningSequence) throws ResponseProcessingException;

    LogSettings loadSurveyInfo(long planningSequence) throws JSONException;

    String uploadPhoto(String planningSession, Note note) throws ResponseProcessingException;

    /**
     * Malformed JSON surfaces as JSONException.
     */
    void saveAnswers(String planningSession, Iterable<LocatedEntry> answer) throws JSONException;

    void renameFile(String nameWithoutExtension, String planningSession);

    /**
     * Delivers the file stream through a callback instead of returning it.
     */
    void downloadFile(String planningSession, String fileName, rx.functions.Action1<InputStream> callback);
}
