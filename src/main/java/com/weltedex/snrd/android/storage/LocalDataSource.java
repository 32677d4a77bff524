/*
 * Stores the app's warrant, task, survey, track-point and settings data behind the WarrantScreen
 * interface. It spreads that data over three places: a SQLite database reached through
 * DatabaseHolder, several named SharedPreferences files, and two file blob stores for task and
 * survey photos. Reads mostly hand back CursorQuery objects, each built from SQL text and a Func1
 * row mapper. The warrant, task and survey mappers run nested queries per row to attach child
 * rows. Specification trees become WHERE text in buildWhereClause, which handles NOT, AND and OR
 * and passes each leaf to a per-entity translator. Database writes get a helper from
 * DatabaseHolder and close it in a finally block, and blob files are written or dropped alongside
 * the photo rows they belong to.
 */
package com.weltedex.snrd.android.storage;

import static com.weltedex.snrd.android.storage.TableSchemas.getMaterialsTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getRoutingTableTasksMaterialsName;
import static com.weltedex.snrd.android.storage.TableSchemas.getRoutingTableTasksToolsName;
import static com.weltedex.snrd.android.storage.TableSchemas.getSurveyPhotosTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getSurveyTemplatesTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getSurveysTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getTaskPhotosTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getTasksTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getToolsTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getTrackPointsTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getWarrantActionsTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getWarrantDescriptionsTableName;
import static com.weltedex.snrd.android.storage.TableSchemas.getWarrantsTableName;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import com.weltedex.snrd.android.storage.TableSchemas.ColumnDef;
import com.weltedex.snrd.android.storage.TableSchemas.MaterialColumns;
import com.weltedex.snrd.android.storage.TableSchemas.RoutingTaskMaterialColumns;
import com.weltedex.snrd.android.storage.TableSchemas.RoutingTaskToolColumns;
import com.weltedex.snrd.android.storage.TableSchemas.SurveyColumns;
import com.weltedex.snrd.android.storage.TableSchemas.SurveyPhotoColumns;
import com.weltedex.snrd.android.storage.TableSchemas.SurveyTemplateColumns;
import com.weltedex.snrd.android.storage.TableSchemas.TaskColumns;
import com.weltedex.snrd.android.storage.TableSchemas.TaskPhotoColumns;
import com.weltedex.snrd.android.storage.TableSchemas.ToolColumns;
import com.weltedex.snrd.android.storage.TableSchemas.TrackPointColumns;
import com.weltedex.snrd.android.storage.TableSchemas.WarrantActionColumns;
import com.weltedex.snrd.android.storage.TableSchemas.WarrantColumns;
import com.weltedex.snrd.android.storage.TableSchemas.WarrantDescriptionColumns;
import com.weltedex.snrd.android.database.CursorQuery;
import com.weltedex.snrd.android.database.SqliteHelperBase;
import com.weltedex.snrd.android.util.ImageScaler;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.specification.BinarySpecification;
import com.weltedex.snrd.specification.NotSpecification;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.survey.SurveyAnyItemSpecification;
import com.weltedex.snrd.specification.survey.SurveyIntegerIdSpecification;
import com.weltedex.snrd.specification.survey.SurveyLongIdSpecification;
import com.weltedex.snrd.specification.survey.SurveyPrimitiveLongIdSpecification;
import com.weltedex.snrd.specification.survey.SurveyStatusSpecification;
import com.weltedex.snrd.specification.surveycode.SurveyCodeInSetSpecification;
import com.weltedex.snrd.specification.task.TaskAnyItemSpecification;
import com.weltedex.snrd.specification.task.TaskStatusSpecification;
import com.weltedex.snrd.specification.taskitem.TaskCodeInSetSpecification;
import com.weltedex.snrd.specification.warrant.WarrantAnyTaskSpecification;
import com.weltedex.snrd.specification.warrant.WarrantCodeSpecification;
import com.weltedex.snrd.specification.warrant.WarrantDateRangeSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.specification.warrant.WarrantStatusRangeSpecification;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.util.callback.EntityListener;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.storage.account.WarrantDescription;
import com.weltedex.snrd.entities.model.Tool;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.LogSettings;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.TrackingSettings;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.io.holders.AbstractHolder;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dagger.Lazy;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Implementation of {@link WarrantScreen} that keeps data in the SQLite database,
 * shared preferences and blob files.
 */
class LocalDataSource implements WarrantScreen {


    /**
     * Maps a survey-template row to an IdentifiedLabel. It is used by getPublicSurveys, whose
     * query selects only the ID and NAME columns, so those are the only columns
     * EntityMapper.toLabel is given.
     */
    private static final Func1<Cursor, IdentifiedLabel> surveyMapper = new Func1<Cursor, IdentifiedLabel>() {
        @Override
        public IdentifiedLabel call(Cursor cursor) {
            return EntityMapper.toLabel(cursor);
        }
    };
    /**
     * Reads only the SURVEY_DATA_JSON column, so it fits the single-column select in
     * surveyPayloadLoader. A NULL column yields null rather than an empty object. Text that is not
     * valid JSON is rethrown as a RuntimeException, because Func1.call cannot throw the checked
     * JSONException.
     */
    private static final Func1<Cursor, JSONObject> surveyDataJsonMapper = new Func1<Cursor, JSONObject>() {
        @Override
        public JSONObject call(Cursor cursor) {
            JSONObject result;
            String surveyDataJson = EntityMapper.readString(cursor, SurveyColumns.SURVEY_DATA_JSON);
            if (surveyDataJson != null) {
                try {
                    result = new JSONObject(surveyDataJson);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                result = null;
            }
            return result;
        }
    };
    /**
     * Translates one leaf warrant specification into a SQL condition for buildWhereClause. NOT,
     * AND and OR are resolved there, so only leaf types reach this function, and any type other
     * than the four below throws UnsupportedOperationException.
     */
    private static Func1<Specification<Warrant>, String> warrantSpecToSql = new Func1<Specification<Warrant>, String>() {
        @SuppressLint("DefaultLocale")
        @Override
        public String call(Specification<Warrant> spec) {
            if (spec instanceof WarrantCodeSpecification) {
                return buildInClause(WarrantColumns.ID, ((WarrantCodeSpecification) spec).getCodes());
            } else if (spec instanceof WarrantStatusRangeSpecification) {
                WarrantStatusRangeSpecification statusRangeSpec = (WarrantStatusRangeSpecification) spec;
                WarrantBase.Status statusFrom = statusRangeSpec.getFrom();
                WarrantBase.Status statusTo = statusRangeSpec.getTo();
                // The positional %1$s puts the STATUS column name on both sides of the range. A
                // missing bound falls back to the enum's min or max value, so a range with only
                // "from" set becomes from..max, inclusive at both ends.
                return String.format("([%1$s]>=%2$d AND [%1$s] <= %3$d)", WarrantColumns.STATUS.getColumnName(),
                        statusFrom != null ? statusFrom.getValue() : WarrantBase.Status.getMinValue(),
                        statusTo != null ? statusTo.getValue() : WarrantBase.Status.getMaxValue());
            } else if (spec instanceof WarrantDateRangeSpecification) {
                WarrantDateRangeSpecification dateRangeSpec = (WarrantDateRangeSpecification) spec;
                // The date range is lower-inclusive and upper-exclusive on PLANNED_DATE. Each
                // bound's getTime().getTime() result is written as an integer, so both getFrom()
                // and getTo() must be non-null here.
                return String.format("[%1$s]>=%2$d AND [%1$s]<%3$d", WarrantColumns.PLANNED_DATE.getColumnName(),
                        dateRangeSpec.getFrom().getTime().getTime(),
                        dateRangeSpec.getTo().getTime().getTime());
            } else if (spec instanceof WarrantAnyTaskSpecification) {
                Specification<Task> taskSpec = ((WarrantAnyTaskSpecification) spec).getSpecification();
                // Correlated subquery: it counts task rows whose WARRANT column equals the outer
                // warrants-table ID and is true when at least one exists, so the outer query must
                // have the warrants table in its FROM clause. A nested task specification is
                // turned into SQL by taskSpecToSql and ANDed into the subquery; without one, any
                // task satisfies the condition.
                return String.format("(select count(*) from %1$s WHERE %1$s.%2$s=%3$s.%4$s%5$s) > 0", getTasksTableName(),
                        TaskColumns.WARRANT.getColumnName(),
                        getWarrantsTableName(), WarrantColumns.ID.getColumnName(),
                        taskSpec != null ? String.format(" AND (%s)", buildWhereClause(taskSpec, taskSpecToSql)) : "");
            } else {
                throw new UnsupportedOperationException(String.format("Specification type %s is not supported", spec.getClass()));
            }
        }
    };
    /**
     * Leaf translator for task specifications. It is reached from the WarrantAnyTaskSpecification
     * subquery, where the tasks table is in scope, which is why its column is qualified with the
     * tasks table name.
     */
    private static Func1<Specification<Task>, String> taskSpecToSql = new Func1<Specification<Task>, String>() {
        @Override
        public String call(Specification<Task> spec) {
            if (spec instanceof TaskStatusSpecification) {
                TaskStatusSpecification taskStatusSpec = (TaskStatusSpecification) spec;
                Task.Status status = taskStatusSpec.getStatus();
                return String.format("(%1$s.%2$s=%3$d)", getTasksTableName(), TaskColumns.STATUS.getColumnName(),
                        status.getValue());
            } else if (spec instanceof TaskAnyItemSpecification) {
                Specification<TaskPhoto> taskItemSpec = ((TaskAnyItemSpecification) spec).getSpecification();
                // Same correlated pattern one level down: true when the current task has at least
                // one row in the task-photos table, optionally narrowed by a photo specification
                // translated with taskRemoteIdSpecToSql.
                return String.format("(select count(*) from %1$s WHERE %1$s.%2$s=%3$s.%4$s%5$s) > 0", getTaskPhotosTableName(),
                        TaskPhotoColumns.TASK.getColumnName(),
                        getTasksTableName(), TaskColumns.ID.getColumnName(),
                        taskItemSpec != null ? String.format(" AND (%s)", buildWhereClause(taskItemSpec, taskRemoteIdSpecToSql)) : "");
            } else {
                throw new UnsupportedOperationException(String.format("Specification type %s is not supported", spec.getClass()));
            }
        }
    };
    /**
     * Leaf translator for task-photo specifications. The one supported type matches REMOTE_ID
     * against a set of codes through buildInClause, so an empty set matches no row.
     */
    private static Func1<Specification<TaskPhoto>, String> taskRemoteIdSpecToSql = new Func1<Specification<TaskPhoto>, String>() {
        @Override
        public String call(Specification<TaskPhoto> spec) {
            if (spec instanceof TaskCodeInSetSpecification) {
                Set<String> remoteIds = ((TaskCodeInSetSpecification) spec).getCodes();
                return buildInClause(TaskPhotoColumns.REMOTE_ID, remoteIds);
            } else {
                throw new UnsupportedOperationException(String.format("Specification type %s is not supported", spec.getClass()));
            }
        }
    };
    /**
     * Survey-photo counterpart of taskRemoteIdSpecToSql, used inside the
     * SurveyAnyItemSpecification subquery built by surveySpecToSql.
     */
    private static Func1<Specification<SurveyPhoto>, String> surveyRemoteIdSpecToSql = new Func1<Specification<SurveyPhoto>, String>() {
        @Override
        public String call(Specification<SurveyPhoto> spec) {
            if (spec instanceof SurveyCodeInSetSpecification) {
                Set<String> remoteIds = ((SurveyCodeInSetSpecification) spec).getCodes();
                return buildInClause(SurveyPhotoColumns.REMOTE_ID, remoteIds);
            } else {
                throw new UnsupportedOperationException(String.format("Specification type %s is not supported", spec.getClass()));
            }
        }
    };
    /**
     * Leaf translator for survey specifications, used by selectSurveys. Integer IDs filter the
     * local ID column, long IDs filter REMOTE_ID, a status filters SYNC_STATE, and the any-item
     * form checks the survey-photos table.
     */
    private static Func1<Specification<com.weltedex.snrd.entities.model.surveys.Survey>, String> surveySpecToSql = new Func1<Specification<com.weltedex.snrd.entities.model.surveys.Survey>, String>() {
        @Override
        public String call(Specification<com.weltedex.snrd.entities.model.surveys.Survey> spec) {
            if (spec instanceof SurveyIntegerIdSpecification) {
                SurveyIntegerIdSpecification taskCodeSpec = ((SurveyIntegerIdSpecification) spec);
                return buildInClause(SurveyColumns.ID, taskCodeSpec.getIds());
            } else if (spec instanceof SurveyPrimitiveLongIdSpecification) {
                SurveyPrimitiveLongIdSpecification surveyTemplateCodes = ((SurveyPrimitiveLongIdSpecification) spec);
                HashSet<Long> ids = surveyTemplateCodes.getIds();
                // An empty ID set yields the always-false condition "0=1". The query then returns
                // no rows instead of containing the invalid text "IN ()".
                if (ids.isEmpty())
                    return "0=1";
                // Builds a quoted, comma-separated list. For IDs 5 and 9 the loop gives
                // "'5','9',", and the trailing comma is removed before the list is placed in
                // "SURVEY_TEMPLATE_ID IN (...)".
                StringBuilder sb = new StringBuilder();
                for (Long id : ids) {
                    sb.append("'");
                    sb.append(id);
                    sb.append("'");
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);
                return String.format("%s IN (%s)", SurveyColumns.SURVEY_TEMPLATE_ID.getColumnName(), sb.toString());
            } else if (spec instanceof SurveyStatusSpecification) {
                SurveyStatusSpecification statusSpecification = (SurveyStatusSpecification) spec;
                // The status value is inserted unquoted with %s, producing an equality test such
                // as SYNC_STATE=3 for a status whose value is 3.
                return String.format("%s=%s", SurveyColumns.SYNC_STATE.getColumnName(), statusSpecification.getStatus().getValue());
            } else if (spec instanceof SurveyLongIdSpecification) {
                SurveyLongIdSpecification taskCodeSpec = ((SurveyLongIdSpecification) spec);
                return buildInClause(SurveyColumns.REMOTE_ID, taskCodeSpec.getIds());
            } else if (spec instanceof SurveyAnyItemSpecification) {
                Specification<SurveyPhoto> surveyOptionSpec = ((SurveyAnyItemSpecification) spec).getSpecification();
                // True when the survey has at least one photo row, optionally narrowed by a photo
                // specification. The column names here are written without table prefixes.
                return String.format("(select count(*) from %s WHERE %s=%s%s) > 0", getSurveyPhotosTableName(),
                        SurveyPhotoColumns.SURVEY_ID.getColumnName(),
                        SurveyColumns.ID.getColumnName(),
                        surveyOptionSpec != null ? String.format(" AND (%s)", buildWhereClause(surveyOptionSpec, surveyRemoteIdSpecToSql)) : "");
            } else {
                throw new UnsupportedOperationException(String.format("Specification type %s is not supported", spec.getClass()));
            }
        }
    };

    /**
     * Used to open the SharedPreferences files, to list and delete template databases, and to
     * build SurveyFieldIndex objects.
     */
    private final Context context;
    /**
     * The listener is Lazy, so it is resolved through get() only when a change notification is
     * actually sent.
     */
    private final Lazy<EntityListener> changeNotifier;
    /**
     * Holds task-photo attachments keyed by the photo key. saveNote writes to it; clearWarrants
     * and logout wipe it, and saveWarrants drops single entries.
     */
    private final FileBlobStore taskBlobStore;
    /**
     * Holds survey-photo images keyed by EntityMapper.photoKey(surveyId, photoId). saveSurvey
     * writes and drops entries, and clearSurveys and logout wipe it.
     */
    private final FileBlobStore surveyBlobStore;
    /**
     * Maps a task-photo row to a TaskPhoto, passing taskBlobStore so the mapper can reach the
     * attachment stored in the blob files.
     */
    private final Func1<Cursor, TaskPhoto> taskMapper = new Func1<Cursor, TaskPhoto>() {

        @Override
        public TaskPhoto call(Cursor source) {
            return EntityMapper.toNote(source, LocalDataSource.this.taskBlobStore);
        }
    };
    /**
     * Reads the ID column of a task-photo row. getTaskIdsByWarrant uses it to list the photo IDs
     * under a warrant.
     */
    private final Func1<Cursor, String> taskIdMapper = new Func1<Cursor, String>() {
        @Override
        public String call(Cursor cursor) {
            return EntityMapper.readString(cursor, TaskPhotoColumns.ID);
        }
    };
    /**
     * Supplies the database helper to every CursorQuery built here. It returns
     * DatabaseHolder.get() on each call instead of keeping a helper of its own.
     */
    private final Func0<SqliteHelperBase> databaseProvider = new Func0<SqliteHelperBase>() {

        @Override
        public SqliteHelperBase call() {
            return DatabaseHolder.get();
        }
    };
    /**
     * Builds a Task with its photos, tool counts and materials, which costs three extra queries for
     * every task row mapped.
     */
    private final Func1<Cursor, Task> taskRowMapper = new Func1<Cursor, Task>() {

        @Override
        public Task call(Cursor cursor) {
            // The task ID is read once and serves as the key for the photo query, the tool-count
            // query and the materials query.
            String taskId = EntityMapper.readString(cursor, TaskColumns.ID);
            return EntityMapper.toTask(cursor,
                    new CursorQuery<>(databaseProvider,
                            String.format("SELECT * FROM %s WHERE %s=?", getTaskPhotosTableName(), TaskPhotoColumns.TASK.getColumnName()),
                            new String[]{taskId},
                            taskMapper),
                    getToolPlannedCounts(taskId),
                    getMaterialsForTask(taskId));
        }
    };
    /**
     * Maps a warrant row to a Warrant together with its tasks and a flag for whether any stored
     * warrant actions point at it. Each warrant row costs one EXISTS query plus the task query,
     * and each task in turn runs the three child queries of taskRowMapper.
     */
    private final Func1<Cursor, com.weltedex.snrd.entities.model.warrant.Warrant> warrantRowMapper = new Func1<Cursor, Warrant>() {

        @Override
        public Warrant call(Cursor cursor) {
            try {
                String warrantId = EntityMapper.readString(cursor, WarrantColumns.ID);
                CursorQuery<Boolean> hasWarrantActionsQuery = new CursorQuery<>(databaseProvider,
                        String.format("SELECT EXISTS(SELECT * FROM %s WHERE %s = ?)", getWarrantActionsTableName(), WarrantActionColumns.WARRANT.getColumnName()),
                        new String[]{warrantId},
                        new Func1<Cursor, Boolean>() {
                            @Override
                            public Boolean call(Cursor c) {
                                // SELECT EXISTS returns one row whose single column holds 1 or 0,
                                // and the comparison turns it into a Boolean.
                                return c.getInt(0) == 1;
                            }
                        });
                // The EXISTS query always yields exactly one row, so next() is called without
                // hasNext().
                boolean hasWarrantActions = hasWarrantActionsQuery.iterator().next();

                // Tasks are passed as a query, which is read while the warrant is built (the
                // warrant keeps them in a list).
                return EntityMapper.toWarrant(cursor,
                        new CursorQuery<>(databaseProvider,
                                String.format("SELECT * FROM %s WHERE %s=?", getTasksTableName(), TaskColumns.WARRANT.getColumnName()),
                                new String[]{warrantId},
                                taskRowMapper),
                        hasWarrantActions);
            } catch (Exception e) {
                // Any failure, checked or not, is wrapped here, because Func1.call cannot declare
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Used by getWarrantDescriptions, whose query returns the description table's WARRANT and
     * DESCRIPTION columns.
     */
    private final Func1<Cursor, com.weltedex.snrd.entities.model.warrant.WarrantRecord> warrantDescriptionMapper = new Func1<Cursor, WarrantRecord>() {
        @Override
        public WarrantRecord call(Cursor cursor) {
            return EntityMapper.toWarrantRecord(cursor);
        }
    };
    /**
     * Used by getWarrantDescriptionSummaries, whose query returns WARRANT and DESCRIPTION_SUMMARY.
     */
    private final Func1<Cursor, com.weltedex.snrd.entities.model.warrant.WarrantDetails> warrantDescriptionSummaryMapper = new Func1<Cursor, WarrantDetails>() {
        @Override
        public WarrantDetails call(Cursor cursor) {
            return EntityMapper.toWarrantDescriptionSummary(cursor);
        }
    };
    /**
     * Reads the warrant ID column. saveWarrants uses it to test whether a warrant row exists, and
     * deleteWarrantsBySpec uses it to list matching warrants.
     */
    private final Func1<Cursor, String> warrantIdMapper = new Func1<Cursor, String>() {
        @Override
        public String call(Cursor cursor) {
            try {
                return EntityMapper.readString(cursor, WarrantColumns.ID);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Maps a warrant-action row for pendingActions, rethrowing failures unchecked in the same way
     * as the other mappers.
     */
    private final Func1<Cursor, WarrantAction> warrantActionMapper = new Func1<Cursor, WarrantAction>() {
        @Override
        public WarrantAction call(Cursor cursor) {
            try {
                return EntityMapper.toWarrantAction(cursor);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    private final Func1<Cursor, TrackPoint> trackPointMapper = new Func1<Cursor, TrackPoint>() {

        @Override
        public TrackPoint call(Cursor cursor) {
            return EntityMapper.toTrackPoint(cursor);
        }
    };
    /**
     * Loads one survey's JSON payload by local ID. It is handed to EntityMapper.toSurvey and to
     * new surveys in saveSurvey, so the JSON column is read when the payload is asked for, not
     * when surveys are listed. Iterables.getOnlyElement throws if the ID matches no row or more
     * than one.
     */
    private final Func1<Integer, JSONObject> surveyPayloadLoader = new Func1<Integer, JSONObject>() {

        @Override
        public JSONObject call(final Integer surveyId) {
            CursorQuery<JSONObject> query = new CursorQuery<>(databaseProvider,
                    String.format("select %s from %s where %s=?",
                            SurveyColumns.SURVEY_DATA_JSON.getColumnName(), getSurveysTableName(), SurveyColumns.ID.getColumnName()),
                    new String[]{Integer.toString(surveyId)},
                    surveyDataJsonMapper);
            return Iterables.getOnlyElement(query);
        }
    };
    /**
     * Maps a survey-photo row, giving EntityMapper the survey blob store so the image can be tied
     * to its blob file.
     */
    private final Func1<Cursor, SurveyPhoto> surveyPhotoMapper = new Func1<Cursor, SurveyPhoto>() {

        @Override
        public SurveyPhoto call(Cursor cursor) {
            return EntityMapper.toSurveyPhoto(cursor, surveyBlobStore);
        }
    };
    /**
     * Reads PHOTO_ID from a survey-photo row. getSurveyPhotoIds uses it to take the before and
     * after snapshots in saveSurvey.
     */
    private Func1<Cursor, Integer> photoIdMapper = new Func1<Cursor, Integer>() {
        @Override
        public Integer call(Cursor cursor) {
            return EntityMapper.readInt(cursor, SurveyPhotoColumns.PHOTO_ID);
        }
    };
    /**
     * Builds a survey with its entries from the photos table. The JSON payload is handed over as
     * a loader, so it is only read when needed.
     */
    private final Func1<Cursor, com.weltedex.snrd.entities.model.surveys.Survey> surveyRowMapper = new Func1<Cursor, com.weltedex.snrd.entities.model.surveys.Survey>() {

        @Override
        public com.weltedex.snrd.entities.model.surveys.Survey call(Cursor cursor) {
            try {
                // The local survey ID is read first because it is the argument of the child photo
                // query.
                int surveyId = EntityMapper.readInt(cursor, SurveyColumns.ID);
                CursorQuery<SurveyPhoto> surveyPhotoQuery = new CursorQuery<>(databaseProvider,
                        String.format("select * from %s where %s=?", getSurveyPhotosTableName(), SurveyPhotoColumns.SURVEY_ID),
                        new String[]{Integer.toString(surveyId)},
                        surveyPhotoMapper);
                // toSurvey receives the payload loader instead of the JSON itself, which is why
                // selectSurveys can leave the JSON column out of its select list.
                return EntityMapper.toSurvey(cursor, surveyPayloadLoader, surveyPhotoQuery);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };
    /**
     * Reads column 0 as a long. It serves single-column aggregate queries such as the SUM in
     * getBlobSize.
     */
    private final Func1<Cursor, Long> longMapper = new Func1<Cursor, Long>() {

        @Override
        public Long call(Cursor source) {
            return source.getLong(0);
        }
    };
    /**
     * Builds a Reference from the aliased columns TaskPhotoId, WarrantId and TaskPhotoSize. It
     * therefore works only with the query in getTaskPhotos, which defines those aliases.
     */
    private final Func1<Cursor, Reference> taskPhotoMapper = new Func1<Cursor, Reference>() {

        @Override
        public Reference call(Cursor source) {
            return new Reference(
                    source.getString(source.getColumnIndex("TaskPhotoId")),
                    source.getString(source.getColumnIndex("WarrantId")),
                    source.getLong(source.getColumnIndex("TaskPhotoSize")));
        }
    };
    /**
     * Keyed by template ID. Values are weak references, so a SurveyHistory stays cached only while
     * something else still holds it; once it is collected, getSurveyTemplate rebuilds it.
     * Hashtable synchronizes each single get, put and remove.
     */
    private final Map<Long, WeakReference<SurveyRepository.SurveyHistory>> templateCache = new Hashtable<>();
    /**
     * Matches any database name that starts with "survey_template_" and has at least one more
     * character. clearTemplateCache uses it to wipe every template database at once.
     */
    private final Pattern templateCachePattern = Pattern.compile(String.format("^%s.+$", "survey_template_"));
    /**
     * Each SharedPreferences field starts null and is filled on first use by its matching store
     * method. Code should therefore reach them through those methods, not through the fields.
     */
    private SharedPreferences globalPreferences;
    private SharedPreferences accountPreferences;
    private SharedPreferences globalSettingsPreferences;
    private SharedPreferences fcmPreferences;
    private SharedPreferences settingsPreferences;
    private SharedPreferences warrantPreferences;
    private SharedPreferences surveyPreferences;

    /**
     * Blob files live under blob_data in the app's external files directory, in separate
     * task_photo and survey_photo folders, so each store can be cleared without touching the
     * other.
     */
    LocalDataSource(Context context, Lazy<EntityListener> changeNotifier) {
        this.context = context;
        this.changeNotifier = changeNotifier;
        File appFiles = new File(context.getExternalFilesDir(null), "blob_data");
        taskBlobStore = new FileBlobStore(new File(appFiles, "task_photo"));
        surveyBlobStore = new FileBlobStore(new File(appFiles, "survey_photo"));
        // Registers this instance with DatabaseHolder, the holder that every database access in
        // this class calls get() on.
        DatabaseHolder.register(context, this);
    }

    /**
     * Builds a condition that the column equals one of the values. Null or empty input gives
     * "0=1", which matches no row. Values are deduplicated through a HashSet, so their order in
     * the output is not fixed. A null value becomes "col IS NULL", ORed with the IN list: {"A",
     * null, "O'B"} gives "(col IS NULL OR col IN ('A','O''B'))", with the two literals in either
     * order.
     */
    private static String buildInClause(ColumnDef column, Iterable<?> values) {
        if (values == null || Iterables.isEmpty(values))
            return "0=1";
        StringBuilder sb = new StringBuilder();
        HashSet<Object> valueSet = Sets.newHashSet(values);
        if (valueSet.contains(null)) {
            valueSet.remove(null);
            sb.append(String.format("%s IS NULL", column.getColumnName()));
        }
        if (!valueSet.isEmpty()) {
            if (sb.length() > 0)
                sb.append(" OR ");
            sb.append(String.format("%s IN (", column.getColumnName()));
            for (Object value : valueSet) {
                sb.append("'");
                // quotes inside a value are doubled so it stays a single SQL literal
                sb.append(String.valueOf(value).replace("'", "''"));
                sb.append("'");
                sb.append(",");
            }
            // Drops the trailing comma the loop leaves after the last literal, then closes the
            // list.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        }
        // The whole result is parenthesized so the OR between IS NULL and IN cannot bind to a
        // surrounding AND or OR from buildWhereClause.
        return String.format("(%s)", sb.toString());
    }

    /**
     * Recursively turns a specification tree into SQL text. A null spec returns null, which
     * callers read as "no WHERE clause". NOT and binary nodes are handled here for every entity
     * type, and each leaf goes to the mapper passed in. For And(A, Or(B, C)) the result is "(a)
     * AND ((b) OR (c))", with a, b and c the leaf SQL, so the grouping never depends on SQL
     * operator precedence.
     */
    private static <T> String buildWhereClause(Specification<T> spec, Func1<Specification<T>, String> mapper) {
        if (spec == null)
            return null;
        if (spec instanceof NotSpecification) {
            NotSpecification<T> notSpec = (NotSpecification<T>) spec;
            return String.format("%s (%s)", unaryOperatorSql(notSpec.getOperator()), buildWhereClause(notSpec.getSpecification(), mapper));
        }
        if (spec instanceof BinarySpecification) {
            BinarySpecification<T> binarySpec = (BinarySpecification<T>) spec;
            return String.format("(%s) %s (%s)",
                    buildWhereClause(binarySpec.getLeft(), mapper), binaryOperatorSql(binarySpec.getOperator()), buildWhereClause(binarySpec.getRight(), mapper));
        }
        return mapper.call(spec);
    }

    /**
     * Only the Not operator has SQL text; any other enum value throws
     * UnsupportedOperationException.
     */
    private static String unaryOperatorSql(NotSpecification.UnaryOperator operator) {
        switch (operator) {
            case Not:
                return "NOT";
            default:
                throw new UnsupportedOperationException(String.format("Unary operator %s is not supported", operator));
        }
    }

    /**
     * Maps And and Or to their SQL keywords; any other enum value throws
     * UnsupportedOperationException.
     */
    private static String binaryOperatorSql(BinarySpecification.BinaryOperator operator) {
        switch (operator) {

            case And:
                return "AND";
            case Or:
                return "OR";
            default:
                throw new UnsupportedOperationException(String.format("Binary operator %s is not supported", operator));
        }
    }

    /**
     * Deletes every row of the materials table. clearWarrants calls it after closing its own
     * helper.
     */
    private void clearMaterials() {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            db.delete(getMaterialsTableName(), null, null);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Deletes the on-disk template databases whose names match survey_template_ and drops all
     * cached SurveyHistory references. Later getSurveyTemplate calls then rebuild from the
     * templates table.
     */
    private void clearTemplateCache() {
        deleteTemplateDatabases(templateCachePattern);
        templateCache.clear();
    }

    /**
     * Deletes every row of the tools table; clearWarrants calls it together with clearMaterials.
     */
    private void clearPlannedTools() {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            db.delete(getToolsTableName(), null, null);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * The "Account" file holds the auth token plus the user ID, login and name.
     */
    private SharedPreferences accountPreferencesStore() {
        if (accountPreferences == null) {
            accountPreferences = context.getSharedPreferences("Account", Context.MODE_PRIVATE);
        }
        return accountPreferences;
    }

    /**
     * The "FCM" file holds the push token and the flag saying whether it has been sent.
     */
    private SharedPreferences fcmPreferencesStore() {
        if (fcmPreferences == null) {
            fcmPreferences = context.getSharedPreferences("FCM", Context.MODE_PRIVATE);
        }
        return fcmPreferences;
    }

    /**
     * The "Global" file holds the service URL name.
     */
    private SharedPreferences globalPreferencesStore() {
        if (globalPreferences == null) {
            globalPreferences = context.getSharedPreferences("Global", Context.MODE_PRIVATE);
        }
        return globalPreferences;
    }

    /**
     * The "GlobalSettings" file holds the log settings. Its Timestamp key is separate from the one
     * in the "Settings" file.
     */
    private SharedPreferences globalSettingsStore() {
        if (globalSettingsPreferences == null) {
            globalSettingsPreferences = context.getSharedPreferences("GlobalSettings", Context.MODE_PRIVATE);
        }
        return globalSettingsPreferences;
    }

    /**
     * The "Survey" file holds the survey-template max timestamp, and clearSurveyTemplates clears
     * the whole file.
     */
    private SharedPreferences surveyPreferencesStore() {
        if (surveyPreferences == null) {
            surveyPreferences = context.getSharedPreferences("Survey", Context.MODE_PRIVATE);
        }
        return surveyPreferences;
    }

    /**
     * The "Settings" file holds the tracking interval and its timestamp.
     */
    private SharedPreferences settingsStore() {
        if (settingsPreferences == null) {
            settingsPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        }
        return settingsPreferences;
    }

    /**
     * The "Warrant" file holds the warrant sync max timestamp.
     */
    private SharedPreferences warrantPreferencesStore() {
        if (warrantPreferences == null) {
            warrantPreferences = context.getSharedPreferences("Warrant", Context.MODE_PRIVATE);
        }
        return warrantPreferences;
    }

    @Override
    public long getSurveyTemplateMaxTimestamp() {
        SharedPreferences preferences = surveyPreferencesStore();
        // Returns 0 when no timestamp is stored, which is the state
        // clearSurveyTemplateMaxTimestamp and clearSurveyTemplates leave behind.
        return preferences.getLong("SurveyTemplateMaxTimestamp", 0L);
    }

    @Override
    public void clearSurveyTemplates() {
        // Removes all template rows, their databases and cache entries, then notifies listeners
        // before the helper is closed.
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        try {
            readableDatabase.delete(getSurveyTemplatesTableName(), null, null);
            clearTemplateCache();
            changeNotifier.get().notifyChange("SurveyTemplate", EntityListener.Action.Delete);
        } finally {
            databaseHelper.close();
        }
        // The whole Survey preferences file is cleared after the helper closes, which also resets
        // SurveyTemplateMaxTimestamp to its default of 0. commit() writes synchronously, so the
        // reset is on disk when the method returns.
        SharedPreferences preferences = surveyPreferencesStore();
        preferences.edit().clear().commit();
    }

    @Override
    public void clearSurveys() {
        // Deletes all survey rows and every survey blob file, then sends one Delete notification
        // for "Survey".
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        try {
            readableDatabase.delete(getSurveysTableName(), null, null);
            surveyBlobStore.clear();
            changeNotifier.get().notifyChange("Survey", EntityListener.Action.Delete);
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public String getServiceUrlName() {
        // Returns an empty string, not null, when no name is stored.
        SharedPreferences preferences = globalPreferencesStore();
        return preferences.getString("ServiceUrlName", "");
    }

    @Override
    public long getBlobSize() {
        // Sums BLOB_SIZE over all task-photo rows. getFirst supplies 0 when the query yields no
        // row, and the null check covers a null mapper result, so the method returns 0 in both
        // cases.
        CursorQuery<Long> query = new CursorQuery<>(databaseProvider,
                String.format("SELECT sum(%s) FROM %s", TaskPhotoColumns.BLOB_SIZE.getColumnName(), getTaskPhotosTableName()),
                longMapper);
        Long blobSize = Iterables.getFirst(query, 0L);
        return blobSize != null ? blobSize : 0;
    }

    @Override
    public void removeAuthToken() {
        SharedPreferences preferences = accountPreferencesStore();
        // apply() writes the change to disk asynchronously, but the in-memory preferences change
        // at once, so getAuthToken returns null straight afterwards.
        preferences.edit().remove("AuthToken").apply();
    }

    @Override
    public boolean isTokenSent() {
        SharedPreferences preferences = fcmPreferencesStore();
        // Defaults to false until setTokenSent stores a value.
        return preferences.getBoolean("TokenSent", false);
    }

    @Override
    public void clearMaxTimestamp() {
        // Removing the key makes getMaxTimestamp fall back to 0.
        SharedPreferences preferences = warrantPreferencesStore();
        preferences.edit().remove("MaxTimestamp").apply();
    }

    @Override
    public TrackingSettings getTrackingSettings() {
        SharedPreferences preferences = settingsStore();
        // Missing values default to a timestamp of 0 and to
        // TrackingSettings.DEFAULT_TRACK_UPDATE_INTERVAL.
        return new TrackingSettings(
                preferences.getLong("Timestamp", 0),
                preferences.getLong("TrackUpdateInterval", TrackingSettings.DEFAULT_TRACK_UPDATE_INTERVAL));
    }

    @Override
    public UserInfo getUserInfo() {
        SharedPreferences preferences = accountPreferencesStore();
        // Each field is null when not stored, so a UserInfo object is returned even after
        // clearUserCredentials.
        String userId = preferences.getString("UserId", null);
        String login = preferences.getString("Login", null);
        String name = preferences.getString("Name", null);
        return new UserInfo(userId, login, name);
    }

    @Override
    public Iterable<IdentifiedLabel> getPublicSurveys() {
        // The PUBLIC column alone forms the WHERE condition, so SQLite keeps rows where it holds a
        // non-zero value and drops rows with zero or NULL. The result is a CursorQuery over the ID
        // and NAME columns, mapped by surveyMapper.
        String sql = String.format("select %s,%s from %s WHERE %s",
                SurveyTemplateColumns.ID.getColumnName(),
                SurveyTemplateColumns.NAME.getColumnName(),
                getSurveyTemplatesTableName(),
                SurveyTemplateColumns.PUBLIC.getColumnName());
        return new CursorQuery<>(databaseProvider, sql, surveyMapper);
    }

    @Override
    public String getAuthToken() {
        SharedPreferences preferences = accountPreferencesStore();
        return preferences.getString("AuthToken", null);
    }

    @Override
    public void clearSurveyTemplateMaxTimestamp() {
        SharedPreferences preferences = surveyPreferencesStore();
        preferences.edit().remove("SurveyTemplateMaxTimestamp").apply();
    }

    @Override
    public Iterable<WarrantAction> pendingActions() {
        // Returns every stored warrant action, with no filter and no ordering.
        String sql = String.format("SELECT * FROM %s", getWarrantActionsTableName());
        return new CursorQuery<>(databaseProvider, sql, warrantActionMapper);
    }

    @Override
    public List<Warrant> getActiveWarrants() {
        // Active warrants are those whose status value lies between the Approved and Committed
        // values, inclusive, ordered by planned date.
        String sql = "SELECT "
                + " *"
                + " FROM " + getWarrantsTableName()
                + " WHERE " + WarrantColumns.STATUS + " >= " + WarrantBase.Status.Approved.getValue()
                + " AND " + WarrantColumns.STATUS + " <= " + WarrantBase.Status.Committed.getValue()
                + " ORDER BY " + WarrantColumns.PLANNED_DATE;
        // The rows are copied into a list here, so every warrant, with its tasks, photos, tools
        // and materials, is mapped before the method returns.
        return Lists.newArrayList(new CursorQuery<>(databaseProvider, sql, warrantRowMapper));
    }

    @Override
    public com.weltedex.snrd.entities.model.LogSettings getLogSettings() {
        SharedPreferences preferences = globalSettingsStore();
        // Defaults are 14 for MaxHistory and 0 for Timestamp.
        return new com.weltedex.snrd.entities.model.LogSettings(
                preferences.getInt("MaxHistory", 14),
                preferences.getLong("Timestamp", 0L));
    }

    /**
     * Clears the auth token, the user credentials and both sync timestamps, so the next sync
     * starts from timestamp 0. It then drops the template databases and cache and deletes all task
     * and survey blob files. No rows of the main database are deleted here.
     */
    void logout() {
        removeAuthToken();
        clearUserCredentials();
        clearMaxTimestamp();
        clearSurveyTemplateMaxTimestamp();
        clearTemplateCache();
        taskBlobStore.clear();
        surveyBlobStore.clear();
    }

    /**
     * Removes the three keys written by setUserInfo; the auth token is removed separately by
     * removeAuthToken.
     */
    public void clearUserCredentials() {
        SharedPreferences preferences = accountPreferencesStore();
        preferences.edit().remove("UserId").remove("Login").remove("Name").apply();
    }

    /**
     * Joins warrants to tasks on the task's WARRANT column, and tasks to task photos on the photo
     * table's TASK column, returning the photo IDs for one warrant. saveWarrants compares the
     * result before and after a save to find blobs to drop. Because the join passes through the
     * warrants table, a warrant whose row is gone yields no IDs.
     */
    private Iterable<String> getTaskIdsByWarrant(String warrantId) {
        String sql = String.format("select %1$s.%4$s from %2$s inner join %3$s on %3$s.%5$s = %2$s.%6$s inner join %1$s on %1$s.TASK = %3$s.%7$s where %2$s.%6$s=?",
                getTaskPhotosTableName(), getWarrantsTableName(), getTasksTableName(),
                TaskPhotoColumns.ID, TaskColumns.WARRANT, WarrantColumns.ID, TaskColumns.ID);
        return new CursorQuery<>(databaseProvider, sql, new String[]{warrantId}, taskIdMapper);
    }

    /**
     * Returns the planned count for each tool of one task. It joins tasks to the task-tool routing
     * table and then to tools, reading the tool ID, plan count and model.
     */
    private HashMap<Tool, Integer> getToolPlannedCounts(String taskId) {
        String toolsTableName = getToolsTableName();
        String taskTableName = getTasksTableName();
        String plannedToolsTableName = getRoutingTableTasksToolsName();
        String plannedToolToolsColumn = String.format("%s.%s", plannedToolsTableName, RoutingTaskToolColumns.TOOL_ID.getColumnName());
        String toolsToolModelColumn = String.format("%s.%s", toolsTableName, ToolColumns.MODEL.getColumnName());
        String tasksTaskColumn = String.format("%s.%s", taskTableName, TaskColumns.ID.getColumnName());
        String plannedToolPlanCountColumn = String.format("%s.%s", plannedToolsTableName, RoutingTaskToolColumns.PLAN_COUNT.getColumnName());
        String plannedToolTaskIdColumn = String.format("%s.%s", plannedToolsTableName, RoutingTaskToolColumns.TASK_ID.getColumnName());
        String toolsToolIdColumn = String.format("%s.%s", toolsTableName, ToolColumns.ID.getColumnName());
        // The aliases ToolId, Planned and ToolModel fix the column order at 0, 1 and 2, which the
        // mapper below reads by index.
        String sql = String.format("select %s as ToolId, %s as Planned, %s as ToolModel ", toolsToolIdColumn, plannedToolPlanCountColumn, toolsToolModelColumn)
                + String.format("from %s ", taskTableName)
                + String.format("inner join %s on %s = %s ", plannedToolsTableName, tasksTaskColumn, plannedToolTaskIdColumn)
                + String.format("inner join %s on %s = %s ", toolsTableName, toolsToolIdColumn, plannedToolToolsColumn)
                + String.format("where %s = ?", tasksTaskColumn);
        HashMap<Tool, Integer> toolPlannedCounts = new HashMap<>();
        for (Pair<Tool, Integer> pair : new CursorQuery<>(databaseProvider, sql, new String[]{taskId}, new Func1<Cursor, Pair<Tool, Integer>>() {

            @Override
            public Pair<Tool, Integer> call(Cursor source) {
                // The third Tool argument is fixed at 0 here. Only id and model come from
                // the row.
                Tool tool = new Tool(source.getLong(0), source.getString(2), 0);
                return new Pair<>(tool, source.getInt(1));
            }
        })) {
            // Tools that compare equal overwrite each other, so the last row wins.
            toolPlannedCounts.put(pair.first, pair.second);
        }
        return toolPlannedCounts;
    }

    @Override
    public Iterable<WarrantRecord> getWarrantDescriptions(Specification<Warrant> warrantSpecification) {
        // A null specification produces a null clause, and this method rejects it instead of
        // returning every description.
        String where = buildWhereClause(warrantSpecification, warrantSpecToSql);
        if (where == null)
            throw new IllegalArgumentException("warrantSpecification have to specify a range of warrants");
        // The inner join keeps only warrants that have a description row, and the select list
        // takes the description table's WARRANT and DESCRIPTION columns.
        String sql = String.format("SELECT %s,%s FROM %s INNER JOIN %s ON %s=%s WHERE %s",
                WarrantDescriptionColumns.WARRANT, WarrantDescriptionColumns.DESCRIPTION, getWarrantsTableName(),
                getWarrantDescriptionsTableName(), WarrantDescriptionColumns.WARRANT, WarrantColumns.ID, where);
        return new CursorQuery<>(databaseProvider, sql, warrantDescriptionMapper);
    }

    @Override
    public Iterable<WarrantDetails> getWarrantDescriptionSummaries(Specification<Warrant> warrantSpecification) {
        // Same as getWarrantDescriptions, except that DESCRIPTION_SUMMARY is selected instead of
        // DESCRIPTION.
        String where = buildWhereClause(warrantSpecification, warrantSpecToSql);
        if (where == null)
            throw new IllegalArgumentException("warrantSpecification have to specify a range of warrants");
        String sql = String.format("SELECT %s,%s FROM %s INNER JOIN %s ON %s=%s WHERE %s",
                WarrantDescriptionColumns.WARRANT, WarrantDescriptionColumns.DESCRIPTION_SUMMARY, getWarrantsTableName(),
                getWarrantDescriptionsTableName(), WarrantDescriptionColumns.WARRANT, WarrantColumns.ID, where);
        return new CursorQuery<>(databaseProvider, sql, warrantDescriptionSummaryMapper);
    }

    @Override
    public long getMaxTimestamp() {
        SharedPreferences preferences = warrantPreferencesStore();
        // Defaults to 0 when no sync timestamp is stored.
        return preferences.getLong("MaxTimestamp", 0);
    }

    @Override
    public Iterable<Warrant> queryWarrants(Specification<Warrant> warrantSpecification) {
        // Unlike the description queries, a null specification is allowed here and selects every
        // warrant. Each row goes through warrantRowMapper, so reading the result also runs the
        // nested task queries.
        String where = buildWhereClause(warrantSpecification, warrantSpecToSql);
        return new CursorQuery<>(databaseProvider, String.format("SELECT * FROM %s%s",
                getWarrantsTableName(), where != null ? " WHERE " + where : ""),
                warrantRowMapper);
    }

    /**
     * Returns the materials planned for one task by joining tasks to the task-material routing
     * table and then to materials.
     */
    private Collection<Material> getMaterialsForTask(String taskId) {
        String materialsTable = getMaterialsTableName();
        String taskTable = getTasksTableName();
        String plannedMaterialsTable = getRoutingTableTasksMaterialsName();
        String materialsColumnId = String.format("%s.%s", materialsTable, MaterialColumns.ID.getColumnName());
        String materialsColumnName = String.format("%s.%s", materialsTable, MaterialColumns.NAME.getColumnName());
        String materialsColumnMeasureUnits = String.format("%s.%s", materialsTable, MaterialColumns.MEASURE_UNITS.getColumnName());
        String plannedMaterialsPlanAmount = String.format("%s.%s", plannedMaterialsTable, RoutingTaskMaterialColumns.PLAN_AMOUNT.getColumnName());
        String plannedMaterialsUsed = String.format("%s.%s", plannedMaterialsTable, RoutingTaskMaterialColumns.USED.getColumnName());
        String taskColumnId = String.format("%s.%s", taskTable, TaskColumns.ID.getColumnName());
        String plannedMaterialsTaskId = String.format("%s.%s", plannedMaterialsTable, RoutingTaskMaterialColumns.TASK_ID.getColumnName());
        String plannedMaterialsMaterialId = String.format("%s.%s", plannedMaterialsTable, RoutingTaskMaterialColumns.MATERIAL_ID.getColumnName());
        String sql = String.format("select %s as %s,", materialsColumnId, "MaterialId")
                + String.format("%s as %s,", plannedMaterialsPlanAmount, "Planned")
                + String.format("%s as %s,", plannedMaterialsUsed, "Used")
                + String.format("%s as %s,", materialsColumnName, "MaterialName")
                + String.format("%s as %s ", materialsColumnMeasureUnits, "MeasureUnits")
                + String.format("from %s ", taskTable)
                + String.format("inner join %s on %s = %s ", plannedMaterialsTable, taskColumnId, plannedMaterialsTaskId)
                + String.format("inner join %s on %s = %s ", materialsTable, plannedMaterialsMaterialId, materialsColumnId)
                + String.format("where %s = ?", taskColumnId);
        Collection<Material> materials = new ArrayList<>();
        for (Material material : new CursorQuery<>(databaseProvider, sql, new String[]{taskId}, new Func1<Cursor, Material>() {

            @Override
            public Material call(Cursor cursor) {
                long materialId = cursor.getLong(cursor.getColumnIndex("MaterialId"));
                String materialName = cursor.getString(cursor.getColumnIndex("MaterialName"));
                String measureUnits = cursor.getString(cursor.getColumnIndex("MeasureUnits"));
                // PLAN_AMOUNT is read as a float and passed to new BigDecimal(double), which keeps
                // the float's exact binary value. A stored 0.1 therefore becomes
                // 0.100000001490116119384765625, not 0.1.
                BigDecimal planAmount = new BigDecimal(cursor.getFloat(cursor.getColumnIndex("Planned")));
                // The third constructor argument is fixed at 0.0F, and the used amount starts as
                // null until it is set just below.
                Material material = new Material(materialId, materialName, 0.0F, measureUnits,
                        planAmount, null);
                // A NULL Used column keeps the used amount null, so "not recorded" stays distinct
                // from zero. Otherwise column index 2 is read, which is the Used alias in the
                // select list.
                if (cursor.isNull(cursor.getColumnIndex("Used"))) {
                    material.setUsedAmount(null);
                } else {
                    material.setUsedAmount(new BigDecimal(cursor.getFloat(2)));
                }
                return material;
            }
        })) {
            materials.add(material);
        }
        return materials;
    }

    @Override
    public void setMaxTimestamp(long maxTimestamp) {
        SharedPreferences preferences = warrantPreferencesStore();
        // Stored with apply(); getMaxTimestamp sees the new value at once.
        preferences.edit().putLong("MaxTimestamp", maxTimestamp).apply();
    }

    @Override
    public void saveWarrantDescriptions(Iterable<WarrantDescription> warrantDescriptions) {
        // Entries are written one by one with no transaction, so when a later entry has a null
        // warrantId and the method throws, the entries before it stay saved.
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            for (WarrantDescription warrantDescription : warrantDescriptions) {
                if (warrantDescription.warrantId == null)
                    throw new IllegalArgumentException("Warrant description has no Warrant Id");
                // A description with neither text nor summary deletes the warrant's description
                // row. Any other description goes to replaceOrThrow, which inserts the row or
                // replaces one whose key conflicts.
                if (warrantDescription.description == null && warrantDescription.descriptionSummary == null) {
                    String whereClause = String.format("%s = ?", WarrantDescriptionColumns.WARRANT.getColumnName());
                    db.delete(getWarrantDescriptionsTableName(), whereClause, new String[]{warrantDescription.warrantId});
                } else {
                    db.replaceOrThrow(getWarrantDescriptionsTableName(), null, EntityMapper.toValues(warrantDescription));
                }
            }
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public Iterable<Reference> getTaskPhotos() {
        // Lists photos that have a REMOTE_ID and a non-zero BLOB_SIZE, in ascending
        // BLOB_MODIFIED_DATE order. Each photo is joined through its task to the warrant to get
        // the warrant ID. Positional arguments 12 to 14 are the aliases that taskPhotoMapper reads
        // by name.
        String sql = String.format("SELECT "
                        + "%1$s.%2$s as %12$s, "
                        + "%3$s.%4$s as %13$s, "
                        + "%1$s.%5$s as %14$s "
                        + "FROM %1$s join %8$s on %1$s.%9$s = %8$s.%10$s "
                        + "join %3$s on %8$s.%11$s = %3$s.%4$s "
                        + "WHERE %1$s.%6$s is not null AND %1$s.%5$s!=0 "
                        + " ORDER BY %1$s.%7$s",
                getTaskPhotosTableName(), TaskPhotoColumns.ID.getColumnName(),
                getWarrantsTableName(), WarrantColumns.ID.getColumnName(),
                TaskPhotoColumns.BLOB_SIZE.getColumnName(),
                TaskPhotoColumns.REMOTE_ID.getColumnName(),
                TaskPhotoColumns.BLOB_MODIFIED_DATE.getColumnName(),
                getTasksTableName(),
                TaskPhotoColumns.TASK.getColumnName(),
                TaskColumns.ID.getColumnName(),
                TaskColumns.WARRANT.getColumnName(),
                "TaskPhotoId",
                "WarrantId",
                "TaskPhotoSize");
        return new CursorQuery<>(databaseProvider, sql, taskPhotoMapper);
    }

    @Override
    public Iterable<com.weltedex.snrd.entities.model.TrackPoint> getTrackPoints() {
        return new CursorQuery<>(databaseProvider, String.format("SELECT * FROM %s", getTrackPointsTableName()), trackPointMapper);
    }

    @Override
    public void clearWarrants() {
        // Deletes all action rows and warrant rows plus every task blob file, and notifies a
        // "Warrant" Delete before closing the helper. Tools and materials are then cleared, each
        // through its own helper.
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase writeableDatabase = databaseHelper.getReadableDatabase();
        try {
            writeableDatabase.delete(getWarrantActionsTableName(), null, null);
            writeableDatabase.delete(getWarrantsTableName(), null, null);
            taskBlobStore.clear();
            changeNotifier.get().notifyChange("Warrant", EntityListener.Action.Delete);
        } finally {
            databaseHelper.close();
        }
        clearPlannedTools();
        clearMaterials();
    }

    /**
     * Applies a batch of warrants from sync. isDeleted() entries are removed and all others are
     * upserted together with their tasks. Each notification is sent at most once after the whole
     * batch, not once per warrant.
     */
    @Override
    public void saveWarrants(Iterable<Warrant> warrants, int maxPixelCount) throws WrappedException {
        // The two flags record what happened across the whole batch, so each notification goes out
        // once after the loop.
        boolean warrantDeleted = false;
        boolean warrantSaved = false;
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            for (Warrant warrant : warrants) {
                // The photo IDs under this warrant are copied into a list now, so the pre-save set
                // survives for the comparison after the save.
                Iterable<String> taskIds = Lists.newArrayList(getTaskIdsByWarrant(warrant.getKey()));
                // A single-code specification for this warrant, which the delete path turns into
                // an ID IN clause.
                WarrantCodeSpecification warrantSpec = WarrantSpecification.withCodes(new String[]{warrant.getKey()});
                if (warrant.isDeleted()) {
                    // deleting existing entity
                    deleteWarrantsBySpec(warrantSpec, db);
                    db.delete(getWarrantsTableName(), buildWhereClause(warrantSpec, warrantSpecToSql), null);
                    warrantDeleted = true;
                } else {
                    // The warrant upsert and the removal of its old task rows run in one
                    // transaction, so either both take effect or neither does.
                    db.beginTransaction();
                    try {
                        // The existence check reads through databaseProvider. first() gives an
                        // absent Optional when no row matches, and orNull turns that into null.
                        Optional<String> optionalWarrantId = FluentIterable.from(new CursorQuery<>(databaseProvider,
                                String.format("SELECT %s FROM %s WHERE %s=?", WarrantColumns.ID, getWarrantsTableName(), WarrantColumns.ID),
                                new String[]{warrant.getKey()},
                                warrantIdMapper)).first();
                        String warrantId = optionalWarrantId.orNull();
                        // No existing row means an insert; an existing row is updated in place by
                        // its ID.
                        if (warrantId == null) {
                            db.insert(getWarrantsTableName(), null, EntityMapper.toValues(warrant));
                        } else {
                            db.update(getWarrantsTableName(), EntityMapper.toValues(warrant), String.format("%s=?", WarrantColumns.ID), new String[]{warrant.getKey()});
                        }
                        // All task rows of this warrant are deleted and then re-inserted from
                        // warrant.getTasks() below, so tasks missing from the incoming warrant
                        // disappear.
                        db.delete(getTasksTableName(), String.format("%s=?", TaskColumns.WARRANT), new String[]{warrant.getKey()});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    // Tasks, photos, tools, materials and actions are written after the
                    // transaction has ended, each as its own statement.
                    for (Task task : warrant.getTasks()) {
                        // isDeleted() tasks are not re-inserted, and the delete above has already
                        // removed them.
                        if (task.isDeleted())
                            continue;
                        db.replaceOrThrow(getTasksTableName(), null, EntityMapper.toValues(task, warrant.getKey()));
                        // Each photo goes through saveNote, which stores its attachment in
                        // taskBlobStore, scaled to maxPixelCount, before the row is written.
                        for (TaskPhoto note : task.getNotes())
                            saveNote(db, note, maxPixelCount);
                        for (Tool tool : task.getQuantities().keySet()) {
                            ContentValues values = EntityMapper.toValues(tool);
                            // Tool rows are looked up by ID and then updated or inserted, so one
                            // tool row can serve many tasks. The task-tool routing row is then
                            // written with replaceOrThrow.
                            if (existsInTable(getToolsTableName(), ToolColumns.ID, tool.getId())) {
                                db.update(getToolsTableName(), values, ToolColumns.ID + "=?", new String[]{Long.toString(tool.getId())});
                            } else {
                                db.insert(getToolsTableName(), null, values);
                            }
                            db.replaceOrThrow(getRoutingTableTasksToolsName(), null, EntityMapper.toValues(task, tool));
                        }
                        // Materials follow the same update-or-insert pattern, and then the
                        // task-material routing row is replaced.
                        for (Material material : task.getMaterials()) {
                            ContentValues values = EntityMapper.toValues(material);
                            if (existsInTable(getMaterialsTableName(), MaterialColumns.ID, material.getId())) {
                                db.update(getMaterialsTableName(), values, MaterialColumns.ID + "=?", new String[]{Long.toString(material.getId())});
                            } else {
                                db.insert(getMaterialsTableName(), null, values);
                            }
                            db.replaceOrThrow(getRoutingTableTasksMaterialsName(), null, EntityMapper.toValues(task, material));
                        }
                    }
                    // Actions use insert, which in SQLiteDatabase reports a conflict by returning
                    // -1 instead of throwing, so an action row that already exists is left as it
                    // was.
                    for (WarrantAction warrantAction : warrant.getActions())
                        db.insert(getWarrantActionsTableName(), null, EntityMapper.toValues(warrantAction));
                    warrantSaved = true;
                }
                // drop blobs of task photos that are no longer stored for this warrant
                Set<String> actualTaskIds = Sets.newHashSet(getTaskIdsByWarrant(warrant.getKey()));
                List<String> taskIdsToDelete = new ArrayList<>();
                // For example, photo IDs {p1, p2, p3} before the save and {p1, p3} after it put
                // only p2 on the delete list. For a deleted warrant the join returns nothing, so
                // every earlier ID is listed.
                for (String taskId : taskIds) {
                    if (!actualTaskIds.contains(taskId)) {
                        taskIdsToDelete.add(taskId);
                    }
                }
                for (String taskId : taskIdsToDelete) {
                    // Putting null content with no writer is how this class drops a blob;
                    // saveSurvey uses the same call.
                    taskBlobStore.put(taskId, null, null);
                }
            }
            // Notifications are sent inside the try, before the helper is closed. If any warrant
            // in the batch throws, none is sent.
            if (warrantDeleted)
                changeNotifier.get().notifyChange("Warrant", EntityListener.Action.Delete);
            if (warrantSaved)
                changeNotifier.get().notifyChange("Warrant", EntityListener.Action.Edit);
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public void saveTrackPoints(Iterable<TrackPoint> trackPoints) {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            for (TrackPoint trackPoint : trackPoints) {
                if (trackPoint.isDeleted()) {
                    // The key is formatted straight into the clause, unquoted, and no selection
                    // arguments are passed.
                    String whereClause = String.format("%s=%s", TrackPointColumns.ID.getColumnName(), trackPoint.getKey());
                    db.delete(getTrackPointsTableName(), whereClause, null);
                } else {
                    ContentValues values = EntityMapper.toValues(trackPoint);
                    db.replaceOrThrow(getTrackPointsTableName(), null, values);
                }
            }
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public void setServiceUrlName(String serviceUrlName) {
        SharedPreferences preferences = globalPreferencesStore();
        preferences.edit().putString("ServiceUrlName", serviceUrlName).apply();
    }

    @Override
    public Iterable<Long> getPlannedDates() {
        // Returns every warrant's planned date in ascending order; warrants that share a date give
        // repeated values.
        String sql = "SELECT " + WarrantColumns.PLANNED_DATE +
                " FROM " + getWarrantsTableName() +
                " ORDER BY " + WarrantColumns.PLANNED_DATE;
        return new CursorQuery<>(databaseProvider, sql, new Func1<Cursor, Long>() {
            @Override
            public Long call(Cursor cursor) {
                return cursor.getLong(0);
            }
        });
    }

    @Override
    public void setAuthToken(String authToken) {
        SharedPreferences preferences = accountPreferencesStore();
        preferences.edit().putString("AuthToken", authToken).apply();
    }

    @Override
    public void clearTrackPoints() {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            db.delete(getTrackPointsTableName(), null, null);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Reads the serialized DATA blob of one template row and rebuilds the template with Java
     * serialization. The getOnlyElement default gives null when no row matches, and Guava throws
     * IllegalArgumentException when more than one does. A null from either the lookup or the blob
     * read becomes a ServiceException.
     */
    public SurveyTemplate loadSurveyTemplate(long id) throws ServiceException, IOException, ClassNotFoundException {
        String sql = String.format("select %1$s from %2$s where %2$s.%3$s=%4$d",
                SurveyTemplateColumns.DATA.getColumnName(), getSurveyTemplatesTableName(),
                SurveyTemplateColumns.ID.getColumnName(), id);
        byte[] data = Iterables.getOnlyElement(
                new CursorQuery<>(databaseProvider, sql, new Func1<Cursor, byte[]>() {

                    @Override
                    public byte[] call(Cursor cursor) {
                        return EntityMapper.readBlob(cursor, SurveyTemplateColumns.DATA);
                    }
                }),
                null);
        if (data == null)
            throw new ServiceException();
        // Both streams are closed by try-with-resources, the inner one first. The cast throws
        // ClassCastException if the stream holds an object of another type.
        try (ByteArrayInputStream bis = new ByteArrayInputStream(data)) {
            try (ObjectInput in = new ObjectInputStream(bis)) {
                return (SurveyTemplate) in.readObject();
            }
        }
    }

    @Override
    public void setToken(String token) {
        // Null and empty tokens are rejected with a NullPointerException before anything is
        // written.
        if (token == null || token.isEmpty())
            throw new NullPointerException("token cannot be null or empty");
        SharedPreferences preferences = fcmPreferencesStore();
        preferences.edit().putString("Token", token).apply();
    }

    @Override
    public synchronized void saveLocations(Iterable<Location> locations) {
        ArrayList<TrackPoint> trackPoints = new ArrayList<>();
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        int trackPointId = 0;
        try {
            SQLiteDatabase database = databaseHelper.getReadableDatabase();
            // Reads the highest existing track-point ID, and new points are numbered on from it.
            // For example, a maximum of 41 and three locations give IDs 42, 43 and 44.
            Cursor cursor = database.rawQuery(String.format("SELECT MAX(%1$s) AS %1$s FROM %2$s", TrackPointColumns.ID.name(), getTrackPointsTableName()), null);
            if (cursor.moveToFirst()) {
                trackPointId = EntityMapper.readInt(cursor, TrackPointColumns.ID);
            }
            // The cursor is closed before the helper is. trackPointId stays 0 when moveToFirst
            // finds no row.
            cursor.close();
        } finally {
            databaseHelper.close();
        }
        for (Location location : locations) {
            trackPoints.add(new TrackPoint(++trackPointId, location));
        }
        // The built points are not marked deleted, so saveTrackPoints inserts or replaces them
        // instead of deleting.
        saveTrackPoints(trackPoints);
    }

    @Override
    public void deleteSurveyTemplate(long id, long timestamp) {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            String whereClause = String.format(Locale.ROOT, "%s=%d", SurveyColumns.ID.getColumnName(), id);
            int rowsAffected = db.delete(getSurveyTemplatesTableName(), whereClause, null);
            if (rowsAffected > 0) {
                // Locale.ROOT keeps the ID in ASCII digits. For ID 7 the pattern becomes
                // ^survey_template_7.*$, built on the same prefix that getSurveyTemplate uses to
                // name SurveyFieldIndex databases.
                deleteTemplateDatabases(Pattern.compile(String.format(Locale.ROOT, "^%s%d.*$", "survey_template_", id)));
                templateCache.remove(id);
                changeNotifier.get().notifyChange("SurveyTemplate", EntityListener.Action.Delete);
            }
        } finally {
            databaseHelper.close();
        }
        updateSurveyTemplateTimestamp(timestamp);
    }

    /**
     * Only moves the stored maximum forward: with 100 stored, 90 is ignored and 120 replaces it.
     * commit() writes synchronously.
     */
    private void updateSurveyTemplateTimestamp(long timestamp) {
        if (timestamp > getSurveyTemplateMaxTimestamp()) {
            // update Max Timestamp
            SharedPreferences preferences = surveyPreferencesStore();
            preferences.edit().putLong("SurveyTemplateMaxTimestamp", timestamp).commit();
        }
    }

    @Override
    public SurveyRepository.SurveyHistory getSurveyTemplate(long id) throws ServiceException, IOException, ClassNotFoundException {
        SurveyRepository.SurveyHistory provider = null;
        WeakReference<SurveyRepository.SurveyHistory> cached = templateCache.get(id);
        if (cached != null) {
            provider = cached.get();
        }
        if (provider == null) {
            SurveyTemplate template = loadSurveyTemplate(id);
            // The name matches the patterns that deleteSurveyTemplate and clearTemplateCache use
            // to find this template's databases.
            String providerName = "survey_template_" + id;
            provider = new SurveyFieldIndex(context, template, providerName);
            templateCache.put(id, new WeakReference<SurveyRepository.SurveyHistory>(provider));
        }
        return provider;
    }

    @Override
    public Iterable<Long> getPlannedDatesBetween(long start, long finish) {
        String sql = "SELECT " + WarrantColumns.PLANNED_DATE +
                " FROM " + getWarrantsTableName() +
                " WHERE " + WarrantColumns.PLANNED_DATE + " >= " + start +
                " AND " + WarrantColumns.PLANNED_DATE + " < " + finish +
                " ORDER BY " + WarrantColumns.PLANNED_DATE;
        return new CursorQuery<>(databaseProvider, sql, new Func1<Cursor, Long>() {
            @Override
            public Long call(Cursor cursor) {
                return cursor.getLong(0);
            }
        });
    }

    @Override
    public void saveWarrantAction(WarrantAction action) {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            db.replaceOrThrow(getWarrantActionsTableName(), null, EntityMapper.toValues(action));
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Selects the IDs of warrants matching the specification, or of all warrants when it is null,
     * and deletes each one's action rows. The warrant rows themselves are left in place.
     */
    private void deleteWarrantsBySpec(Specification<Warrant> spec, SQLiteDatabase db) {
        String where = buildWhereClause(spec, warrantSpecToSql);
        final String sql = String.format("SELECT * FROM %s%s",
                getWarrantsTableName(), where != null ? " WHERE " + where : "");
        final CursorQuery<String> warrantIdQuery = new CursorQuery<>(databaseProvider,
                sql, warrantIdMapper);
        for (String warrantId : warrantIdQuery) {
            String actionWhereClause = String.format("%s = ?", WarrantActionColumns.WARRANT.getColumnName());
            db.delete(getWarrantActionsTableName(), actionWhereClause, new String[]{warrantId});
        }
    }

    @Override
    public void deleteWarrantById(String id) {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            WarrantCodeSpecification spec = WarrantSpecification.withCodes(new String[]{id});
            deleteWarrantsBySpec(spec, db);
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public void discardActions(Iterable<String> ids) {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        try {
            for (String id : ids) {
                String whereClause = String.format("%s = ?", WarrantActionColumns.ID.getColumnName());
                db.delete(getWarrantActionsTableName(), whereClause, new String[]{id});
            }
        } finally {
            databaseHelper.close();
        }
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        SharedPreferences preferences = accountPreferencesStore();
        preferences.edit()
                .putString("UserId", userInfo.userId)
                .putString("Login", userInfo.login)
                .putString("Name", userInfo.userName)
                .apply();
    }

    @Override
    public String getToken() {
        SharedPreferences preferences = fcmPreferencesStore();
        // Returns null when no token is stored.
        return preferences.getString("Token", null);
    }

    @Override
    public void setTokenSent(boolean value) {
        SharedPreferences preferences = fcmPreferencesStore();
        preferences.edit().putBoolean("TokenSent", value).apply();
    }

    @Override
    public void setTrackingSettings(TrackingSettings trackingSettings) {
        SharedPreferences preferences = settingsStore();
        // Both TrackingSettings values are written together in one apply().
        preferences.edit()
                .putLong("TrackUpdateInterval", trackingSettings.getTrackUpdateInterval())
                .putLong("Timestamp", trackingSettings.getTimestamp())
                .apply();
    }

    @Override
    public void setLogSettings(com.weltedex.snrd.entities.model.LogSettings logSettings) {
        SharedPreferences preferences = globalSettingsStore();
        // This Timestamp key lives in GlobalSettings, separate from the tracking Timestamp kept in
        // Settings.
        preferences.edit()
                .putInt("MaxHistory", logSettings.getMaxHistory())
                .putLong("Timestamp", logSettings.getTimestamp())
                .apply();
    }

    /**
     * A photo without a key first gets a random UUID, because the blob store entry is keyed by it.
     * The attachment is written to taskBlobStore, scaled to maxPixelCount, and the value put
     * returns replaces the photo's attachment before the row is built from the photo.
     */
    private void saveNote(SQLiteDatabase db, TaskPhoto note, int maxPixelCount)
            throws WrappedException {
        if (note.getKey() == null)
            note.setKey(UUID.randomUUID().toString());
        note.setAttachment(
                taskBlobStore.put(note.getKey(),
                        note.getAttachment(),
                        new ScaledImageWriter(maxPixelCount)));
        db.replaceOrThrow(getTaskPhotosTableName(), null, EntityMapper.toValues(note));
    }

    @Override
    public void saveTemplate(SurveyTemplate template) throws IOException {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            ContentValues values = EntityMapper.toValues(template);
            db.replaceOrThrow(getSurveyTemplatesTableName(), null, values);
            changeNotifier.get().notifyChange("SurveyTemplate", EntityListener.Action.Edit);
        } finally {
            databaseHelper.close();
        }
        updateSurveyTemplateTimestamp(template.getTimestamp());
    }

    @Override
    public void saveSurvey(Survey survey, int maxPixelCount) throws WrappedException, CloneNotSupportedException {
        SqliteHelperBase databaseHelper = DatabaseHolder.get();
        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Integer surveyId = survey.getLocalId();
            Iterable<Integer> photoIds = Lists.newArrayList(getSurveyPhotoIds(surveyId));
            // replaceOrThrow returns the SQLite rowid of the written row. The survey's ID column
            // is read back through that rowid, so a new survey with a null local ID gets the ID of
            // its stored row.
            long rowId = db.replaceOrThrow(getSurveysTableName(), null, EntityMapper.toValues(survey));
            Cursor cursor = db.query(getSurveysTableName(),
                    new String[]{SurveyColumns.ID.getColumnName()},
                    "rowid=?",
                    new String[]{Long.toString(rowId)},
                    null,
                    null,
                    null);
            cursor.moveToFirst();
            int newSurveyId = cursor.getInt(cursor.getColumnIndex(SurveyColumns.ID.getColumnName()));
            cursor.close();
            // isNew has to be taken from the old local ID before setLocalId overwrites it.
            boolean isNew = surveyId == null;
            survey.setLocalId(newSurveyId);
            if (isNew) {
                // A new survey gets a payload holder that loads its JSON from the database on
                // demand, using the ID just assigned.
                survey.setPayload(new AbstractHolder<JSONObject>() {

                    @Override
                    protected JSONObject create() {
                        return surveyPayloadLoader.call(survey.getLocalId());
                    }
                });
            }
            // The loop iterates over a copy because its body removes and adds entries on
            // survey.getPhotos().
            for (SurveyPhoto item : Lists.newArrayList(survey.getPhotos())) {
                // Each entry's surveyId field must equal the owning survey ID. Entries carrying a
                // different ID are cloned, given the new ID and swapped in, so the originals are
                // left unchanged.
                if (item.getSurveyId() != newSurveyId) {
                    SurveyPhoto newPhoto = item.clone();
                    newPhoto.setSurveyId(newSurveyId);
                    survey.getPhotos().remove(item);
                    survey.getPhotos().add(newPhoto);
                    item = newPhoto;
                }
                // Each image is stored under photoKey(surveyId, photoId), scaled to maxPixelCount,
                // and the returned value replaces the image before the row is written.
                item.setImage(surveyBlobStore.put(EntityMapper.photoKey(item.getSurveyId(), item.getId()),
                        item.getImage(),
                        new ScaledImageWriter(maxPixelCount)));
                db.replaceOrThrow(getSurveyPhotosTableName(), null, EntityMapper.toValues(item));
            }
            Integer savedSurveyId = survey.getLocalId();
            Set<Integer> actualPhotoIds = Sets.newHashSet(getSurveyPhotoIds(savedSurveyId));
            // Only a survey that existed before can have stale blobs. A blob is dropped when the
            // survey's ID changed, since all its keys used the old ID, or when its photo ID no
            // longer appears for the saved survey. For example, {1,2,3} before and {1,3} now
            // clears the key for photo 2.
            if (!isNew) {
                for (Integer photoId : photoIds) {
                    if (!Objects.equals(surveyId, savedSurveyId) || !actualPhotoIds.contains(photoId)) {
                        surveyBlobStore.put(EntityMapper.photoKey(surveyId, photoId), null, null);
                    }
                }
            }
            // A single Edit notification is sent per saved survey, while the helper is still open.
            changeNotifier.get().notifyChange("Survey", EntityListener.Action.Edit);
        } finally {
            databaseHelper.close();
        }
    }

    /**
     * Returns an empty list for a null ID, which is the new-survey case in saveSurvey, so no query
     * runs.
     */
    private Iterable<Integer> getSurveyPhotoIds(Integer score) {
        if (score == null)
            return Collections.emptyList();
        String sql = String.format("select %s from %s where %s=?",
                SurveyPhotoColumns.PHOTO_ID, getSurveyPhotosTableName(), SurveyPhotoColumns.SURVEY_ID);
        return new CursorQuery<>(databaseProvider, sql, new String[]{score.toString()}, photoIdMapper);
    }

    @Override
    public Iterable<Survey> selectSurveys(Specification<com.weltedex.snrd.entities.model.surveys.Survey> surveySpecification) {
        String where = buildWhereClause(surveySpecification, surveySpecToSql);
        // The select list leaves out SURVEY_DATA_JSON, and surveyRowMapper gives each survey a
        // loader that fetches it when needed. A null specification selects all surveys.
        String sql = String.format("select %s,%s,%s,%s,%s,%s from %s%s",
                SurveyColumns.ID.getColumnName(),
                SurveyColumns.CREATED.getColumnName(),
                SurveyColumns.REMOTE_ID.getColumnName(),
                SurveyColumns.SURVEY_TEMPLATE_ID.getColumnName(),
                SurveyColumns.LOCATION.getColumnName(),
                SurveyColumns.SYNC_STATE.getColumnName(),
                getSurveysTableName(),
                where != null ? " WHERE " + where : "");
        return new CursorQuery<>(databaseProvider, sql, surveyRowMapper);
    }

    /**
     * Walks every database name the app context lists and deletes those that match the pattern.
     * Names starting with "dbfsm" are skipped before the pattern is tested, so they are kept even
     * when they match.
     */
    private void deleteTemplateDatabases(Pattern pattern) {
        String[] databases = context.databaseList();
        for (String databaseName : databases) {
            if (databaseName == null)
                continue;
            if (databaseName.startsWith("dbfsm"))
                continue;
            if (pattern.matcher(databaseName).matches()) {
                context.deleteDatabase(databaseName);
            }
        }
    }

    /**
     * Tells whether any row holds the given numeric value in the column. EXISTS yields one row
     * containing 1 or 0, so next() is read without checking hasNext().
     */
    private boolean existsInTable(String tableName, ColumnDef column, long value) {
        String sql = String.format("SELECT EXISTS(SELECT 1 FROM %s WHERE %s=%d LIMIT 1)", tableName, column.getColumnName(), value);
        CursorQuery<Integer> existsInTableQuery = new CursorQuery<>(databaseProvider, sql, new Func1<Cursor, Integer>() {
            @Override
            public Integer call(Cursor cursor) {
                return cursor.getInt(0);
            }
        });
        return existsInTableQuery.iterator().next() != 0;
    }

    /**
     * Writes blob content through ImageScaler, scaled down to the pixel count passed in at save
     * time.
     */
    private static class ScaledImageWriter implements FileBlobStore.BlobWriter {

        /**
         * The pixel limit handed to ImageScaler on every write.
         */
        private final int maxPixelCount;

        public ScaledImageWriter(int maxPixelCount) {
            this.maxPixelCount = maxPixelCount;
        }

        @Override
        public void write(StreamSource streamSource, OutputStream st) throws IOException {
            ImageScaler.writeScaled(streamSource, st, maxPixelCount);
        }
    }
}
