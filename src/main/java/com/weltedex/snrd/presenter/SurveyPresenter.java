/*
 * Builds and runs a survey form from a template. bind opens either a new survey from a template id
 * or a saved survey found by index. A tree of LayoutPresenters creates one field presenter per
 * template field, loads JSON answers into them, validates them and writes them back to JSON.
 * Nested template fields get child layouts that share the root's photo list and photo id counter,
 * and saving a child stores its JSON in the parent's list instead of submitting. Every dialog
 * presenter registers itself under its dialog so the view can claim it once with takePresenter.
 * Submitting a new survey waits for a location from a replayed stream, creates the survey and, for
 * a named record, attaches it to a task.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.location.GeoLookup;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.sync.SurveyRepository.SurveyHistory;
import com.weltedex.snrd.specification.survey.SurveyIntegerIdSpecification;
import com.weltedex.snrd.specification.survey.SurveySpecification;
import com.weltedex.snrd.specification.task.TaskSpecification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.survey.SurveyByIdLoader;
import com.weltedex.snrd.survey.SurveyCreator;
import com.weltedex.snrd.survey.SurveyResponsesLoader;
import com.weltedex.snrd.task.AttachSurveyToTask;
import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.io.StreamChannel;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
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
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.weltedex.snrd.entities.model.surveys.fields.values.FieldValueRecord;
import com.weltedex.snrd.presentation.model.records.IdRecord;
import com.weltedex.snrd.presentation.model.records.IndexRecord;
import com.weltedex.snrd.presentation.model.records.NamedIdRecord;
import com.weltedex.snrd.presentation.model.records.Record;
import com.weltedex.snrd.view.SurveyView;
import com.weltedex.snrd.view.SurveyView.SurveyDataView;
import com.weltedex.snrd.view.SurveyView.LocationPickerView.GeoPoint;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import rx.Subscription;
import rx.functions.Func1;
import rx.functions.Func3;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyPresenter
{
    public JSONObject toJson() throws JSONException {
        // rootLayout is assigned only in openNewSurvey, so for a reopened survey, or before the
        // template has loaded, requireNonNull throws NullPointerException.
        return Objects.requireNonNull(this.rootLayout).toJson();
    }
    
    /**
     * Sets the view and starts listening for a location immediately, even for reopened surveys. It
     * then dispatches on the record type: an IdRecord opens a new survey from that template, an
     * IndexRecord reopens a stored one, and any other type throws. A UseCaseException from the
     * loaders is rethrown unchecked.
     */
    public void bind(final SurveyView view, final Record surveyModel, final JSONObject value) {
        this.view = view;
        this.locationObservable = this.requestLocation();
        try {
            if (surveyModel instanceof IdRecord) {
                this.openNewSurvey((IdRecord)surveyModel, value);
            }
            else {
                if (!(surveyModel instanceof IndexRecord)) {
                    throw new UnsupportedOperationException(String.format("Survey model %s is not supported", surveyModel));
                }
                this.openSavedSurvey((IndexRecord)surveyModel);
            }
        }
        catch (UseCaseException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns the largest photo id in the list, ignoring null entries, or 0 for a null or all-null
     * list. For example, ids 3, 7 and 5 give 7, so the next new photo gets id 8.
     */
    private static int maxOrder(final Iterable<SurveyPhoto> list) {
        if (list == null) {
            return 0;
        }
        final FluentIterable<SurveyPhoto> filter = FluentIterable.from(list).filter(Predicates.notNull());
        if (filter.isEmpty()) {
            return 0;
        }
        return Ordering.natural().max(Iterables.transform(filter, SurveyPhoto::getId));
    }
    
    /**
     * Does nothing when no submitter is set, which is the case for reopened surveys. Otherwise
     * every error, including a failed location or create step, hides the progress message and
     * shows the save error. Completion hides the progress message and closes the view. Values
     * emitted by the save step are ignored.
     */
    private void submitSurvey(final JSONObject key, final Iterable<SurveyPhoto> choiceItems) {
        if (this.submitter == null) {
            return;
        }
        // Unless coordinates are required, wait at most one second for a location
        (!this.coordinatesRequired ? this.locationObservable.take(1L, TimeUnit.SECONDS).defaultIfEmpty((Location)null) : this.locationObservable)
            .flatMap(location -> this.submitter.call(key, location, choiceItems).doOnSubscribe(() -> {
                // Runs when a location value (possibly the null default) reaches flatMap and the
                // save observable is subscribed, so it replaces the location message.
                this.view.showProgress(this.resources.getString(R.string.survey_progress_saving));
            }))
            .doOnSubscribe(() -> {
                // Runs when the whole chain is subscribed, before any location arrives, so the
                // location message is always shown first.
                this.view.showProgress(this.resources.getString(R.string.survey_progress_location));
            })
            .doOnCompleted(() -> {
                this.view.showProgress(null);
                this.view.close();
            }).subscribe(saved -> { }, error -> {
                this.view.showProgress(null);
                this.view.showSaveError(this.resources.getString(R.string.survey_save_error));
            });
    }

    private final SurveyByIdLoader surveyLoader;
    private final SurveyResponsesLoader responsesLoader;
    private final SurveyCreator surveyCreator;
    private final AttachSurveyToTask attachToTask;
    private final Resources resources;
    private final GeoLookup geoLookup;
    private final LocationService locationService;
    private final FileStore fileStore;
    /**
     * Maps each dialog to the presenter that most recently registered for it. A later presenter
     * for the same dialog replaces the earlier one. As a Hashtable, it rejects null keys or values
     * with NullPointerException.
     */
    private final Map<SurveyView.SurveyDialog, BasePresenter> presenters = new Hashtable<>();
    /**
     * Created in bind and shared by submitSurvey and every auto-calculated location field, so all
     * of them see the same first location.
     */
    private rx.Observable<Location> locationObservable;

    private SurveyView view;

    /**
     * Builds the create-and-attach observable from the answers, location and photos. It is null
     * for reopened surveys, which turns submitSurvey into a no-op.
     */
    private Func3<JSONObject, Location, Iterable<SurveyPhoto>, rx.Observable<?>> submitter;

    /**
     * Copied from the template in openNewSurvey and reset to false for reopened surveys. When
     * true, submitSurvey waits for a location with no time limit.
     */
    private boolean coordinatesRequired;
    /**
     * Assigned only for new surveys; toJson depends on it.
     */
    private LayoutPresenter rootLayout;
    
    // Emits the first reported location and completes
    private rx.Observable<Location> requestLocation() {
        // replay().autoConnect() connects on the first subscriber and caches what is emitted, so
        // later subscribers get the same location without a second listener. The subscribe() right
        // after forces that connection immediately, which sets the listener on the io scheduler as
        // soon as bind runs.
        final rx.Observable observable = rx.Observable.unsafeCreate((rx.Observable.OnSubscribe<Location>) emitter -> {
            this.locationService.setListener(location -> {
                emitter.onNext(location);
                emitter.onCompleted();
            });
        }).subscribeOn(rx.schedulers.Schedulers.io()).replay().autoConnect();
        observable.subscribe();
        return observable;
    }
    
    /**
     * Package-private; the generated factory builds instances through this constructor.
     */
    SurveyPresenter(final SurveyByIdLoader surveyLoader, final SurveyResponsesLoader responsesLoader, final SurveyCreator surveyCreator, final AttachSurveyToTask attachToTask, final Resources resources, final GeoLookup geoLookup, final LocationService locationService, final FileStore fileStore) {
        this.surveyLoader = surveyLoader;
        this.responsesLoader = responsesLoader;
        this.surveyCreator = surveyCreator;
        this.attachToTask = attachToTask;
        this.resources = resources;
        this.geoLookup = geoLookup;
        this.locationService = locationService;
        this.fileStore = fileStore;
    }
    
    private void registerPresenter(final SurveyView.SurveyDialog surveyDialog, final BasePresenter presenter) {
        this.presenters.put(surveyDialog, presenter);
    }

    private void openSavedSurvey(final IndexRecord indexRecord) throws UseCaseException {
        // The survey is looked up by its integer id first, and the template is then loaded from the
        // template id of the survey.
        final SurveyIntegerIdSpecification withIds = SurveySpecification.withIds(new Integer[] { indexRecord.index });
        // first() turns an empty result into an error, so a missing survey shows the same open
        // error as a failed load.
        this.responsesLoader
            .executeWith(new SurveyResponsesLoader.LoadParams(withIds))
            .first()
            .subscribe(response -> {
                try {
                    this.surveyLoader
                        .executeWith(response.getTemplateId())
                        .subscribe(loaded -> {
                                final SurveyTemplate template = loaded.getTemplate();
                                // With no submitter, saving the root page of a reopened survey
                                // does nothing.
                                this.coordinatesRequired = false;
                                this.submitter = null;
                                // A stored survey without a payload has nothing to display, so the
                                // no-data error is shown instead of the form.
                                if (response.getPayload() != null) {
                                    (new LayoutPresenter(template, response, loaded.getHistory())).showDialog();
                                }
                                else {
                                    this.view.showLoadError(this.resources.getString(R.string.survey_no_data_error));
                                }
                            }, error -> {
                                // Server errors get a dedicated message; any other failure prints
                                // its stack trace and shows the general load error.
                                if (error instanceof ServiceException) {
                                    this.view.showLoadError(this.resources.getString(R.string.survey_server_error));
                                }
                                else {
                                    error.printStackTrace();
                                    this.view.showLoadError(this.resources.getString(R.string.survey_load_error));
                                }
                            });
                }
                catch (UseCaseException e) {
                    throw new RuntimeException(e);
                }
                   }, error -> this.view.showLoadError(this.resources.getString(R.string.survey_open_error)));
    }
    
    /**
     * Loads the template by id, then sets up submission and shows the root form using jsonObject
     * as the initial answers; a null jsonObject leaves every field empty.
     */
    private void openNewSurvey(final IdRecord idRecord, final JSONObject jsonObject) throws UseCaseException {
        this.surveyLoader
            .executeWith(idRecord.id)
            .subscribe(loaded -> {
                final SurveyTemplate template = loaded.getTemplate();
                final SurveyHistory history = loaded.getHistory();
                // This mirrors whether the template requires coordinates; it decides
                // whether submit waits for a location.
                this.coordinatesRequired = template.isCoordinatesRequired();
                // Only a NamedIdRecord carries the values used to attach the new survey to a task;
                // any other record gets a submitter that only creates the survey.
                this.submitter = this.createSubmitter(template, (idRecord instanceof NamedIdRecord) ? ((NamedIdRecord)idRecord) : null);
                (this.rootLayout = new LayoutPresenter(template, jsonObject, history)).showDialog();
                        }, error -> {
                            if (error instanceof ServiceException) {
                                this.view.showLoadError(this.resources.getString(R.string.survey_server_error));
                            }
                            else {
                                error.printStackTrace();
                                this.view.showLoadError(this.resources.getString(R.string.survey_load_error));
                            }
                        });
    }
    
    /**
     * Returns a function that, on each call, creates a survey from the template id, answers,
     * location and photos, then flatMaps the created Survey into the attach step. A
     * UseCaseException thrown while building the create request is rethrown unchecked.
     */
    private Func3<JSONObject, Location, Iterable<SurveyPhoto>, rx.Observable<?>> createSubmitter(final SurveyTemplate surveyTemplate, final NamedIdRecord r) {
        final Func1 childFetcher = this.createChildFetcher(r);
        return (answers, location, photos) -> {
            try {
                return this.surveyCreator.executeWith(new SurveyCreator.CreateParams(surveyTemplate.getId(), answers, location, photos)).flatMap(childFetcher);
            }
            catch (UseCaseException e) {
                throw new RuntimeException(e);
            }
        };
    }
    
    /**
     * With no named record, the follow-up emits nothing and completes, so submission completes as
     * soon as the survey is created. Otherwise the created survey's key is attached using
     * namedIdRecord.name as a warrant code and namedIdRecord.description as a task name.
     */
    private Func1<? super Survey, ? extends rx.Observable<?>> createChildFetcher(final NamedIdRecord namedIdRecord) {
        if (namedIdRecord == null) {
            return response -> rx.Observable.empty();
        }
        return response -> {
            try {
                return this.attachToTask.executeWith(new AttachSurveyToTask.AttachParams(WarrantSpecification.withCodes(new String[] { namedIdRecord.name }), TaskSpecification.withNames(new String[] { namedIdRecord.description }), response.getKey()));
            }
            catch (UseCaseException e) {
                throw new RuntimeException(e);
            }
        };
    }
    
    /**
     * Removes the presenter as it returns it, so each registration can be claimed only once. A
     * second request, or a request for a dialog with no presenter, throws NoSuchElementException.
     * The cast is unchecked, so a wrong T fails only where the result is used.
     */
    public <T extends BasePresenter> T takePresenter(final SurveyView.SurveyDialog surveyDialog) {
        if (!this.presenters.containsKey(surveyDialog)) {
            throw new NoSuchElementException("Presenter for layout not found");
        }
        return (T)this.presenters.remove(surveyDialog);
    }
    
    /**
     * Backs the location picker dialog for one location field. bindLocation copies the field's
     * value into the dialog; the user then moves the point, looks up an address or picks a history
     * entry. confirm validates the dialog and writes the position back through the field
     * presenter.
     */
    public class LocationPresenter extends BasePresenter<SurveyView.LocationPickerView>
    {
        private LayoutPresenter.LocationFieldPresenter fieldPresenter;
        /**
         * The history entry chosen in selectAddress, if any. It is reset on every bind and passed
         * to applyValue so the entry's related answers are filled in as well.
         */
        private ChoiceItem selectedItem;
        
        /**
         * A point is always required; a non-empty address is required only in Address mode. Each
         * failure shows its own snackbar.
         */
        private boolean validate() {
            if (this.getDialog().getPoint() == null) {
                this.getDialog().showSnackbar(SurveyPresenter.this.resources.getString(R.string.survey_location_point_required));
                return false;
            }
            final boolean addressMode = this.fieldPresenter.field.getMode() == LocationField.Mode.Address;
            final String address = this.getDialog().getAddress();
            if (addressMode && (address == null || address.isEmpty())) {
                this.getDialog().showSnackbar(SurveyPresenter.this.resources.getString(R.string.survey_location_address_required));
                return false;
            }
            return true;
        }
        
        /**
         * Outside Address mode the stored address is not loaded and the description is hidden, so
         * only coordinates can be edited.
         */
        public void bindLocation(final LayoutPresenter.LocationFieldPresenter fieldPresenter) {
            this.fieldPresenter = fieldPresenter;
            this.selectedItem = null;
            final boolean addressMode = fieldPresenter.field.getMode() == LocationField.Mode.Address;
            final GeoPosition value = this.fieldPresenter.holder.getValue();
            GeoPoint point = null;
            String address = null;
            if (value != null) {
                point = new GeoPoint(value.getLatitude(), value.getLongitude());
                if (addressMode) {
                    address = value.getAddress();
                }
            }
            this.getDialog().setPoint(point);
            this.getDialog().setDescriptionVisible(addressMode);
            this.getDialog().setAutoCompleted(fieldPresenter.field.isAutoCompleted());
            this.getDialog().setAddress(address);
            this.getDialog().setTitle(this.fieldPresenter.holder.getTitle());
        }
        
        /**
         * In Address mode, reverse-geocodes the current point on the io scheduler and writes the
         * result's address into the dialog on the main thread. If the lookup throws IOException,
         * it is logged and the stream neither emits nor completes, so the address text stays as it
         * was.
         */
        public void lookupAddress() {
            final GeoPoint point = this.getDialog().getPoint();
            if (this.fieldPresenter.field.getMode() == LocationField.Mode.Address) {
                rx.Observable.unsafeCreate((rx.Observable.OnSubscribe<GeoPosition>) emitter -> {
                    try {
                        emitter.onNext(SurveyPresenter.this.geoLookup.findRegion(point.latitude, point.longitude));
                        emitter.onCompleted();
                    }
                    catch (IOException ex) {
                        Log.w("SurveyPresenter", "Could not get place for coordinates. " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext((rx.functions.Action1<GeoPosition>) region -> {
                        if (region != null) {
                            this.getDialog().setAddress(region.getAddress());
                        }
                    }).subscribe();
            }
        }
        
        public void confirm() {
            if (this.validate()) {
                // The position combines the dialog's current point with its current address text,
                // so an address edited by hand is kept even after a lookup.
                this.fieldPresenter.applyValue(new GeoPosition(this.getDialog().getPoint().latitude, this.getDialog().getPoint().longitude, this.getDialog().getAddress()), this.selectedItem);
                this.getDialog().dismiss();
            }
        }
        
        public Iterable<ChoiceItem> searchAddresses(final String query) {
            // Delegates to the field's history search, which returns at most five matches.
            return this.fieldPresenter.searchValues(query);
        }
        
        /**
         * Moves the point to the chosen entry's position but leaves the address text unchanged.
         * The entry's value must be a GeoPosition, otherwise the cast throws ClassCastException.
         */
        public void selectAddress(final ChoiceItem selectedItem) {
            this.selectedItem = selectedItem;
            final GeoPosition geoPosition = (GeoPosition)selectedItem.getValue();
            this.getDialog().setPoint(new GeoPoint(geoPosition.getLatitude(), geoPosition.getLongitude()));
        }
        
        LocationPresenter() {
            // Every LocationPresenter uses the view's location picker dialog, so a new one
            // replaces the previous one in the presenter map.
            super(SurveyPresenter.this.view.getLocationPickerView());
        }
    }
    
    public class PhotosPresenter extends BasePresenter<SurveyView.SurveyPhotoView>
    {
        private SurveyDataView.SurveyAnswerHolder<? extends List<SurveyPhoto>> answer;
        private SurveyPhoto photo;
        private Collection<SurveyPhoto> photos;
        
        public void bindPhotos(final SurveyDataView.SurveyAnswerHolder<List<SurveyPhoto>> answer, final SurveyPhoto photo, final Collection<SurveyPhoto> photos) {
            this.answer = answer;
            this.photo = photo;
            this.photos = photos;
            this.getDialog().showPhoto(this.photo.getImage());
            this.getDialog().setTitle(this.answer.getTitle());
        }
        
        /**
         * Removes the photo from both the field's own list and the layout tree's shared list, so
         * it is neither saved in the answer nor sent with the submission.
         */
        public void deletePhoto() {
            ((List<SurveyPhoto>)this.answer.getValue()).remove(this.photo);
            this.photos.remove(this.photo);
            this.getDialog().dismiss();
        }
        
        PhotosPresenter() {
            super(SurveyPresenter.this.view.getPhotoView());
        }
    }
    
    // Hands out consecutive photo ids
    private static class IdCounter
    {
        private int value;
        
        IdCounter(final int value) {
            this.value = value;
        }
        
        /**
         * Returns the current value and then increments it, so a counter created with 1 yields 1,
         * 2, 3 and so on.
         */
        int next() {
            return this.value++;
        }
    }
    
    /**
     * Represents one form page: either the root page built from a template or the child page of a
     * repeated template field. The constructor builds every field view and presenter, and bindTo
     * loads answers and starts per-field behaviour. save either submits the answers (root page) or
     * stores the page's JSON in the parent's list (child page).
     */
    public class LayoutPresenter extends BasePresenter<SurveyView.SurveyDataView>
    {
        /**
         * Copied unchanged into each nested layout created for a template field.
         */
        private final boolean isChild;
        /**
         * The JSON object this page was last bound to. For a child page it identifies which list
         * entry save replaces.
         */
        private JSONObject original;
        /**
         * Non-null only for a child page bound by a TemplateFieldPresenter; while it is set, save
         * writes into the parent's list instead of submitting.
         */
        private SurveyDataView.SurveyAnswerHolder<List<JSONObject>> childrenHolder;
        /**
         * Keyed by answer holder so the view can find a field's presenter through presenterFor.
         * The map keeps creation order, so loading and saving walk the fields in template order.
         * uniqueIndex throws IllegalArgumentException if two presenters share a holder.
         */
        private Map<SurveyDataView.SurveyAnswerHolder, FieldPresenter> fieldPresenters;
        /**
         * Shared by every layout in the tree: photos added on any page end up here, and this is
         * the collection submitSurvey sends.
         */
        private final Collection<SurveyPhoto> entries;
        private final IdCounter idCounter;

        /**
         * Uses &= instead of a short-circuit, so every field is validated and shows its own error,
         * not only the first invalid one.
         */
        private boolean allValid() {
            boolean isValid = true;
            for (final FieldPresenter fieldPresenter : this.fieldPresenters.values()) {
                isValid &= fieldPresenter.isValid();
            }
            return isValid;
        }
        
        private LayoutPresenter(final Iterable<Titled> containerItems, final String dataTitle, final Collection<SurveyPhoto> entries, final IdCounter idCounter, final SurveyHistory history, final boolean isChild) {
            super(SurveyPresenter.this.view.getSurveyData());
            this.entries = entries;
            this.idCounter = idCounter;
            this.isChild = isChild;
            final ArrayList<FieldPresenter> presenters = new ArrayList<>();
            this.createFieldPresenters(this.getDialog(), containerItems, presenters, history);
            // Field presenters are created before this map is built, and each one creates its own
            // child layouts and registrations along the way.
            this.fieldPresenters = Maps.uniqueIndex(presenters, fieldPresenter -> Objects.requireNonNull(fieldPresenter).holder);
            this.getDialog().setTitle(dataTitle);
        }
        
        /**
         * Each field writes under its own name, so two fields with the same name leave only the
         * later value in the result.
         */
        private JSONObject toJson() throws JSONException {
            final JSONObject jsonObject = new JSONObject();
            final Iterator<FieldPresenter> iterator = this.fieldPresenters.values().iterator();
            
            while (iterator.hasNext()) {
                iterator.next().saveTo(jsonObject);
            }
            
            return jsonObject;
        }
        
        public void save() {
            // Nothing happens unless every field passes validation.
            if (this.allValid()) {
                JSONObject layoutJson;
                try {
                    layoutJson = this.toJson();
                }
                catch (Exception ex) {
                    Log.e("SurveyPresenter", "Error during Survey Layout saving:");
                    ex.printStackTrace();
                    SurveyPresenter.this.view.showSaveError(SurveyPresenter.this.resources.getString(R.string.survey_save_error));
                    return;
                }
                
                if (this.childrenHolder != null) {
                    try {
                        if (this.original != null) {
                            // JSONObject does not override equals, so indexOf finds the entry only
                            // while the list still holds the exact object this page was bound to.
                            // If that object has been removed, the edited page is appended as a
                            // new entry.
                            final int index = this.childrenHolder.getValue().indexOf(this.original);
                            if (index >= 0) {
                                this.childrenHolder.getValue().set(index, layoutJson);
                            }
                            else {
                                this.childrenHolder.getValue().add(layoutJson);
                            }
                        }
                        else {
                            this.childrenHolder.getValue().add(layoutJson);
                        }
                    }
                    catch (Exception ex2) {
                        Log.e("SurveyPresenter", "Error during Child Survey Layout saving:");
                        ex2.printStackTrace();
                        SurveyPresenter.this.view.showSaveError(SurveyPresenter.this.resources.getString(R.string.survey_child_save_error));
                        return;
                    }
                    // A child page closes itself after storing its answers; the root page leaves
                    // closing to the completion of submitSurvey.
                    this.getDialog().dismiss();
                }
                else {
                    SurveyPresenter.this.submitSurvey(layoutJson, entries);
                }
            }
        }
        
        /**
         * Walks the containers in order. A Block adds a titled section whose simple fields become
         * text, numeric, choice or location presenters, and top-level PhotosField and
         * TemplateField entries get their own presenters. Any other field or container type throws
         * UnsupportedOperationException.
         */
        private void createFieldPresenters(final SurveyDataView surveyDataView, final Iterable<Titled> containerItems, final Collection<FieldPresenter> fieldPresenters, final SurveyHistory history) {
            for (final Titled titled : containerItems) {
                if (titled instanceof Block) {
                    final SurveyDataView.SurveyAnswerSource block = surveyDataView.addBlock(titled.getTitle());
                    for (final SimpleField simpleField : ((Block)titled).getFields()) {
                        if (simpleField instanceof TextField) {
                            // Barcode reading is offered only when the field allows it and the
                            // device runs API level 22 or newer.
                            final SurveyDataView.SurveyAnswerHolder<String> textHolder = block.addTextField(simpleField.getTitle(), ((TextField)simpleField).getMaxLength(), ((TextField)simpleField).isAutoCompleted(), ((TextField)simpleField).isBarcodeReadable() && Build.VERSION.SDK_INT >= 22);
                            fieldPresenters.add(new TextFieldPresenter((TextField)simpleField, textHolder, history));
                        }
                        else if (simpleField instanceof NumericField) {
                            final SurveyDataView.SurveyAnswerHolder<BigDecimal> numericHolder = block.addNumericField(simpleField.getTitle());
                            fieldPresenters.add(new NumericFieldPresenter((NumericField)simpleField, numericHolder));
                        }
                        else if (simpleField instanceof ChoiceField) {
                            final SurveyDataView.SurveyAnswerHolder<String> choiceHolder = block.addChoiceField(simpleField.getTitle(), ((ChoiceField)simpleField).getValues());
                            fieldPresenters.add(new ChoiceFieldPresenter((ChoiceField)simpleField, choiceHolder));
                        }
                        else {
                            if (!(simpleField instanceof LocationField)) {
                                throw new UnsupportedOperationException(String.format("Field type %s is not supported", simpleField.getClass().getName()));
                            }
                            final SurveyDataView.SurveyAnswerHolder<GeoPosition> locationHolder = block.addLocationField(simpleField.getTitle(), ((LocationField)simpleField).isAutoCompleted());
                            fieldPresenters.add(new LocationFieldPresenter((LocationField)simpleField, locationHolder, history));
                        }
                    }
                }
                else if (titled instanceof PhotosField) {
                    final SurveyDataView.SurveyAnswerHolder<List<SurveyPhoto>> photosHolder = surveyDataView.addPhotosField(titled.getTitle(), ((PhotosField)titled).isAllowChoosePhotos());
                    fieldPresenters.add(new PhotosFieldPresenter((PhotosField)titled, photosHolder));
                }
                else {
                    if (!(titled instanceof TemplateField)) {
                        throw new UnsupportedOperationException(String.format("Container type %s is not supported", titled.getClass().getName()));
                    }
                    final SurveyDataView.SurveyAnswerHolder<List<JSONObject>> templateHolder = surveyDataView.addTemplateField(titled.getTitle());
                    fieldPresenters.add(new TemplateFieldPresenter((TemplateField)titled, templateHolder, history));
                }
            }
        }
        
        LayoutPresenter(final SurveyTemplate surveyTemplate, final JSONObject original, final SurveyHistory history) {
            // Root layout for a new survey: an empty shared photo list, photo ids starting at 1,
            // and no parent list.
            this(surveyTemplate.getContainers(), surveyTemplate.getName(), new ArrayList(), new IdCounter(1), history, false);
            this.bindTo(original, null);
        }
        
        LayoutPresenter(final SurveyTemplate surveyTemplate, final Survey response, final SurveyHistory history) {
            // Reopened survey: starts from the stored photos and numbers new photos after the
            // highest stored id, so stored ids 2 and 5 give a next id of 6.
            this(surveyTemplate.getContainers(), surveyTemplate.getName(), response.getPhotos(), new IdCounter(maxOrder(response.getPhotos()) + 1), history, true);
            this.bindTo(response.getPayload(), null);
        }
        
        /**
         * Loads every field from the JSON first, where a null object clears them all, and calls
         * onLoaded on each field only afterwards, so auto-fill sees the fully loaded state. A JSON
         * parse error is rethrown unchecked.
         */
        private void bindTo(final JSONObject original, final SurveyDataView.SurveyAnswerHolder<List<JSONObject>> childrenHolder) {
            this.original = original;
            this.childrenHolder = childrenHolder;
            try {
                for (final FieldPresenter fieldPresenter : this.fieldPresenters.values()) {
                    fieldPresenter.loadFrom(this.original);
                }
            }
            catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
            final Iterator<FieldPresenter> iterator = this.fieldPresenters.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onLoaded();
            }
            if (this.childrenHolder != null) {
                this.getDialog().setTitle(this.childrenHolder.getTitle());
            }
        }
        
        public <T extends FieldPresenter> T presenterFor(final SurveyDataView.SurveyAnswerHolder surveyAnswerHolder) {
            // Unchecked cast; returns null for a holder that belongs to no field of this page.
            return (T)this.fieldPresenters.get(surveyAnswerHolder);
        }
        
        /**
         * Loads only the fields whose names appear in the JSON and leaves the other answers as
         * entered. Used to copy the related answers stored with a history value.
         */
        private void applyChild(final JSONObject jsonObject) throws JSONException {
            for (final FieldPresenter fieldPresenter : this.fieldPresenters.values()) {
                if (jsonObject.has(fieldPresenter.field.getName())) {
                    fieldPresenter.loadFrom(jsonObject);
                }
            }
        }
        
        /**
         * Links one template field to its answer holder. loadFrom and saveTo convert between the
         * holder value and the JSON entry named after the field, and isValid enforces the required
         * flag.
         */
        public abstract class FieldPresenter<TField extends SurveyField, TVal>
        {
            public final TField field;
            final SurveyDataView.SurveyAnswerHolder<TVal> holder;
            
            protected void onLoaded() {
            }
            
            final void loadFrom(final JSONObject jsonObject) throws JSONException {
                // A missing key and JSON null both count as no value, and either one clears the
                // holder.
                final Object obj = (jsonObject == null || jsonObject.isNull(this.field.getName())) ? null : jsonObject.opt(this.field.getName());
                if (obj == null) {
                    this.holder.clear();
                }
                else {
                    this.holder.setValue(this.parse(obj));
                }
                // Clears any earlier validation message after every load.
                this.holder.showError(null);
            }
            
            public void saveTo(final JSONObject jsonObject) throws JSONException {
                // Stores the holder value as it is; the location, photos and template presenters
                // override this to write structured JSON.
                jsonObject.put(this.field.getName(), (Object)this.holder.getValue());
            }
            
            protected abstract TVal parse(final Object obj) throws JSONException;
            
            /**
             * A required field fails when isEmpty returns true. Subclasses widen what counts as
             * empty, for example an empty string or an empty list.
             */
            public boolean isValid() {
                if (this.field.isRequired() && this.isEmpty()) {
                    this.holder.showError(SurveyPresenter.this.resources.getString(R.string.survey_field_required));
                    return false;
                }
                return true;
            }
            
            public boolean isEmpty() {
                return this.holder.getValue() == null;
            }
            
            protected FieldPresenter(final TField field, final SurveyDataView.SurveyAnswerHolder<TVal> holder) {
                this.field = field;
                this.holder = holder;
            }
        }
        
        public class ChoiceFieldPresenter extends FieldPresenter<ChoiceField, String>
        {
            @Override
            protected String parse(final Object o) {
                if (o == null) {
                    return null;
                }
                return o.toString();
            }
            
            private ChoiceFieldPresenter(final ChoiceField choiceField, final SurveyDataView.SurveyAnswerHolder<String> surveyAnswerHolder) {
                super(choiceField, surveyAnswerHolder);
            }
        }
        
        public class NumericFieldPresenter extends FieldPresenter<NumericField, BigDecimal>
        {
            @Override
            protected BigDecimal parse(final Object o) {
                // Parses through the string form, so JSON numbers and numeric strings both work;
                // for example, the string "12.50" keeps scale 2. A non-numeric string throws
                // NumberFormatException.
                return (o != null) ? new BigDecimal(o.toString()) : null;
            }
            
            private NumericFieldPresenter(final NumericField numericField, final SurveyDataView.SurveyAnswerHolder<BigDecimal> surveyAnswerHolder) {
                super(numericField, surveyAnswerHolder);
            }
        }
        
        public class TextFieldPresenter extends FieldPresenter<TextField, String>
        {
            private final SurveyHistory history;
            
            @Override
            protected String parse(final Object o) {
                if (o == null) {
                    return null;
                }
                return o.toString();
            }
            
            /**
             * An empty string also counts as empty, so a required text field needs at least one
             * character.
             */
            @Override
            public boolean isEmpty() {
                final String value = this.holder.getValue();
                return value == null || value.isEmpty();
            }
            
            /**
             * Runs the required check first. After that, a positive max length limits the text: a
             * limit of 10 rejects an 11-character value. A limit of 0 or less means no limit.
             */
            @Override
            public boolean isValid() {
                if (!super.isValid()) {
                    return false;
                }
                final String value = this.holder.getValue();
                final int maxLength = this.field.getMaxLength();
                if (maxLength > 0 && value != null && value.length() > maxLength) {
                    this.holder.showError(SurveyPresenter.this.resources.getString(R.string.survey_text_too_long, new Object[] { maxLength }));
                    return false;
                }
                return true;
            }
            
            /**
             * Returns at most five history entries matching the typed text.
             */
            public Iterable<ChoiceItem> searchValues(final String s) {
                try {
                    return this.history.queryIndexedValues((SimpleField)this.field, s, 5);
                }
                catch (InvalidObjectException ex) {
                    throw new RuntimeException(ex);
                }
            }
            
            /**
             * Copies the chosen history value into this field and the value's stored payload into
             * the other fields of the same page. An unknown key changes nothing. Any failure,
             * including a missing payload, is rethrown unchecked.
             */
            public void applyValue(final ChoiceItem choiceItem) {
                try {
                    final FieldValueRecord value = this.history.queryIndexedValue((SimpleField)this.field, choiceItem.getKey());
                    if (value != null) {
                        this.holder.setValue((String)value.getValue());
                        final JSONObject payload = value.getPayload();
                        LayoutPresenter.this.applyChild(payload);
                    }
                }
                catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
            
            private TextFieldPresenter(final TextField textField, final SurveyDataView.SurveyAnswerHolder<String> surveyAnswerHolder, final SurveyHistory history) {
                super(textField, surveyAnswerHolder);
                this.history = history;
            }
        }
        
        /**
         * Holds a position answer that can be auto-filled from the device location, picked in the
         * LocationPresenter dialog or copied from history. subscription tracks a pending
         * auto-fill.
         */
        public class LocationFieldPresenter extends FieldPresenter<LocationField, GeoPosition>
        {
            private final SurveyHistory history;
            private Subscription subscription;
            
            /**
             * Every manual change calls this first, so the device location stops writing into the
             * field once the user has acted.
             */
            private synchronized void cancelLocationUpdates() {
                if (this.subscription != null) {
                    if (!this.subscription.isUnsubscribed()) {
                        this.subscription.unsubscribe();
                    }
                    this.subscription = null;
                }
            }
            
            /**
             * Writes an object with Latitude, Longitude and Description; Description is the
             * address in Address mode and null otherwise. org.json's put with a null value removes
             * the key, so an empty field, or a description outside Address mode, is simply absent.
             */
            @Override
            public void saveTo(final JSONObject jsonObject) throws JSONException {
                final GeoPosition geoPosition = this.holder.getValue();
                final boolean addressMode = this.field.getMode() == LocationField.Mode.Address;
                Object value = null;
                if (geoPosition != null) {
                    final JSONObject position = new JSONObject().put("Latitude", geoPosition.getLatitude()).put("Longitude", geoPosition.getLongitude());
                    Object description = value;
                    if (addressMode) {
                        description = geoPosition.getAddress();
                    }
                    value = position.put("Description", description);
                }
                jsonObject.put(this.field.getName(), value);
            }
            
            public void clearLocation() {
                this.cancelLocationUpdates();
                this.holder.clear();
            }
            
            public void resetLocation() {
                this.cancelLocationUpdates();
                final LocationPresenter locationPresenter = new LocationPresenter();
                locationPresenter.bindLocation(this);
                locationPresenter.showDialog();
            }
            
            @Override
            protected void onLoaded() {
                // Cancels any earlier subscription first, because bindTo can run again for the
                // same field.
                this.cancelLocationUpdates();
                super.onLoaded();
                // For auto-calculated fields, the location fills the field only if it is still
                // empty when the location arrives. In Address mode the location is
                // reverse-geocoded first, and a failed lookup sets the field to null.
                if (this.field.isAutoCalculated()) {
                    this.subscription = SurveyPresenter.this.locationObservable.doOnNext((rx.functions.Action1<Location>) location -> {
                        if (this.isEmpty()) {
                            if (this.field.getMode() == LocationField.Mode.Address) {
                                GeoPosition setValue = null;
                                try {
                                    setValue = SurveyPresenter.this.geoLookup.findRegion(location.getLatitude(), location.getLongitude());
                                }
                                catch (IOException ex) {
                                    Log.w("SurveyPresenter", "Could not get place for coordinates. " + ex.getMessage());
                                    ex.printStackTrace();
                                }
                                this.holder.setValue(setValue);
                            }
                            else {
                                this.holder.setValue(new GeoPosition(location.getLatitude(), location.getLongitude(), null));
                            }
                        }
                    }).subscribe();
                }
            }
            
            @Override
            protected GeoPosition parse(final Object o) {
                final JSONObject jsonObject = (JSONObject)o;
                // optDouble turns missing coordinates into NaN and optString turns a missing
                // description into an empty string. A value that is not a JSON object throws
                // ClassCastException.
                return new GeoPosition(jsonObject.optDouble("Latitude"), jsonObject.optDouble("Longitude"), jsonObject.optString("Description"));
            }
            
            Iterable<ChoiceItem> searchValues(final String s) {
                try {
                    return this.history.queryIndexedValues((SimpleField)this.field, s, 5);
                }
                catch (InvalidObjectException ex) {
                    throw new RuntimeException(ex);
                }
            }
            
            /**
             * Called from LocationPresenter.confirm. With a chosen history item, it also copies
             * that item's related answers into the page.
             */
            void applyValue(final GeoPosition geoPosition, final ChoiceItem choiceItem) {
                this.cancelLocationUpdates();
                this.holder.setValue(geoPosition);
                if (choiceItem != null) {
                    try {
                        final FieldValueRecord value = this.history.queryIndexedValue((SimpleField)this.field, choiceItem.getKey());
                        if (value != null) {
                            final JSONObject payload = value.getPayload();
                            LayoutPresenter.this.applyChild(payload);
                        }
                    }
                    catch (Exception ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
            
            private LocationFieldPresenter(final LocationField locationField, final SurveyDataView.SurveyAnswerHolder<GeoPosition> surveyAnswerHolder, final SurveyHistory history) {
                super(locationField, surveyAnswerHolder);
                this.history = history;
            }
        }
        
        /**
         * Stores photo ids in the JSON and resolves them against the layout tree's shared photo
         * list.
         */
        public class PhotosFieldPresenter extends FieldPresenter<PhotosField, List<SurveyPhoto>>
        {
            @Override
            protected List<SurveyPhoto> parse(final Object obj) throws JSONException {
                final JSONArray jsonArray = (JSONArray)obj;
                // uniqueIndex throws IllegalArgumentException if two shared photos have the same
                // id. An id with no matching photo adds null to the list, and a non-numeric entry
                // throws JSONException.
                final ImmutableMap<Integer, SurveyPhoto> uniqueIndex = Maps.uniqueIndex(LayoutPresenter.this.entries, SurveyPhoto::getId);
                final ArrayList<SurveyPhoto> list = new ArrayList<SurveyPhoto>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    list.add(uniqueIndex.get(jsonArray.getInt(i)));
                }
                return list;
            }
            
            public void viewPhoto(final SurveyPhoto choiceOption) {
                final PhotosPresenter photosPresenter = new PhotosPresenter();
                photosPresenter.bindPhotos(this.holder, choiceOption, LayoutPresenter.this.entries);
                photosPresenter.showDialog();
            }
            
            @Override
            public void saveTo(final JSONObject jsonObject) throws JSONException {
                final List list = this.holder.getValue();
                final JSONArray json = new JSONArray();
                if (list != null) {
                    final Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        json.put(((SurveyPhoto)iterator.next()).getId());
                    }
                }
                jsonObject.put(this.field.getName(), json);
            }
            
            /**
             * Each source is loaded through the file store, given the next id from the shared
             * counter, and added to both this field's list and the shared list. The holder's list
             * must already exist. An IOException stops the loop with the earlier photos already
             * added.
             */
            public void addPhotos(final Iterable<StreamSource> iterable) {
                final Iterator<StreamSource> iterator = iterable.iterator();
                while (iterator.hasNext()) {
                    try {
                        final StreamChannel image = SurveyPresenter.this.fileStore.load(iterator.next());
                        final SurveyPhoto choiceOption = new SurveyPhoto();
                        choiceOption.setId(LayoutPresenter.this.idCounter.next());
                        choiceOption.setImage(image);
                        this.holder.getValue().add(choiceOption);
                        LayoutPresenter.this.entries.add(choiceOption);
                    }
                    catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
            
            @Override
            public boolean isEmpty() {
                return this.holder.getValue() == null || this.holder.getValue().isEmpty();
            }
            
            private PhotosFieldPresenter(final PhotosField photosField, final SurveyDataView.SurveyAnswerHolder<List<SurveyPhoto>> surveyAnswerHolder) {
                super(photosField, surveyAnswerHolder);
            }
        }
        
        /**
         * Holds a repeated sub-form as a list of JSON objects. One child LayoutPresenter is
         * created up front and rebound for every add or edit.
         */
        public class TemplateFieldPresenter extends FieldPresenter<TemplateField, List<JSONObject>>
        {
            private LayoutPresenter layout;
            
            @Override
            protected List<JSONObject> parse(final Object obj) throws JSONException {
                final JSONArray array = (JSONArray)obj;
                final ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < array.length(); ++i) {
                    list.add(array.getJSONObject(i));
                }
                return list;
            }
            
            public void addItem() {
                // Binding to null clears the child page, so its save appends a new object to the
                // list.
                this.childLayout().bindTo(null, this.holder);
                this.childLayout().showDialog();
            }
            
            /**
             * Returns the item-title field's value as a string, or null when that field is absent
             * or JSON null.
             */
            public String getItemTitle(final JSONObject jsonObject) {
                Object opt;
                if (jsonObject.isNull(this.field.getItemTitleFieldName())) {
                    opt = null;
                }
                else {
                    opt = jsonObject.opt(this.field.getItemTitleFieldName());
                }
                if (opt == null) {
                    return null;
                }
                return String.valueOf(opt);
            }
            
            /**
             * List.remove uses equals, which is identity for JSONObject, so obj must be the exact
             * instance held in the list.
             */
            public void removeItem(final JSONObject obj) {
                ((List<JSONObject>)this.holder.getValue()).remove(obj);
            }
            
            public void editItem(final JSONObject original) {
                // Binding to the existing object makes the child page's save replace that entry in
                // place.
                this.childLayout().bindTo(original, this.holder);
                this.childLayout().showDialog();
            }
            
            @Override
            public void saveTo(final JSONObject jsonObject) throws JSONException {
                final List list = this.holder.getValue();
                final JSONArray json = new JSONArray();
                if (list != null) {
                    final Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        json.put(iterator.next());
                    }
                }
                jsonObject.put(this.field.getName(), json);
            }
            
            @Override
            public boolean isEmpty() {
                return this.holder.getValue() == null || this.holder.getValue().isEmpty();
            }
            
            private LayoutPresenter childLayout() {
                return this.layout;
            }
            
            private TemplateFieldPresenter(final TemplateField templateField, final SurveyDataView.SurveyAnswerHolder<List<JSONObject>> surveyAnswerHolder, final SurveyHistory history) {
                super(templateField, surveyAnswerHolder);
                // The child layout shares this layout's photo list and id counter, so photos added
                // inside an item get ids that are unique across the whole survey.
                this.layout = new LayoutPresenter(templateField.getContainers(), templateField.getTitle(), LayoutPresenter.this.entries, LayoutPresenter.this.idCounter, history, LayoutPresenter.this.isChild);
            }
        }
    }
    
    /**
     * Ties a presenter to one view dialog and registers it at construction, which is how
     * takePresenter finds it.
     */
    public abstract class BasePresenter<T extends SurveyView.SurveyDialog>
    {
        private final T dialog;
        
        protected final T getDialog() {
            return this.dialog;
        }
        
        /**
         * Asks the view to show this presenter's dialog.
         */
        void showDialog() {
            SurveyPresenter.this.view.showDialog(this.dialog);
        }
        
        protected BasePresenter(final T dialog) {
            this.dialog = dialog;
            // Registration happens inside the constructor, so a subclass is in the map before its
            // own constructor body has run.
            SurveyPresenter.this.registerPresenter(dialog, this);
        }
    }
}
