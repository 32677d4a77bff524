/*
 * Tests the SQLite-backed warrant storage on Robolectric: survey template histories and their
 * autocomplete, task photo blobs in the external files directory, and the removal of a deleted
 * warrant's rows. Each test builds a fresh store through the same generated factories the app
 * component uses. Its entity logger appends "stamp:action" strings to a list that the delete test
 * reads. Helpers build warrants and tasks with fixed fields, wrap strings as in-memory stream
 * sources, and count table rows through the database holder. Within a test, each step reads back
 * what the step before it stored, so the order of saves and queries matters.
 */
package com.weltedex.snrd.android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.io.ByteStreams;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.storage.account.WarrantDescription;
import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.Tool;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.Titled;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TextField;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.weltedex.snrd.entities.model.surveys.fields.values.FieldValueRecord;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.sync.SurveyRepository;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {

    /**
     * Every change the store logs, as stamp, a colon, then action; the delete test looks for
     * "Warrant:Delete" here.
     */
    private final List<String> changes = new ArrayList<>();
    private Context context;
    private WarrantScreen store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // built as the app component does: factory, lazy entity logger, storage module binding
        store = WarrantScreenFactory.create(new StorageModule(),
                LocalDataSourceFactory.create(() -> context, () -> (stamp, action) -> changes.add(stamp + ":" + action))).get();
    }

    /**
     * A fixed calendar day, so stored dates and the day given to the notes are the same on every
     * run.
     */
    private static Calendar day(int dayOfMonth) {
        return new GregorianCalendar(2024, Calendar.MARCH, dayOfMonth);
    }

    /**
     * Each openInputStream call opens a new stream over the same array, so one source can be read
     * any number of times. getSize reports the UTF-8 byte count, for example 11 for "photo bytes".
     * It is public because the sync tests build attachments with it.
     */
    public static StreamSource bytes(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return new StreamSource() {
            @Override
            public InputStream openInputStream() {
                return new ByteArrayInputStream(data);
            }

            @Override
            public Long getSize() {
                return (long) data.length;
            }
        };
    }

    /**
     * Reads the whole source and decodes it as UTF-8; try-with-resources closes the stream even
     * when the read throws.
     */
    private static String read(StreamSource source) throws IOException {
        try (InputStream in = source.openInputStream()) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Sets every field the store writes, so a save and query round trip covers them all. The
     * number is "N-" plus the key, while withCodes matches the key.
     */
    private static Warrant warrant(String key, WarrantBase.Status status, int dayOfMonth) {
        Warrant warrant = new Warrant(key, false);
        warrant.setNumber("N-" + key);
        warrant.setStatus(status);
        warrant.setDate(day(dayOfMonth));
        warrant.setTitle("Title " + key);
        warrant.setClientName("Client");
        warrant.setAddress("Address");
        warrant.setJeopardy(true);
        warrant.setDistanceToObject(12);
        warrant.setLocation(new GeoPoint(55.75, 37.62));
        warrant.setTimestamp(100);
        return warrant;
    }

    /** A done task with a not yet uploaded photo, one material and one tool. */
    private static Task task(String key, StreamSource photo) {
        // The note key is "note-" plus the task key, and photoFile looks for the blob under that
        // name. The one material and the one tool each give one row in the routing tables that the
        // delete test counts.
        Task task = new Task(key);
        task.setTitle("Task " + key);
        task.setStatus(Task.Status.Done);
        task.setSurveyTemplateId(5L);
        TaskPhoto note = new TaskPhoto("note-" + key);
        note.setTaskId(key);
        note.setCreatedAt(day(10));
        note.setAttachment(photo);
        task.getNotes().add(note);
        task.getMaterials().add(new Material(7, "Cable", 0f, "m", new BigDecimal("2.5"), null));
        task.getQuantities().put(new Tool(3, "Drill", 0), 2);
        return task;
    }

    /**
     * The location of a task photo blob: blob_data/task_photo in the app's external files
     * directory, named by the note key.
     */
    private File photoFile(String noteKey) {
        return new File(context.getExternalFilesDir(null), "blob_data/task_photo/" + noteKey);
    }

    /**
     * Opens the readable database for a single row count. It closes the holder in finally, even
     * when the query throws.
     */
    private long count(String table) {
        SQLiteDatabase db = DatabaseHolder.get().getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            DatabaseHolder.get().close();
        }
    }

    /**
     * Builds one untitled block holding the given fields, with the other template arguments fixed.
     * The id also names the history database, "survey_template_" followed by the id.
     */
    private static SurveyTemplate template(long id, TextField... fields) {
        Block block = new Block(null, new ArrayList<SimpleField>(Arrays.asList(fields)));
        return new SurveyTemplate(id, "Template " + id, true, new ArrayList<Titled>(Arrays.asList(block)), false, 300);
    }

    @Test
    public void autocompleteOffersValuesOfSavedSurveys() throws Exception {
        TextField street = new TextField(1, "Street", "Street", true, 50, true, false, null);
        // The last argument makes flat depend on street, so a chosen street suggestion carries the
        // flat value saved with it.
        TextField flat = new TextField(2, "Flat", "Flat", false, 5, false, false, street);
        store.saveTemplate(template(9, street, flat));
        // Two answers with the same street and different flats are written into the template's
        // history, one after the other.
        for (JSONObject answers : ImmutableList.of(new JSONObject().put("Street", "Main Road").put("Flat", "12"),
                new JSONObject().put("Street", "Main Road").put("Flat", "14"))) {
            store.getSurveyTemplate(9).restoreFrom(answers);
        }

        SurveyRepository.SurveyHistory history = store.getSurveyTemplate(9);
        // The lower-case "Main Road" is found by the query "MAIN" with a limit of 5.
        // getOnlyElement fails if the value saved twice came back twice.
        ChoiceItem suggestion = Iterables.getOnlyElement(history.queryIndexedValues(street, "MAIN", 5));
        assertEquals("a value saved twice is offered once", "Main Road", suggestion.getValue());
        // The suggestion's key fetches the stored record, and its payload holds the dependent
        // values from the later save, "14" and not "12".
        FieldValueRecord chosen = history.queryIndexedValue(street, suggestion.getKey());
        assertEquals("the latest dependent values are kept", "14", chosen.getPayload().getString("Flat"));

        // clearing the templates drops their histories too
        store.clearSurveyTemplates();
        // databaseList gives the names of the app's databases, so the template's history database
        // must be gone from it.
        assertFalse(ImmutableList.copyOf(context.databaseList()).contains("survey_template_9"));
    }

    @Test
    public void taskPhotoBlobIsWrittenReadAndDropped() throws Exception {
        Warrant warrant = warrant("w1", WarrantBase.Status.InProgress, 10);
        warrant.getTasks().add(task("t1", bytes("photo bytes")));
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);

        // withCodes matches the warrant key, so this finds the warrant stored as "w1".
        Warrant read = Iterables.getOnlyElement(store.queryWarrants(WarrantSpecification.withCodes("w1")));
        TaskPhoto note = Iterables.getOnlyElement(Iterables.getOnlyElement(read.getTasks()).getNotes());
        assertEquals("photo bytes", read(note.getAttachment()));
        // The read location must be equal to the saved one with a matching hash code, or the set
        // would hold two members.
        assertEquals("an equal owner is one set member", 1, new HashSet<>(Arrays.asList(warrant.getLocation(), read.getLocation())).size());
        // 11 is the UTF-8 byte length of "photo bytes", the only blob stored.
        assertEquals(11, store.getBlobSize());
        assertTrue("not uploaded yet, so not in the photo cache", Iterables.isEmpty(store.getTaskPhotos()));

        // uploaded photos form the cache the repository trims
        note.setRemoteId("file-1");
        // With a remote id set, the re-saved note counts as uploaded and enters the photo cache,
        // whose size is the same 11 bytes.
        note.setUpdatedAt(day(11));
        store.saveWarrants(ImmutableList.of(read), 8_000_000);
        WarrantScreen.Reference cached = Iterables.getOnlyElement(store.getTaskPhotos());
        assertEquals("note-t1", cached.noteKey);
        assertEquals("w1", cached.warrantNumber);
        assertEquals(11, cached.size);

        // trimming drops the blob and keeps the note
        Warrant trimmed = Iterables.getOnlyElement(store.queryWarrants(WarrantSpecification.withCodes("w1")));
        TaskPhoto kept = Iterables.getOnlyElement(Iterables.getOnlyElement(trimmed.getTasks()).getNotes());
        // Saving a note with a null attachment removes its blob file and brings the blob total to
        // zero, while the note row stays.
        kept.setAttachment(null);
        store.saveWarrants(ImmutableList.of(trimmed), 8_000_000);
        assertEquals(0, store.getBlobSize());
        assertFalse(photoFile("note-t1").exists());
        // A null specification queries every stored warrant; here that is just w1.
        assertNull(Iterables.getOnlyElement(Iterables.getOnlyElement(
                Iterables.getOnlyElement(store.queryWarrants(null)).getTasks()).getNotes()).getAttachment());

        // a download is kept in a temporary blob of the file store
        assertEquals("download", read(new AndroidBlobStorage(context).load(bytes("download"))));
        // a blob of another store under the same id is copied into this one
        File blobs = new File(context.getExternalFilesDir(null), "blob_data");
        // Each FileBlobStore gets its own directory under blob_data, so the same id "p1" can exist
        // in both stores.
        StreamSource other = new FileBlobStore(new File(blobs, "other")).put("p1", bytes("photo"), null);
        FileBlobStore mine = new FileBlobStore(new File(blobs, "mine"));
        mine.put("p1", other, null);
        assertEquals("photo", read(mine.get("p1")));
    }

    @Test
    public void deletingAWarrantRemovesItsTasksAndTheirRows() throws Exception {
        Warrant warrant = warrant("w1", WarrantBase.Status.InProgress, 10);
        warrant.getTasks().add(task("t1", bytes("photo")));
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);
        // saving again replaces the tasks: their routing rows must not pile up
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);
        store.saveWarrantDescriptions(ImmutableList.of(new WarrantDescription("w1", "d", "d")));
        store.saveWarrantAction(new WarrantAction("w1", day(10)));
        // One row in each routing table after two saves shows that the second save replaced the
        // rows of the first.
        assertEquals(1, count("routing_table_tasks_materials"));
        assertEquals(1, count("routing_table_tasks_tools"));
        // The action saved just above is the only pending one.
        assertEquals(1, Iterables.size(store.pendingActions()));

        // A warrant holding only its key and the deleted flag is enough to delete the stored one
        // with all its dependents.
        Warrant deleted = new Warrant("w1", false);
        deleted.setDeleted(true);
        store.saveWarrants(ImmutableList.of(deleted), 8_000_000);

        assertTrue(Iterables.isEmpty(store.queryWarrants(null)));
        // Each table that holds rows of the warrant or its tasks must be empty, checked one by one
        // with the table name as the message.
        for (String table : new String[]{"tasks", "taskPhotos", "routing_table_tasks_materials", "routing_table_tasks_tools",
                "warrantDescriptions", "warrantActions"})
            assertEquals(table, 0, count(table));
        assertFalse("the photo blob goes with its row", photoFile("note-t1").exists());
        // The delete reaches the entity logger as the "Warrant:Delete" action.
        assertTrue(changes.contains("Warrant:Delete"));
    }
}
