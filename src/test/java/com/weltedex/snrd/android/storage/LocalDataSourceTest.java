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
import com.weltedex.snrd.core.storage.account.AccountInfo;
import com.weltedex.snrd.entities.model.GeoPoint;
import com.weltedex.snrd.entities.model.Ingredient;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.Note;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.WarrantAction;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.io.holders.ConstantHolder;
import com.weltedex.snrd.entities.model.surveys.ChoiceOption;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.Response;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.Titled;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TextField;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.weltedex.snrd.entities.model.surveys.fields.values.FieldValueRecord;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.surveycode.SurveyCodeSpecification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.taskitem.TaskItemSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.sync.SurveyProvider;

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
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataSourceTest {

    private final List<String> changes = new ArrayList<>();
    private Context context;
    private WarrantScreen store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // built as the app component does: factory, lazy entity logger, storage module binding
        store = SurveyEntityFactory.create(new StorageModule(),
                DatabaseHelperFactory.create(() -> context, () -> (stamp, action) -> changes.add(stamp + ":" + action))).get();
    }

    private static Calendar day(int dayOfMonth) {
        return new GregorianCalendar(2024, Calendar.MARCH, dayOfMonth);
    }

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

    private static String read(StreamSource source) throws IOException {
        try (InputStream in = source.openInputStream()) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    private static Warrant warrant(String key, WarrantBase.Status status, int dayOfMonth) {
        Warrant warrant = new Warrant(key, false);
        warrant.setCode("N-" + key);
        warrant.setStatus(status);
        warrant.setDate(day(dayOfMonth));
        warrant.setTitle("Title " + key);
        warrant.setComment("Client");
        warrant.setDescription("Address");
        warrant.setEnabled(true);
        warrant.setRank(12);
        warrant.setOwner(new GeoPoint(55.75, 37.62));
        warrant.setTimestamp(100);
        return warrant;
    }

    /** A done task with a not yet uploaded photo, one material and one tool. */
    private static Task task(String key, StreamSource photo) {
        Task task = new Task(key);
        task.setTitle("Task " + key);
        task.setStatus(Task.Status.Done);
        task.setDeadline(5L);
        Note note = new Note("note-" + key);
        note.setSource(key);
        note.setCreatedAt(day(10));
        note.setAttachment(photo);
        task.getNotes().add(note);
        task.getMaterials().add(new Material(7, "Cable", 0f, "m", new BigDecimal("2.5"), null));
        task.getQuantities().put(new Ingredient(3, "Drill", 0), 2);
        return task;
    }

    private File photoFile(String noteKey) {
        return new File(context.getExternalFilesDir(null), "blob_data/task_photo/" + noteKey);
    }

    private long count(String table) {
        SQLiteDatabase db = DatabaseHolder.get().getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            DatabaseHolder.get().close();
        }
    }

    @Test
    public void warrantWithTasksIsReadBackByTheScreensSpecifications() throws Exception {
        Warrant approved = warrant("w1", WarrantBase.Status.Approved, 10);
        approved.getTasks().add(task("t1", null));
        Task open = new Task("t2");
        open.setStatus(Task.Status.New);
        approved.getTasks().add(open);
        store.saveWarrants(ImmutableList.of(approved, warrant("w2", WarrantBase.Status.OnWay, 11),
                warrant("w3", WarrantBase.Status.New, 10)), 8_000_000);
        store.saveWarrantDescriptions(ImmutableList.of(new AccountInfo("w1", "<b>Call</b> first", "Call first")));

        // WarrantByIdUseCase
        Warrant read = Iterables.getOnlyElement(store.queryWarrants(WarrantSpecification.withCodes("w1")));
        assertEquals(approved, read);
        assertEquals(37.62, read.getOwner().getLongitude(), 0);
        assertEquals(Integer.valueOf(12), read.getRank());
        Task done = Iterables.find(read.getTasks(), t -> t.getKey().equals("t1"));
        assertEquals("Task t1", done.getTitle());
        assertEquals(Long.valueOf(5), done.getDeadline());
        assertEquals(day(10).getTimeInMillis(), Iterables.getOnlyElement(done.getNotes()).getCreatedAt().getTimeInMillis());
        Material material = Iterables.getOnlyElement(done.getMaterials());
        assertEquals("m", material.getUnit());
        assertEquals(2.5, material.getQuantity().doubleValue(), 0);
        assertNull("no used amount recorded yet", material.getCost());
        assertEquals("Drill", Iterables.getOnlyElement(done.getQuantities().keySet()).getName());
        assertEquals(Integer.valueOf(2), Iterables.getOnlyElement(done.getQuantities().values()));
        assertEquals(2, read.getTasks().size());

        // WarrantsByDateUseCase: approved and later, planned on the 10th
        assertEquals(ImmutableList.of("w1"), keys(store.queryWarrants(WarrantSpecification.withStatusRange(WarrantBase.Status.Approved, null)
                .and(WarrantSpecification.withDateRange(day(10), day(11))))));
        // ActiveWarrantsLoader: w2 is on its way, so it is still active
        assertTrue(Iterables.isEmpty(store.queryWarrants(WarrantSpecification.withCodes("w2")
                .andNot(WarrantSpecification.withStatusRange(WarrantBase.Status.OnWay, WarrantBase.Status.InProgress)))));
        // photo upload: finished tasks with a photo that has no remote id
        assertEquals(ImmutableList.of("w1"), keys(store.queryWarrants(WarrantSpecification.withAnyTask(TaskSpecification.withStatus(Task.Status.Done)
                .and(TaskSpecification.withAnyItem(TaskItemSpecification.withCodes((String) null)))))));
        assertEquals(ImmutableList.of("w1"), keys(store.getActiveWarrants()));
        assertEquals(ImmutableList.of(day(10).getTimeInMillis(), day(10).getTimeInMillis(), day(11).getTimeInMillis()),
                ImmutableList.copyOf(store.getPlannedDates()));

        // WarrantFetcher and WarrantDetailsFetcher
        assertEquals("<b>Call</b> first", Iterables.getOnlyElement(store.getWarrantDescriptions(WarrantSpecification.withCodes("w1"))).details);
        assertEquals("Call first", Iterables.getOnlyElement(store.getWarrantDescriptionSummaries(WarrantSpecification.withCodes("w1"))).text);
        store.saveWarrantDescriptions(ImmutableList.of(new AccountInfo("w1", null, null)));
        assertTrue(Iterables.isEmpty(store.getWarrantDescriptions(WarrantSpecification.withCodes("w1"))));

        assertTrue(changes.contains("Warrant:Edit"));
    }

    private static List<String> keys(Iterable<Warrant> warrants) {
        List<String> keys = new ArrayList<>();
        for (Warrant warrant : warrants)
            keys.add(warrant.getKey());
        return keys;
    }

    private static SurveyTemplate template(long id, TextField... fields) {
        Block block = new Block(null, new ArrayList<SimpleField>(Arrays.asList(fields)));
        return new SurveyTemplate(id, "Template " + id, true, new ArrayList<Titled>(Arrays.asList(block)), false, 300);
    }

    private static Response survey(long templateId, JSONObject answers) {
        Response survey = new Response();
        survey.setDate(day(12));
        survey.setSequence(templateId);
        survey.setStatus(SyncStatus.LocalOnly);
        survey.setPayload(ConstantHolder.of(answers));
        return survey;
    }

    @Test
    public void surveyIsSavedListedAndItsAnswersReadBack() throws Exception {
        store.saveTemplate(template(4, new TextField(1, "Street", "Street", true, 50, false, false, null)));
        Response survey = survey(4, new JSONObject().put("Street", "Main road"));
        survey.setLocation(new Location(day(12), 55.1, 37.2, 4f));
        ChoiceOption photo = new ChoiceOption();
        photo.setId(1);
        photo.setImage(bytes("jpeg"));
        survey.getEntries().add(photo);
        store.saveResponse(survey, 8_000_000);

        Integer id = survey.getScore();
        assertEquals("Template 4", Iterables.getOnlyElement(store.getPublicSurveys()).getLabel());
        assertEquals(300, store.getSurveyTemplateMaxTimestamp());
        // SurveyPresenter: the surveys of a template that are not remote-only
        Response listed = Iterables.getOnlyElement(store.selectResponses(SurveySpecification.withLongIds(4)
                .andNot(SurveySpecification.withStatus(SyncStatus.RemoteOnly))));
        assertEquals(id, listed.getScore());
        assertEquals("Main road", listed.getPayload().getString("Street"));
        assertEquals(survey.getLocation(), listed.getLocation());
        ChoiceOption storedPhoto = Iterables.getOnlyElement(listed.getEntries());
        assertEquals("the photo belongs to the new survey", id.intValue(), storedPhoto.getOrder());
        assertEquals("jpeg", read(storedPhoto.getImage()));
        // SyncManager: surveys to upload, then photos to upload
        assertEquals(id, Iterables.getOnlyElement(store.selectResponses(SurveySpecification.withStatus(SyncStatus.LocalOnly))).getScore());
        assertEquals(id, Iterables.getOnlyElement(store.selectResponses(SurveySpecification.withAnyItem(SurveyCodeSpecification.withCodes((String) null))
                .andNot(SurveySpecification.withStatus(SyncStatus.UploadError)))).getScore());

        // uploaded: the same row is updated, not added
        listed.setId(77L);
        listed.setStatus(SyncStatus.InSync);
        storedPhoto.setLabel("remote-photo");
        store.saveResponse(listed, 8_000_000);
        assertEquals(id, Iterables.getOnlyElement(store.selectResponses(SurveySpecification.withLongObjectIds(77L))).getScore());
        assertEquals("Main road", Iterables.getOnlyElement(store.selectResponses(SurveySpecification.withIds(id))).getPayload().getString("Street"));
        assertTrue(Iterables.isEmpty(store.selectResponses(SurveySpecification.withAnyItem(SurveyCodeSpecification.withCodes((String) null)))));
        assertTrue(changes.contains("Survey:Edit"));
    }

    @Test
    public void autocompleteOffersValuesOfSavedSurveys() throws Exception {
        TextField street = new TextField(1, "Street", "Street", true, 50, true, false, null);
        TextField flat = new TextField(2, "Flat", "Flat", false, 5, false, false, street);
        store.saveTemplate(template(9, street, flat));
        // as SyncManager saves a survey: store it, then index its answers in the template's history
        for (JSONObject answers : ImmutableList.of(new JSONObject().put("Street", "Main Road").put("Flat", "12"),
                new JSONObject().put("Street", "Mill Lane"), new JSONObject().put("Street", "Main Road").put("Flat", "14"))) {
            Response survey = survey(9, answers);
            store.saveResponse(survey, 8_000_000);
            store.getSurveyTemplate(9).restoreFrom(survey.getPayload());
        }

        SurveyProvider.SurveyHistory history = store.getSurveyTemplate(9);
        ChoiceItem suggestion = Iterables.getOnlyElement(history.queryIndexedValues(street, "MAIN", 5));
        assertEquals("a value saved twice is offered once", "Main Road", suggestion.getValue());
        assertEquals(2, Iterables.size(history.queryIndexedValues(street, "m", 5)));
        assertEquals(1, Iterables.size(history.queryIndexedValues(street, "m", 1)));
        FieldValueRecord chosen = history.queryIndexedValue(street, suggestion.getKey());
        assertEquals("the latest dependent values are kept", "14", chosen.getPayload().getString("Flat"));

        // clearing the templates drops their histories too
        store.clearSurveyTemplates();
        assertTrue(Iterables.isEmpty(store.getPublicSurveys()));
        assertEquals(0, store.getSurveyTemplateMaxTimestamp());
        assertFalse(ImmutableList.copyOf(context.databaseList()).contains("survey_template_9"));
    }

    @Test
    public void taskPhotoBlobIsWrittenReadAndDropped() throws Exception {
        Warrant warrant = warrant("w1", WarrantBase.Status.InProgress, 10);
        warrant.getTasks().add(task("t1", bytes("photo bytes")));
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);

        Warrant read = Iterables.getOnlyElement(store.queryWarrants(WarrantSpecification.withCodes("w1")));
        Note note = Iterables.getOnlyElement(Iterables.getOnlyElement(read.getTasks()).getNotes());
        assertEquals("photo bytes", read(note.getAttachment()));
        assertEquals(11, store.getBlobSize());
        assertTrue("not uploaded yet, so not in the photo cache", Iterables.isEmpty(store.getTaskPhotos()));

        // uploaded photos form the cache the repository trims
        note.setAuthor("file-1");
        note.setUpdatedAt(day(11));
        store.saveWarrants(ImmutableList.of(read), 8_000_000);
        WarrantScreen.Reference cached = Iterables.getOnlyElement(store.getTaskPhotos());
        assertEquals("note-t1", cached.noteKey);
        assertEquals("w1", cached.warrantNumber);
        assertEquals(11, cached.size);

        // trimming drops the blob and keeps the note
        Warrant trimmed = Iterables.getOnlyElement(store.queryWarrants(WarrantSpecification.withCodes("w1")));
        Note kept = Iterables.getOnlyElement(Iterables.getOnlyElement(trimmed.getTasks()).getNotes());
        kept.setAttachment(null);
        store.saveWarrants(ImmutableList.of(trimmed), 8_000_000);
        assertEquals(0, store.getBlobSize());
        assertFalse(photoFile("note-t1").exists());
        assertNull(Iterables.getOnlyElement(Iterables.getOnlyElement(
                Iterables.getOnlyElement(store.queryWarrants(null)).getTasks()).getNotes()).getAttachment());

        // a download is kept in a temporary blob of the file store
        assertEquals("download", read(new AndroidBlobStorage(context).load(bytes("download"))));
    }

    @Test
    public void deletingAWarrantRemovesItsTasksAndTheirRows() throws Exception {
        Warrant warrant = warrant("w1", WarrantBase.Status.InProgress, 10);
        warrant.getTasks().add(task("t1", bytes("photo")));
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);
        // saving again replaces the tasks: their routing rows must not pile up
        store.saveWarrants(ImmutableList.of(warrant), 8_000_000);
        store.saveWarrantDescriptions(ImmutableList.of(new AccountInfo("w1", "d", "d")));
        store.saveWarrantAction(new WarrantAction("w1", day(10)));
        assertEquals(1, count("routing_table_tasks_materials"));
        assertEquals(1, count("routing_table_tasks_tools"));
        assertEquals(1, Iterables.size(store.pendingActions()));

        Warrant deleted = new Warrant("w1", false);
        deleted.setActive(true);
        store.saveWarrants(ImmutableList.of(deleted), 8_000_000);

        assertTrue(Iterables.isEmpty(store.queryWarrants(null)));
        for (String table : new String[]{"tasks", "taskPhotos", "routing_table_tasks_materials", "routing_table_tasks_tools",
                "warrantDescriptions", "warrantActions"})
            assertEquals(table, 0, count(table));
        assertFalse("the photo blob goes with its row", photoFile("note-t1").exists());
        assertTrue(changes.contains("Warrant:Delete"));
    }
}
