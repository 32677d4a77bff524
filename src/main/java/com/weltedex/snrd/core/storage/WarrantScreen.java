package com.weltedex.snrd.core.storage;

import com.weltedex.snrd.sync.SurveyProvider;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.storage.account.AccountInfo;
import com.weltedex.snrd.entities.model.LocatedEntry;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Preferences;
import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Response;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantItem;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;

import java.io.IOException;
import java.util.List;

/**
 * Storage contract for warrants, surveys, settings, accounts and sync state behind one screen.
 */
public interface WarrantScreen {
  String name();

  Iterable<Long> ids();

  void open();

  void close();

  Preferences preferences();

  LogSettings logSettings();


  Settings settings();
  Iterable<IdentifiedLabel> labels();
  String version();
  void sync();
  Iterable<WarrantAction> actions();

  void delayPurge();

  long lastModified();

  /**
   * Records the given date as the last successful sync point.
   */
  void markSynced(long date);
  void saveTemplate(SurveyTemplate template) throws IOException;
  void saveResponse(Response response, int latitude) throws WrappedException, CloneNotSupportedException;
  void saveWarrants(Iterable<Warrant> values, int score) throws WrappedException;
  void saveLogSettings(LogSettings settings);
  void saveLocations(Iterable<Location> locations);
  void saveSettings(Settings settings);
  void savePreferences(Preferences preferences);
  void saveLocatedEntries(Iterable<LocatedEntry> entries);
  void saveAction(WarrantAction data);
  void saveAccounts(Iterable<AccountInfo> accounts);
  List<Warrant> all();

  Iterable<Response> findResponses(Specification<Response> spec);

  Iterable<Warrant> findWarrants(Specification<Warrant> spec);
  Iterable<WarrantRecord> findRecords(Specification<Warrant> spec);
  Iterable<WarrantItem> findItems(Specification<Warrant> spec);

  void clear();

  /**
   * Returns ids in the range from first to last; the range is given by two long bounds.
   */
  Iterable<Long> idsBetween(long first, long last);

  /**
   * Takes the same pair of bounds as idsBetween.
   */
  void deleteRange(long first, long last);

  void deleteIds(Iterable<String> idList);

  void setPassword(String password);
  boolean isEmpty();
  long count();
  long size();
  String path();

  void setActive(boolean active);
  void setServer(String serverUrl);

  void setToken(String value);

  void setUserId(String userId);

  void reset();
  void flush();

  /**
   * Reading history can fail with service, I/O or class-resolution errors; callers must handle all
   * three.
   */
  SurveyProvider.SurveyHistory loadHistory(long id) throws ServiceException, IOException, ClassNotFoundException;

  /**
   * Immutable name, code and timestamp triple returned by references().
   */
  class Reference {
    public final String name;
    public final String code;
    public final long timestamp;

    public Reference(String name, String code, long timestamp) {
      this.name = name;
      this.code = code;
      this.timestamp = timestamp;
    }
  }

  Iterable<Reference> references();
  Iterable<LocatedEntry> locatedEntries();
}
