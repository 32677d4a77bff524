/*
 * Declares the storage contract for a session's data. It covers the service URL name, tokens and
 * user info, tracking and log settings, warrants with their descriptions and pending actions,
 * surveys and survey templates, track points, locations and planned dates. Queries take a
 * Specification that selects which warrants or surveys are returned. Maximum timestamps are kept
 * beside the stored data, each with its own setter and clear method. The nested Reference class is
 * the one concrete type here and is the element type returned by getTaskPhotos.
 */
package com.weltedex.snrd.core.storage;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.storage.account.WarrantDescription;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.TrackingSettings;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;

import java.io.IOException;
import java.util.List;

public interface WarrantScreen {
  String getServiceUrlName();

  Iterable<Long> getPlannedDates();

  void clearSurveyTemplates();

  void clearSurveys();

  TrackingSettings getTrackingSettings();

  LogSettings getLogSettings();


  UserInfo getUserInfo();
  Iterable<IdentifiedLabel> getPublicSurveys();
  String getAuthToken();
  void removeAuthToken();
  Iterable<WarrantAction> pendingActions();

  /**
   * Two maximum timestamps are kept. This method clears the one read by getMaxTimestamp and
   * written by setMaxTimestamp; the survey-template one, read by getSurveyTemplateMaxTimestamp, is
   * cleared by clearSurveyTemplateMaxTimestamp.
   */
  void clearMaxTimestamp();

  long getSurveyTemplateMaxTimestamp();

  void setMaxTimestamp(long maxTimestamp);
  void saveTemplate(SurveyTemplate template) throws IOException;
  /**
   * saveSurvey and saveWarrants both take a maxPixelCount. Callers must handle WrappedException,
   * and for saveSurvey CloneNotSupportedException as well.
   */
  void saveSurvey(Survey survey, int maxPixelCount) throws WrappedException, CloneNotSupportedException;
  void saveWarrants(Iterable<Warrant> values, int maxPixelCount) throws WrappedException;
  void setLogSettings(LogSettings settings);
  void saveLocations(Iterable<Location> locations);
  void setUserInfo(UserInfo userInfo);
  void setTrackingSettings(TrackingSettings trackingSettings);
  void saveTrackPoints(Iterable<TrackPoint> trackPoints);
  void saveWarrantAction(WarrantAction data);
  void saveWarrantDescriptions(Iterable<WarrantDescription> warrantDescriptions);
  List<Warrant> getActiveWarrants();

  Iterable<Survey> selectSurveys(Specification<Survey> spec);

  Iterable<Warrant> queryWarrants(Specification<Warrant> spec);
  /**
   * Both description queries select by a warrant Specification, not by one of the record types
   * they return.
   */
  Iterable<WarrantRecord> getWarrantDescriptions(Specification<Warrant> spec);
  Iterable<WarrantDetails> getWarrantDescriptionSummaries(Specification<Warrant> spec);

  void clearSurveyTemplateMaxTimestamp();

  /**
   * Returns the planned dates from first (inclusive) to last (exclusive).
   */
  Iterable<Long> getPlannedDatesBetween(long first, long last);

  /**
   * Deletes the template with the given id and records its timestamp as seen.
   */
  void deleteSurveyTemplate(long id, long timestamp);

  /**
   * Takes action ids as strings, separate from the WarrantAction objects that pendingActions
   * returns.
   */
  void discardActions(Iterable<String> idList);

  void setServiceUrlName(String serviceUrlName);
  /**
   * The sent flag is kept beside the token from getToken and setToken, apart from the auth token.
   */
  boolean isTokenSent();
  long getBlobSize();
  long getMaxTimestamp();
  String getToken();

  void setTokenSent(boolean value);
  void setAuthToken(String authToken);

  void setToken(String value);

  void deleteWarrantById(String id);

  void clearWarrants();
  void clearTrackPoints();

  SurveyRepository.SurveyHistory getSurveyTemplate(long id) throws ServiceException, IOException, ClassNotFoundException;

  /**
   * Immutable note key, warrant number and blob size triple returned by getTaskPhotos().
   */
  class Reference {
    public final String noteKey;
    public final String warrantNumber;
    public final long size;

    public Reference(String noteKey, String warrantNumber, long size) {
      this.noteKey = noteKey;
      this.warrantNumber = warrantNumber;
      this.size = size;
    }
  }

  Iterable<Reference> getTaskPhotos();
  Iterable<TrackPoint> getTrackPoints();
}
