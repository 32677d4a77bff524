/*
 * Declares the app's calls to its server: signing in and out, reading warrants and their changes,
 * and sending warrant actions, location updates and track points. It also covers creating surveys,
 * uploading survey and task photos, employee status and profile, settings, push tokens and file
 * downloads. Methods that read server data declare ResponseProcessingException or JSONException
 * for bad responses, while most of the sending methods declare no checked exception.
 */
package com.weltedex.snrd.api;

import com.weltedex.snrd.http.error.ResponseProcessingException;
import com.weltedex.snrd.history.snapshot.SurveySnapshot;
import com.weltedex.snrd.core.api.snapshot.records.WarrantRecord;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.TrackingSettings;
import com.weltedex.snrd.entities.model.actions.ChangeStateAction;
import com.weltedex.snrd.entities.model.actions.UpdateAction;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.Survey;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;

/**
 * Server operations; most take the session's auth token as their first argument.
 */
public interface ServerApi {

    /**
     * Returns a URL, while setServerUrl takes the address as a String.
     */
    URL getServerUrl();

    void logout();

    /**
     * Changes since the given timestamp of the last change the app has.
     */
    Iterable<WarrantRecord> getWarrantChanges(String token, long timestamp) throws ResponseProcessingException;

    Iterable<WarrantRecord> getOpenWarrants(String token) throws ResponseProcessingException;

    /**
     * Looks up one warrant by its number, the same key that updateLocations and sendWarrantActions
     * take.
     */
    WarrantRecord getWarrant(String token, String warrantNumber) throws ResponseProcessingException;

    /**
     * Failures come as a LoginException, whose type separates network, user name, password and
     * license problems; other response problems come as a ResponseProcessingException.
     */
    String login(Credentials credentials) throws LoginException, ResponseProcessingException;

    /**
     * Returns a long, the same type that uploadSurveyPhoto takes as surveyId.
     */
    long createSurvey(String token, Survey response);

    String uploadSurveyPhoto(String token, SurveyPhoto choice, long surveyId);

    void updateLocations(String token, String warrantNumber, Iterable<UpdateAction> updateActions);

    void sendWarrantActions(String token, String warrantNumber, Iterable<ChangeStateAction> actions);

    Iterable<EmployeeStatusType> getEmployeeStatuses(String token) throws ResponseProcessingException;

    void setServerUrl(String serverUrl);

    /**
     * Both settings reads take a timestamp and report malformed responses as JSONException;
     * getGlobalSettings needs no token.
     */
    TrackingSettings getAppSettings(String token, long timestamp) throws JSONException;

    UserInfo getEmployeeProfile(String token) throws ResponseProcessingException;

    void setEmployeeStatus(String token, StatusChange status);

    EmployeeStatus getEmployeeStatus(String token) throws ResponseProcessingException;

    void signOut(String token);

    SurveySnapshot getSurveyTemplates(String token, long timestamp) throws ResponseProcessingException;

    LogSettings getGlobalSettings(long timestamp) throws JSONException;

    String uploadTaskPhoto(String token, TaskPhoto note) throws ResponseProcessingException;

    void sendTrackPoints(String token, Iterable<TrackPoint> points) throws JSONException;

    void sendFcmToken(String token, String registrationId);

    /**
     * The stream is handed to the callback instead of being returned.
     */
    void downloadFile(String token, String fileId, rx.functions.Action1<InputStream> callback);
}
