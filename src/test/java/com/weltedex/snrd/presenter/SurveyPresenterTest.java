package com.weltedex.snrd.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.weltedex.snrd.android.storage.AndroidBlobStorage;
import com.weltedex.snrd.android.storage.LocalDataSourceFactory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.WarrantScreenFactory;
import com.weltedex.snrd.sync.impl.SurveyRepositoryImplFactory;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.entities.model.io.holders.AbstractHolder;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.Titled;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TextField;
import com.weltedex.snrd.presentation.model.records.IdRecord;
import com.weltedex.snrd.presentation.model.records.IndexRecord;
import com.weltedex.snrd.survey.SurveyByIdLoader;
import com.weltedex.snrd.survey.SurveyCreatorFactory;
import com.weltedex.snrd.survey.SurveyResponsesLoader;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.task.AttachSurveyToTask;
import com.weltedex.snrd.view.SurveyView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/**
 * The survey form's presenter over the real survey use cases and SQLite storage, with a view that
 * keeps the answers the presenter asks it for.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPresenterTest {
    private final List<Holder> holders = new ArrayList<>();

    private WarrantScreen storage;
    private SurveyRepository surveys;

    /** Over fresh storage holding template 4, whose only field is a street with suggestions. */
    private SurveyPresenter presenter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storage = WarrantScreenFactory.create(new StorageModule(),
                LocalDataSourceFactory.create(() -> context, () -> (stamp, action) -> { })).get();
        storage.saveTemplate(new SurveyTemplate(4, "Meter", true, new ArrayList<Titled>(Arrays.asList(new Block("Flat",
                new ArrayList<SimpleField>(Arrays.asList(new TextField(1, "Street", "Street", true, 10, true, false, null)))))), false, 300));
        surveys = SurveyRepositoryImplFactory.create(() -> storage, () -> null, () -> null, () -> new com.weltedex.snrd.sync.SyncScheduler() {
            @Override public Observable<SyncStatusValue> observeStatus() { return Observable.never(); }
            @Override public void startSync() { }
            @Override public void setEnabled(boolean value) { }
        }).get();
        return SurveyPresenterFactory.create(new SurveyByIdLoader(surveys), new SurveyResponsesLoader(surveys),
                SurveyCreatorFactory.create(surveys), new AttachSurveyToTask(null), context.getResources(),
                (latitude, longitude) -> null, new com.weltedex.snrd.location.LocationService() {
                    @Override
                    public void setListener(LocationListener listener) {
                    }

                    @Override
                    public Observable<Location> fetchLocation(long timeoutMs) {
                        return Observable.never();
                    }
                }, new AndroidBlobStorage(context));
    }

    @Test
    public void aTextLongerThanItsFieldsLimitBlocksTheSave() throws Exception {
        SurveyPresenter presenter = presenter();
        View view = new View();

        presenter.bind(view, new IdRecord(4), null);
        SurveyPresenter.LayoutPresenter layout = presenter.takePresenter(view.shown);
        Holder street = Iterables.getOnlyElement(holders);
        street.setValue("Main road 12");
        layout.save();
        assertEquals("No more than 10 characters", street.error);
        assertTrue(Iterables.isEmpty(storage.selectSurveys(null)));
    }

    @Test
    public void aSavedSurveyOpenedFromTheJournalOffersEarlierValues() throws Exception {
        SurveyPresenter presenter = presenter();
        JSONObject answers = new JSONObject().put("Street", "Main road");
        Survey saved = new Survey();
        saved.setDate(Calendar.getInstance());
        saved.setTemplateId(4);
        saved.setStatus(SyncStatus.LocalOnly);
        saved.setPayload(new AbstractHolder<JSONObject>() {
            @Override
            protected JSONObject create() {
                return answers;
            }
        });
        surveys.saveSurvey(saved);
        View view = new View();

        presenter.bind(view, new IndexRecord(saved.getLocalId()), null);
        SurveyPresenter.LayoutPresenter layout = presenter.takePresenter(view.shown);
        SurveyPresenter.LayoutPresenter.TextFieldPresenter street = layout.presenterFor(Iterables.getOnlyElement(holders));
        assertEquals("Main road", Iterables.getOnlyElement(street.searchValues("main")).getValue());
    }

    private class Holder implements SurveyView.SurveyDataView.SurveyAnswerHolder<String> {
        private final String title;
        private String value;
        private String error;

        Holder(String title) {
            this.title = title;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public void showError(String value) {
            error = value;
        }

        @Override
        public void clear() {
            value = null;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    /** Only the text field's part of the form is kept; the presenter asks for nothing else here. */
    private class View implements SurveyView, SurveyView.SurveyDataView, SurveyView.SurveyDataView.SurveyAnswerSource {
        private SurveyDialog shown;

        @Override
        public void showDialog(SurveyDialog dialog) {
            shown = dialog;
        }

        @Override
        public SurveyDataView getSurveyData() {
            return this;
        }

        @Override
        public SurveyAnswerSource addBlock(String title) {
            return this;
        }

        @Override
        public SurveyAnswerHolder<String> addTextField(String title, int maxLength, boolean hasSuggestions, boolean isBarcode) {
            Holder holder = new Holder(title);
            holders.add(holder);
            return holder;
        }

        @Override public void close() { }
        @Override public void showProgress(String message) { }
        @Override public void showLoadError(String message) { throw new AssertionError(message); }
        @Override public void showSaveError(String message) { throw new AssertionError(message); }
        @Override public SurveyPhotoView getPhotoView() { return null; }
        @Override public LocationPickerView getLocationPickerView() { return null; }
        @Override public SurveyAnswerHolder<List<SurveyPhoto>> addPhotosField(String title, boolean flag) { return null; }
        @Override public SurveyAnswerHolder<List<JSONObject>> addTemplateField(String surveyName) { return null; }
        @Override public SurveyAnswerHolder<BigDecimal> addNumericField(String surveyName) { return null; }
        @Override public SurveyAnswerHolder<String> addChoiceField(String surveyName, Iterable<String> option) { return null; }
        @Override public SurveyAnswerHolder<GeoPosition> addLocationField(String surveyName, boolean zip) { return null; }
        @Override public void dismiss() { }
        @Override public void setTitle(String title) { }
    }
}
