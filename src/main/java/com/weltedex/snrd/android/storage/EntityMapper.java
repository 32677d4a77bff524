/*
 * Every reader finds its column by name with getColumnIndexOrThrow, so a cursor whose projection
 * lacks a column fails with IllegalArgumentException instead of reading the wrong one. The row
 * mappers run no queries of their own. The caller passes in child objects it has already loaded
 * (notes, tool counts, materials, tasks, photos), a FileBlobStore for binary content kept outside
 * the table, or a loader for survey answers. The toValues overloads go the other way and key each
 * ContentValues by the same ColumnDef names, so a column must keep one name on both sides.
 */
package com.weltedex.snrd.android.storage;

import android.content.ContentValues;
import android.database.Cursor;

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
import com.weltedex.snrd.core.storage.account.WarrantDescription;
import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.Tool;
import com.weltedex.snrd.entities.model.TrackPoint;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.io.holders.AbstractHolder;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;
import com.google.common.collect.Iterables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Turns rows of the local tables into model objects and model objects into rows. Dates are stored
 * as epoch milliseconds; a NULL column gives a null value where the model allows one.
 */
final class EntityMapper {

    private EntityMapper() {
    }

    static String readString(Cursor cursor, ColumnDef column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    /**
     * A NULL column reads as 0, e.g. SELECT MAX over an empty table.
     */
    static int readInt(Cursor cursor, ColumnDef column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    static byte[] readBlob(Cursor cursor, ColumnDef column) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    /**
     * Used before the primitive getters, which cannot tell a NULL from a stored zero.
     */
    private static boolean isNull(Cursor cursor, ColumnDef column) {
        return cursor.isNull(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    private static long readLong(Cursor cursor, ColumnDef column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    /**
     * Boxes the value so a NULL column stays null instead of becoming 0, as readLong would give.
     */
    private static Long readNullableLong(Cursor cursor, ColumnDef column) {
        return isNull(cursor, column) ? null : readLong(cursor, column);
    }

    /**
     * Same as readNullableLong for int columns, e.g. TaskColumns.SURVEY_ID.
     */
    private static Integer readNullableInt(Cursor cursor, ColumnDef column) {
        return isNull(cursor, column) ? null : readInt(cursor, column);
    }

    private static double readDouble(Cursor cursor, ColumnDef column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column.getColumnName()));
    }

    /**
     * The Calendar takes the device's default time zone, but the instant is the stored epoch
     * milliseconds whatever the zone.
     */
    private static Calendar readCalendar(Cursor cursor, ColumnDef column) {
        if (isNull(cursor, column))
            return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(readLong(cursor, column));
        return calendar;
    }

    /**
     * Inverse of readCalendar: a null calendar writes NULL, so it reads back as null.
     */
    private static Long toMillis(Calendar calendar) {
        return calendar != null ? calendar.getTimeInMillis() : null;
    }

    /**
     * Reads only the template's id and name, so the cursor need not include the serialized DATA
     * column.
     */
    static IdentifiedLabel toLabel(Cursor cursor) {
        return new IdentifiedLabel(readLong(cursor, SurveyTemplateColumns.ID), readString(cursor, SurveyTemplateColumns.NAME));
    }

    /**
     * The attachment is the blob stored under the note key, or null when there is none.
     */
    static TaskPhoto toNote(Cursor cursor, FileBlobStore blobStore) {
        // The note's key is both its row id and the name of its attachment in the blob store.
        String key = readString(cursor, TaskPhotoColumns.ID);
        TaskPhoto note = new TaskPhoto(key);
        note.setRemoteId(readString(cursor, TaskPhotoColumns.REMOTE_ID));
        note.setTaskId(readString(cursor, TaskPhotoColumns.TASK));
        note.setCreatedAt(readCalendar(cursor, TaskPhotoColumns.CAPTURE_DATE));
        note.setUpdatedAt(readCalendar(cursor, TaskPhotoColumns.BLOB_MODIFIED_DATE));
        note.setAttachment(blobStore.get(key));
        return note;
    }

    /**
     * The row gives the scalar fields; notes, tool counts and materials come from the caller and
     * are added to the collections of the new task.
     */
    static Task toTask(Cursor cursor, Iterable<TaskPhoto> notes, HashMap<Tool, Integer> tools, Collection<Material> materials) {
        Task task = new Task(readString(cursor, TaskColumns.ID));
        task.setTitle(readString(cursor, TaskColumns.TITLE));
        // TASK_ORDER and DURATION are read with readInt, so a NULL gives 0.
        task.setOrder(readInt(cursor, TaskColumns.TASK_ORDER));
        task.setDuration(readInt(cursor, TaskColumns.DURATION));
        // STATUS holds the int that toValues(Task, String) writes from getStatus().getValue();
        // fromValue maps it back.
        task.setStatus(Task.Status.fromValue(readInt(cursor, TaskColumns.STATUS)));
        // The template id is a long and the survey id an int, both null when the column is NULL,
        // matching what toValues(Task, String) writes.
        task.setSurveyTemplateId(readNullableLong(cursor, TaskColumns.SURVEY_TEMPLATE_ID));
        task.setSurveyId(readNullableInt(cursor, TaskColumns.SURVEY_ID));
        Iterables.addAll(task.getNotes(), notes);
        task.getQuantities().putAll(tools);
        task.getMaterials().addAll(materials);
        return task;
    }

    /**
     * hasActions comes from the caller and goes to the constructor; it is not a column of the row.
     */
    static Warrant toWarrant(Cursor cursor, Iterable<Task> tasks, boolean hasActions) {
        Warrant warrant = new Warrant(readString(cursor, WarrantColumns.ID), hasActions);
        warrant.setNumber(readString(cursor, WarrantColumns.NUMBER));
        warrant.setTitle(readString(cursor, WarrantColumns.TITLE));
        warrant.setClientName(readString(cursor, WarrantColumns.CLIENT_NAME));
        warrant.setClientPhone(readString(cursor, WarrantColumns.CLIENT_PHONE));
        warrant.setServiceObjectName(readString(cursor, WarrantColumns.SERVICE_OBJECT_NAME));
        warrant.setAddress(readString(cursor, WarrantColumns.ADDRESS));
        warrant.setStatus(WarrantBase.Status.fromValue(readInt(cursor, WarrantColumns.STATUS)));
        // toValues(Warrant) stores the booleans as 1 or 0; any nonzero value reads as true.
        warrant.setJeopardy(readInt(cursor, WarrantColumns.JEOPARDY) != 0);
        warrant.setCritical(readInt(cursor, WarrantColumns.CRITICAL) != 0);
        warrant.setDate(readCalendar(cursor, WarrantColumns.PLANNED_DATE));
        warrant.setDistanceToObject(readNullableInt(cursor, WarrantColumns.DISTANCE_TO_OBJECT));
        warrant.setTimeToObject(readNullableInt(cursor, WarrantColumns.TIME_TO_OBJECT));
        // The location is set only when both coordinates are present; one NULL coordinate leaves
        // it unset. toValues(Warrant) writes both as NULL when there is no location.
        if (!isNull(cursor, WarrantColumns.SERVICE_OBJECT_LATITUDE) && !isNull(cursor, WarrantColumns.SERVICE_OBJECT_LONGITUDE))
            warrant.setLocation(new GeoPoint(readDouble(cursor, WarrantColumns.SERVICE_OBJECT_LATITUDE),
                    readDouble(cursor, WarrantColumns.SERVICE_OBJECT_LONGITUDE)));
        // TIMESTAMP is read with readLong, so a NULL reads as 0.
        warrant.setTimestamp(readLong(cursor, WarrantColumns.TIMESTAMP));
        Iterables.addAll(warrant.getTasks(), tasks);
        return warrant;
    }

    /**
     * WarrantRecord takes the full description and WarrantDetails below takes the summary column;
     * both are keyed by the warrant id.
     */
    static WarrantRecord toWarrantRecord(Cursor cursor) {
        return new WarrantRecord(readString(cursor, WarrantDescriptionColumns.WARRANT),
                readString(cursor, WarrantDescriptionColumns.DESCRIPTION));
    }

    static WarrantDetails toWarrantDescriptionSummary(Cursor cursor) {
        return new WarrantDetails(readString(cursor, WarrantDescriptionColumns.WARRANT),
                readString(cursor, WarrantDescriptionColumns.DESCRIPTION_SUMMARY));
    }

    /**
     * ACTION holds the bytes from action.toBytes(); the IOException or ClassNotFoundException from
     * fromBytes reaches the caller. The INTEGER row id becomes the action's string id, e.g. 42
     * gives "42".
     */
    static WarrantAction toWarrantAction(Cursor cursor) throws IOException, ClassNotFoundException {
        WarrantAction action = WarrantAction.fromBytes(readBlob(cursor, WarrantActionColumns.ACTION));
        action.setId(Long.toString(readLong(cursor, WarrantActionColumns.ID)));
        return action;
    }

    static TrackPoint toTrackPoint(Cursor cursor) {
        // getFloat runs only when the column is not NULL, so a missing accuracy stays null rather
        // than 0.0.
        Float accuracy = isNull(cursor, TrackPointColumns.ACCURACY) ? null
                : cursor.getFloat(cursor.getColumnIndexOrThrow(TrackPointColumns.ACCURACY.getColumnName()));
        // The ID is read as an int, while toValues(TrackPoint) writes trackPoint.getKey().
        return new TrackPoint(readInt(cursor, TrackPointColumns.ID),
                new Location(readCalendar(cursor, TrackPointColumns.TIME),
                        readDouble(cursor, TrackPointColumns.LATITUDE),
                        readDouble(cursor, TrackPointColumns.LONGITUDE),
                        accuracy));
    }

    /**
     * The image is the blob stored under photoKey(survey, photo), or null when there is none.
     */
    static SurveyPhoto toSurveyPhoto(Cursor cursor, FileBlobStore blobStore) {
        // The ids are set first because the blob key below is built from them.
        SurveyPhoto option = new SurveyPhoto();
        option.setSurveyId(readInt(cursor, SurveyPhotoColumns.SURVEY_ID));
        option.setId(readInt(cursor, SurveyPhotoColumns.PHOTO_ID));
        option.setRemoteId(readString(cursor, SurveyPhotoColumns.REMOTE_ID));
        option.setImage(blobStore.get(photoKey(option.getSurveyId(), option.getId())));
        return option;
    }

    /**
     * The answers are not part of the row: they are loaded by payloadLoader, by survey id, each
     * time the payload is asked for.
     */
    static Survey toSurvey(Cursor cursor, final Func1<Integer, JSONObject> payloadLoader, Iterable<SurveyPhoto> entries) {
        // The survey is final so the anonymous holder can call survey.getKey() when it builds the
        // payload, using the key the survey has at that moment.
        final Survey survey = new Survey();
        survey.setLocalId(readInt(cursor, SurveyColumns.ID));
        survey.setDate(readCalendar(cursor, SurveyColumns.CREATED));
        survey.setRemoteId(readNullableLong(cursor, SurveyColumns.REMOTE_ID));
        survey.setTemplateId(readLong(cursor, SurveyColumns.SURVEY_TEMPLATE_ID));
        // LOCATION is the blob written by Location.serialize in toValues(Survey); NULL means no
        // location.
        survey.setLocation(isNull(cursor, SurveyColumns.LOCATION) ? null
                : Location.deserialize(readBlob(cursor, SurveyColumns.LOCATION)));
        // SYNC_STATE holds the value from SyncStatus.getValue().
        survey.setStatus(SyncStatus.fromValue(readInt(cursor, SurveyColumns.SYNC_STATE)));
        survey.setPayload(new AbstractHolder<JSONObject>() {
            @Override
            protected JSONObject create() {
                return payloadLoader.call(survey.getKey());
            }
        });
        Iterables.addAll(survey.getPhotos(), entries);
        return survey;
    }

    /**
     * Blob name of one survey photo, e.g. survey 5, photo 2 gives "5_2".
     */
    static String photoKey(int surveyId, int photoId) {
        // The underscore keeps apart pairs that digits alone would merge, e.g. (1, 23) gives
        // "1_23" and (12, 3) gives "12_3".
        return surveyId + "_" + photoId;
    }

    /**
     * Writes the warrant id, full description and summary into the columns that toWarrantRecord
     * and toWarrantDescriptionSummary read.
     */
    static ContentValues toValues(WarrantDescription warrantDescription) {
        ContentValues values = new ContentValues();
        values.put(WarrantDescriptionColumns.WARRANT.getColumnName(), warrantDescription.warrantId);
        values.put(WarrantDescriptionColumns.DESCRIPTION.getColumnName(), warrantDescription.description);
        values.put(WarrantDescriptionColumns.DESCRIPTION_SUMMARY.getColumnName(), warrantDescription.descriptionSummary);
        return values;
    }

    /**
     * Column by column the inverse of toWarrant; the tasks and hasActions are not part of this
     * row.
     */
    static ContentValues toValues(Warrant warrant) {
        ContentValues values = new ContentValues();
        values.put(WarrantColumns.ID.getColumnName(), warrant.getKey());
        values.put(WarrantColumns.NUMBER.getColumnName(), warrant.getNumber());
        values.put(WarrantColumns.TITLE.getColumnName(), warrant.getTitle());
        values.put(WarrantColumns.CLIENT_NAME.getColumnName(), warrant.getClientName());
        values.put(WarrantColumns.CLIENT_PHONE.getColumnName(), warrant.getClientPhone());
        values.put(WarrantColumns.SERVICE_OBJECT_NAME.getColumnName(), warrant.getServiceObjectName());
        values.put(WarrantColumns.ADDRESS.getColumnName(), warrant.getAddress());
        // The status is stored as its int value, which toWarrant maps back with fromValue.
        values.put(WarrantColumns.STATUS.getColumnName(), warrant.getStatus().getValue());
        values.put(WarrantColumns.JEOPARDY.getColumnName(), warrant.isJeopardy());
        values.put(WarrantColumns.CRITICAL.getColumnName(), warrant.isCritical());
        values.put(WarrantColumns.PLANNED_DATE.getColumnName(), toMillis(warrant.getDate()));
        values.put(WarrantColumns.DISTANCE_TO_OBJECT.getColumnName(), warrant.getDistanceToObject());
        values.put(WarrantColumns.TIME_TO_OBJECT.getColumnName(), warrant.getTimeToObject());
        GeoPoint location = warrant.getLocation();
        values.put(WarrantColumns.SERVICE_OBJECT_LATITUDE.getColumnName(), location != null ? location.getLatitude() : null);
        values.put(WarrantColumns.SERVICE_OBJECT_LONGITUDE.getColumnName(), location != null ? location.getLongitude() : null);
        values.put(WarrantColumns.TIMESTAMP.getColumnName(), warrant.getTimestamp());
        return values;
    }

    /**
     * warrantKey fills the WARRANT column that ties the task row to its warrant; the Task itself
     * is not asked for it.
     */
    static ContentValues toValues(Task task, String warrantKey) {
        ContentValues values = new ContentValues();
        values.put(TaskColumns.ID.getColumnName(), task.getKey());
        values.put(TaskColumns.WARRANT.getColumnName(), warrantKey);
        values.put(TaskColumns.TITLE.getColumnName(), task.getTitle());
        values.put(TaskColumns.TASK_ORDER.getColumnName(), task.getOrder());
        values.put(TaskColumns.DURATION.getColumnName(), task.getDuration());
        values.put(TaskColumns.STATUS.getColumnName(), task.getStatus().getValue());
        values.put(TaskColumns.SURVEY_TEMPLATE_ID.getColumnName(), task.getSurveyTemplateId());
        values.put(TaskColumns.SURVEY_ID.getColumnName(), task.getSurveyId());
        return values;
    }

    /**
     * The tool's name goes into the MODEL column and its count into AMOUNT.
     */
    static ContentValues toValues(Tool tool) {
        ContentValues values = new ContentValues();
        values.put(ToolColumns.ID.getColumnName(), tool.getId());
        values.put(ToolColumns.MODEL.getColumnName(), tool.getName());
        values.put(ToolColumns.AMOUNT.getColumnName(), tool.getCount());
        return values;
    }

    /**
     * Routing row of a tool planned for a task, with the count the task holds for it.
     */
    static ContentValues toValues(Task task, Tool tool) {
        ContentValues values = new ContentValues();
        values.put(RoutingTaskToolColumns.TASK_ID.getColumnName(), task.getKey());
        values.put(RoutingTaskToolColumns.TOOL_ID.getColumnName(), tool.getId());
        // get returns null for a tool the task holds no count for, which writes NULL; the lookup
        // relies on Tool's equals and hashCode.
        values.put(RoutingTaskToolColumns.PLAN_COUNT.getColumnName(), task.getQuantities().get(tool));
        return values;
    }

    /**
     * The material's weight goes into AMOUNT and its unit into MEASURE_UNITS.
     */
    static ContentValues toValues(Material material) {
        ContentValues values = new ContentValues();
        values.put(MaterialColumns.ID.getColumnName(), material.getId());
        values.put(MaterialColumns.NAME.getColumnName(), material.getName());
        values.put(MaterialColumns.AMOUNT.getColumnName(), material.getWeight());
        values.put(MaterialColumns.MEASURE_UNITS.getColumnName(), material.getUnit());
        return values;
    }

    /**
     * Routing row of a material planned for a task: the planned quantity and the used amount, which
     * stays NULL until one is recorded.
     */
    static ContentValues toValues(Task task, Material material) {
        ContentValues values = new ContentValues();
        values.put(RoutingTaskMaterialColumns.TASK_ID.getColumnName(), task.getKey());
        values.put(RoutingTaskMaterialColumns.MATERIAL_ID.getColumnName(), material.getId());
        values.put(RoutingTaskMaterialColumns.PLAN_AMOUNT.getColumnName(), toDouble(material.getPlanAmount()));
        values.put(RoutingTaskMaterialColumns.USED.getColumnName(), toDouble(material.getUsedAmount()));
        return values;
    }

    /**
     * A double keeps about 15 to 17 significant digits; a BigDecimal with more digits is rounded
     * to the nearest double.
     */
    private static Double toDouble(BigDecimal value) {
        return value != null ? value.doubleValue() : null;
    }

    /**
     * An action without an id gets a new one from the database. Serializing into memory does not
     * fail in practice, so an IOException is rethrown unchecked.
     */
    static ContentValues toValues(WarrantAction action) {
        ContentValues values = new ContentValues();
        if (action.getId() != null)
            values.put(WarrantActionColumns.ID.getColumnName(), Long.valueOf(action.getId()));
        values.put(WarrantActionColumns.WARRANT.getColumnName(), action.getWarrantId());
        try {
            values.put(WarrantActionColumns.ACTION.getColumnName(), action.toBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    static ContentValues toValues(TrackPoint trackPoint) {
        // The location must not be null, because its getters are called without a check. ACCURACY
        // takes getAccuracy() as it is, and toTrackPoint reads a NULL there back as null.
        ContentValues values = new ContentValues();
        Location location = trackPoint.getLocation();
        values.put(TrackPointColumns.ID.getColumnName(), trackPoint.getKey());
        values.put(TrackPointColumns.LATITUDE.getColumnName(), location.getLatitude());
        values.put(TrackPointColumns.LONGITUDE.getColumnName(), location.getLongitude());
        values.put(TrackPointColumns.TIME.getColumnName(), toMillis(location.getTime()));
        values.put(TrackPointColumns.ACCURACY.getColumnName(), location.getAccuracy());
        return values;
    }

    /**
     * BLOB_SIZE is the size of the stored attachment, 0 when there is none.
     */
    static ContentValues toValues(TaskPhoto note) {
        // Only the metadata is written here; toNote reads the attachment's content from the blob
        // store under the note key.
        ContentValues values = new ContentValues();
        values.put(TaskPhotoColumns.ID.getColumnName(), note.getKey());
        values.put(TaskPhotoColumns.REMOTE_ID.getColumnName(), note.getRemoteId());
        values.put(TaskPhotoColumns.CAPTURE_DATE.getColumnName(), toMillis(note.getCreatedAt()));
        values.put(TaskPhotoColumns.BLOB_MODIFIED_DATE.getColumnName(), toMillis(note.getUpdatedAt()));
        values.put(TaskPhotoColumns.BLOB_SIZE.getColumnName(), note.getAttachment() != null ? note.getAttachment().getSize() : 0L);
        values.put(TaskPhotoColumns.TASK.getColumnName(), note.getTaskId());
        return values;
    }

    /**
     * The whole template is kept in DATA through Java serialization.
     */
    static ContentValues toValues(SurveyTemplate template) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the stream, which flushes ObjectOutputStream's buffer, before
        // toByteArray is called; reading the bytes earlier could give them incomplete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(template);
        }
        ContentValues values = new ContentValues();
        // The id, name, visibility and timestamp also get their own columns, so they can be read
        // without deserializing DATA, as toLabel does.
        values.put(SurveyTemplateColumns.ID.getColumnName(), template.getId());
        values.put(SurveyTemplateColumns.NAME.getColumnName(), template.getName());
        values.put(SurveyTemplateColumns.PUBLIC.getColumnName(), template.isPublic());
        values.put(SurveyTemplateColumns.DATA.getColumnName(), bytes.toByteArray());
        values.put(SurveyTemplateColumns.TIMESTAMP.getColumnName(), template.getTimestamp());
        return values;
    }

    /**
     * A survey without a local id gets a new one from the database.
     */
    static ContentValues toValues(Survey survey) {
        ContentValues values = new ContentValues();
        if (survey.getKey() != null)
            values.put(SurveyColumns.ID.getColumnName(), survey.getKey());
        values.put(SurveyColumns.CREATED.getColumnName(), toMillis(survey.getDate()));
        values.put(SurveyColumns.SURVEY_TEMPLATE_ID.getColumnName(), survey.getTemplateId());
        JSONObject payload = survey.getPayload();
        // The answers are stored as JSON text, or NULL when the survey has no payload.
        values.put(SurveyColumns.SURVEY_DATA_JSON.getColumnName(), payload != null ? payload.toString() : null);
        values.put(SurveyColumns.REMOTE_ID.getColumnName(), survey.getRemoteId());
        // LOCATION gets the bytes of Location.serialize, which toSurvey reads back with
        // Location.deserialize.
        values.put(SurveyColumns.LOCATION.getColumnName(), survey.getLocation() != null ? survey.getLocation().serialize() : null);
        values.put(SurveyColumns.SYNC_STATE.getColumnName(), survey.getStatus().getValue());
        return values;
    }

    /**
     * toSurveyPhoto reads the image from the blob store under photoKey(surveyId, photoId), not
     * from this row.
     */
    static ContentValues toValues(SurveyPhoto photo) {
        ContentValues values = new ContentValues();
        values.put(SurveyPhotoColumns.SURVEY_ID.getColumnName(), photo.getSurveyId());
        values.put(SurveyPhotoColumns.PHOTO_ID.getColumnName(), photo.getId());
        values.put(SurveyPhotoColumns.REMOTE_ID.getColumnName(), photo.getRemoteId());
        return values;
    }
}
