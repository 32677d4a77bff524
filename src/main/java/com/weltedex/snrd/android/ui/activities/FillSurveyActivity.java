/*
 * Hosts survey filling: the three layout factories return the inner views below, whose field
 * widgets pass user actions to the presenter, while the activity itself runs the camera, gallery
 * and barcode-scanner round trips for them. Each round trip stores a one-shot callback in a field,
 * starts an external activity with request code 1, 2 or 3, and onActivityResult matches that code,
 * delivers the result and clears the callback. The survey's answers survive re-creation as
 * presenter JSON written in onSaveInstanceState and read back in attachPresenter. Several setters
 * post their view changes with runOnUiThread, so they may be called from any thread.
 */
package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.util.ColorUtils;
import com.weltedex.snrd.android.util.Intents;
import com.weltedex.snrd.android.util.UriSurveyPhoto;
import com.weltedex.snrd.android.ui.widgets.FilterListAdapter;
import com.weltedex.snrd.android.ui.widgets.ResourceStringAdapter;
import com.weltedex.snrd.presentation.model.records.Record;
import com.weltedex.snrd.presenter.SurveyPresenter;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.weltedex.snrd.entities.model.surveys.fields.LocationField;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;
import org.json.JSONException;
import org.json.JSONObject;

public class FillSurveyActivity extends SurveyActivityBase {

    /**
     * One pending callback per external request: set just before startActivityForResult and
     * cleared in onActivityResult whatever the result code, so each fires at most once. They are
     * held only in memory and not in the saved state, so a result delivered to a re-created
     * activity finds them null and is dropped.
     */
    private Action1<StreamSource> photoCallback;
    private Action1<Iterable<StreamSource>> galleryCallback;
    private Action1<String> barcodeCallback;
    /**
     * Temporary file URI the camera writes into; non-null means a capture is in flight, which
     * requestCameraPhoto uses to refuse a second request.
     */
    private Uri pendingPhotoUri;

    /**
     * Turns each gallery URI into a photo source; a null URI maps to a null entry rather than
     * throwing. It is applied lazily through Iterables.transform, so every pass over the delivered
     * iterable builds new UriSurveyPhoto objects.
     */
    private final Function<Uri, StreamSource> photoFunction = new Function<Uri, StreamSource>() {
        @Override
        public StreamSource apply(Uri input) {
            return input == null ? null : new UriSurveyPhoto(FillSurveyActivity.this, input);
        }
    };

    @NonNull
    private IconDrawable createCloseIcon() {
        return new IconDrawable(this, MaterialCommunityIcons.mdi_close).sizeDp(24);
    }

    @NonNull
    @Override
    protected LocationPickerLayoutViewBase createLocationPickerLayout() {
        return new LocationPickerLayoutView();
    }

    @NonNull
    @Override
    protected PhotoLayoutViewBase createPhotoLayout() {
        return new PhotoMenuView();
    }

    @NonNull
    @Override
    protected SurveyLayoutViewBase createSurveyLayout() {
        return new SurveyLayoutView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes must match those passed to startActivityForResult in requestCameraPhoto
        // (1), requestGalleryPhotos (2) and requestBarcodeScan (3); any other code is left to the
        // superclass call above.
        switch (requestCode) {
            // camera photo
            case 1:
                // The camera result carries no photo data; the photo is the file at
                // pendingPhotoUri, so that URI is wrapped only when the capture succeeded.
                if (pendingPhotoUri != null && photoCallback != null) {
                    if (resultCode == RESULT_OK) {
                        photoCallback.call(new UriSurveyPhoto(FillSurveyActivity.this, pendingPhotoUri));
                    }
                }
                // Cleared even on cancel or failure so the next requestCameraPhoto call does not
                // throw.
                pendingPhotoUri = null;
                photoCallback = null;
                break;
            // photos picked from the gallery
            case 2:
                if (resultCode == RESULT_OK && data != null && galleryCallback != null) {
                    List<Uri> uris = new ArrayList<>();
                    // A single pick comes back in getData and a multi-selection in ClipData; when
                    // getData is set the clip items are ignored. If neither is set the callback
                    // still runs, with an empty iterable.
                    if (data.getData() != null) {
                        uris.add(data.getData());
                    }
                    else if (data.getClipData() != null) {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                            uris.add(data.getClipData().getItemAt(i).getUri());
                        }
                    }
                    galleryCallback.call(Iterables.transform(uris, photoFunction));
                }
                // Reset whatever the outcome, so a cancelled pick cannot receive a later result.
                galleryCallback = null;
                break;

            // barcode scanner
            case 3:
                if (resultCode == RESULT_OK && data != null && barcodeCallback != null) {
                    // The scanner returns its text under this extra key; a missing value skips the
                    // callback but still clears it below.
                    String barcodeData = data.getStringExtra("barcode_scanner_result");
                    if (barcodeData != null) {
                        barcodeCallback.call(barcodeData);
                    }
                }
                barcodeCallback = null;
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the presenter's whole survey state as a JSON string under SurveyData, the key
        // attachPresenter reads. If serialising fails the error is reported and logged and the key
        // is left out, so restore takes the superclass path instead of failing.
        try {
            outState.putString("SurveyData", this.presenter.toJson().toString());
        }
        catch (JSONException e) {
            this.surveyLogger.reportSaveError(e);
            Log.e(FillSurveyActivity.class.getSimpleName(), "Error during saving survey data:");
            e.printStackTrace();
        }
    }

    /**
     * The callback is stored before the picker starts so it is in place when onActivityResult runs
     * with code 2. A new call replaces any callback still waiting.
     */
    private synchronized void requestGalleryPhotos(@NonNull  Action1<Iterable<StreamSource>> callback) {
        Intent intent = Intents.createPickImageIntent(true);
        galleryCallback = callback;
        startActivityForResult(intent, 2);
    }

    /**
     * Starts BarcodeScannerActivity, whose result comes back through case 3 of onActivityResult;
     * as with the gallery, a second call overwrites a waiting callback.
     */
    private synchronized void requestBarcodeScan(@NonNull Action1<String> callback) {
        Intent intent = new Intent(this, BarcodeScannerActivity.class);
        barcodeCallback = callback;
        startActivityForResult(intent, 3);
    }

    /**
     * Chooses among restore paths: with no saved state the superclass attaches with null; with
     * saved state but a null or empty SurveyData the superclass gets the bundle; otherwise the
     * presenter is bound straight to the parsed JSON. For example, a bundle whose SurveyData is
     * malformed JSON reaches the catch, is reported, and falls back to the superclass with the
     * bundle.
     */
    @Override
    protected void attachPresenter(SurveyPresenter presenter, Record r, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            super.attachPresenter(presenter, r, null);
            return;
        }

        String surveyData = savedInstanceState.getString("SurveyData");
        if (TextUtils.isEmpty(surveyData)) {
            super.attachPresenter(presenter, r, savedInstanceState);
            return;
        }

        try {
            presenter.bind(this, r, new JSONObject(surveyData));
        }
        catch (JSONException e) {
            this.surveyLogger.reportRestoreError(e);
            Log.e(FillSurveyActivity.class.getSimpleName(), "Error during restore survey data:");
            e.printStackTrace();
            super.attachPresenter(presenter, r, savedInstanceState);
        }
    }

    /**
     * Allows one capture at a time: a call while pendingPhotoUri is set throws
     * IllegalStateException. The temp URI is assigned in the same expression that passes it to
     * createCameraIntent, so the intent and case 1 use the same URI; when no intent can be built
     * both fields are reset and the callback is never called.
     */
    private synchronized void requestCameraPhoto(@NonNull Action1<StreamSource> callback) {
        if (pendingPhotoUri != null) {
            throw new IllegalStateException("Photo acquiring collision. Photo already requested.");
        }
        Intent intent = Intents.createCameraIntent(this, pendingPhotoUri = Intents.getTempImageUri(this));

        if (intent != null) {
            photoCallback = callback;
            startActivityForResult(intent, 1);
        } else {
            pendingPhotoUri = null;
            photoCallback = null;
        }
    }

    /**
     * Menu for a shown photo, with a single delete action that asks the presenter to remove the
     * photo.
     */
    private class PhotoMenuView extends PhotoLayoutViewBase {
        @Override
        public void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.fill_photo_menu, menu);

            // The theme colour is applied in two parts: OR-ing 0xFF000000 gives an opaque RGB, and
            // alpha() restores its original transparency. For example, 0x8A000000 yields colour
            // 0xFF000000 with alpha 138.
            int themeTint = ColorUtils.getThemeColor(getContext(), android.R.attr.textColorSecondary);

            IconDrawable deleteIcon = new IconDrawable(getContext(), MaterialCommunityIcons.mdi_delete)
                    .color(0xFF000000 | themeTint)
                    .alpha(Color.alpha(themeTint))
                    .actionBarSize();

            menu.findItem(R.id.fill_photo_menu_delete).setIcon(deleteIcon);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            if (item.getItemId() == R.id.fill_photo_menu_delete) {
                getPresenter().deletePhoto();
                return true;
            }
            return super.onMenuItemSelected(item);
        }
    }

    /**
     * Map screen for choosing a location, with an address box that can suggest addresses through
     * the presenter.
     */
    class LocationPickerLayoutView extends LocationPickerLayoutViewBase {
        @BindView(R.id.description) AutoCompleteTextView descriptionView;

        LocationPickerLayoutView() {
            super(R.layout.layout_fill_location_picker);
            // Binds descriptionView against the view the base constructor inflated from
            // layout_fill_location_picker; this must happen before any method here touches
            // descriptionView.
            ButterKnife.bind(this, view);
        }


        @Override
        protected void configureActionBar(@NonNull androidx.appcompat.app.ActionBar actionBar) {
            super.configureActionBar(actionBar);
            actionBar.setHomeAsUpIndicator(createCloseIcon());
        }

        @Override
        protected void onMapClick(LatLng latLng) {
            super.onMapClick(latLng);
            this.setMarker(latLng);
            getPresenter().lookupAddress();
        }

        @Override
        public void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.fill_map_menu, menu);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem item) {
            // Apply confirms the picked location here, while the apply item of the same menu saves
            // the whole survey in SurveyLayoutView.
            if (item.getItemId() == R.id.fill_menu_apply) {
                getPresenter().confirm();
                return true;
            }
            return super.onMenuItemSelected(item);
        }

        /**
         * Posted to the UI thread, so a call from any thread reaches the view there.
         */
        @Override
        public void setAddress(final String description) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    descriptionView.setText(description);
                }
            });
        }

        /**
         * When shown, the address box gets a suggestion adapter that queries the presenter's
         * address search as the user types and hands a picked suggestion to selectAddress; when
         * hidden, both adapter and click listener are removed.
         */
        @Override
        public void setDescriptionVisible(boolean visible) {
            super.setDescriptionVisible(visible);
            if (visible) {
                final FilterListAdapter suggestionsAdapter = new FilterListAdapter(getLayoutInflater(), R.layout.layout_span_list_item) {
                    @Override
                    protected void bindView(int position, View view) {
                        TextView findTextView = view.findViewById(R.id.title);
                        findTextView.setText(this.resultToText(this.getItem(position)));
                    }

                    @Override
                    protected Iterable<ChoiceItem> filterItems(CharSequence text) {
                        // A null constraint yields null instead of running a search.
                        return text != null ?
                                getPresenter().searchAddresses(text.toString()) :
                                null;
                    }

                    @NonNull
                    @Override
                    protected CharSequence resultToText(Object object) {
                        // Suggestion items must hold a GeoPosition value, or this cast throws; the
                        // text shown is its address.
                        GeoPosition p = (GeoPosition) ((ChoiceItem) object).getValue();
                        return p.getAddress();
                    }
                };
                descriptionView.setAdapter(suggestionsAdapter);
                descriptionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ChoiceItem item = (ChoiceItem) suggestionsAdapter.getItem(position);
                        getPresenter().selectAddress(item);
                    }
                });
            } else {
                descriptionView.setAdapter(null);
                descriptionView.setOnItemClickListener(null);
            }
        }

        /**
         * Suggestions come from the field's earlier answers, which only an auto-completed field
         * keeps; for any other field the adapter setDescriptionVisible attached is taken off.
         */
        @Override
        public void setAutoCompleted(boolean autoCompleted) {
            if (!autoCompleted) {
                descriptionView.setAdapter(null);
                descriptionView.setOnItemClickListener(null);
            }
        }

        @Override
        public String getAddress() {
            Editable editable = descriptionView.getText();
            return editable != null ? editable.toString() : null;
        }
    }

    /**
     * Survey form for filling in answers: each create method builds the matching field widget into
     * the given group, and the apply menu item saves the survey.
     */
    class SurveyLayoutView extends SurveyLayoutViewBase {
        @Override
        public void inflateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.fill_map_menu, menu);
        }

        @Override
        protected PhotosFieldViewBase createPhotosField(ViewGroup viewGroup, String title, boolean allowCameraPhotos) {
            return new PhotosFieldView(getLayoutInflater(), viewGroup, title, allowCameraPhotos);
        }

        @Override
        protected TemplateFieldViewBase createTemplateField(ViewGroup viewGroup, String title) {
            return new TemplateFieldView(getLayoutInflater(), viewGroup, title);
        }

        @Override
        protected void configureActionBar(@NonNull androidx.appcompat.app.ActionBar actionBar) {
            super.configureActionBar(actionBar);
            actionBar.setHomeAsUpIndicator(createCloseIcon());
        }

        @Override
        protected SurveyLayoutViewBase.FieldViewBase<String, SurveyPresenter.LayoutPresenter.TextFieldPresenter> createTextField(ViewGroup viewGroup, String title, int maxLength, boolean hasSuggestions, boolean isBarcode) {
            return new TextFieldView(getLayoutInflater(), viewGroup, title, maxLength, hasSuggestions, isBarcode);
        }

        @Override
        protected SurveyLayoutViewBase.FieldViewBase<BigDecimal, SurveyPresenter.LayoutPresenter.NumericFieldPresenter> createDecimalField(ViewGroup viewGroup, String title) {
            return new NumericFieldView(getLayoutInflater(), viewGroup, title);
        }

        @Override
        protected SurveyLayoutViewBase.FieldViewBase<GeoPosition, SurveyPresenter.LayoutPresenter.LocationFieldPresenter> createSurveyField(ViewGroup viewGroup, String title, boolean autoCompleted) {
            return new LocationFieldView(getLayoutInflater(), viewGroup, title);
        }

        @Override
        protected SurveyLayoutViewBase.FieldViewBase<String, SurveyPresenter.LayoutPresenter.ChoiceFieldPresenter> createSelectField(ViewGroup viewGroup, String title, Iterable<String> items) {
            return new ChoiceFieldView(getLayoutInflater(), viewGroup, title, items);
        }

        @Override
        public boolean onMenuItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.fill_menu_apply) {
                getPresenter().save();
                return true;
            }
            return super.onMenuItemSelected(item);
        }


        /**
         * Single-choice answer shown as a spinner over the given items, with its own error line
         * under it.
         */
        class ChoiceFieldView extends FieldViewBase<String, SurveyPresenter.LayoutPresenter.ChoiceFieldPresenter> {
            private final ResourceStringAdapter adapter;

            @BindView(R.id.title) TextView titleView;
            @BindView(R.id.spinner) AppCompatSpinner spinner;
            @BindView(R.id.error_text_view) TextView errorTextView;

            ChoiceFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title, Iterable<String> items) {
                super();

                View view = layoutInflater.inflate(R.layout.layout_fill_choice_field, viewGroup, false);
                viewGroup.addView(view);
                ButterKnife.bind(this, view);

                titleView.setText(title);

                // The cast requires items to be a List at run time; any other Iterable throws
                // ClassCastException here.
                List<String> itemList = (List<String>) items;
                adapter = new ResourceStringAdapter(layoutInflater.getContext(),
                        R.layout.layout_span_select_item,
                        R.id.select_item_text,
                        R.id.dot,
                        R.layout.layout_span_select_item_dropdown,
                        itemList);

                spinner.setAdapter(adapter);
                // Any selection change, or losing the selection, clears a shown error.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        showError(null);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        showError(null);
                    }
                });
            }

            @Override
            public void showError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorTextView.setText(message);
                        if (message != null && !message.isEmpty()) {
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                        else {
                            errorTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            @Override
            public void setValue(final String value) {
                // A null value selects the first item; otherwise the position comes from the
                // adapter's indexOf.
                spinner.setSelection(value != null ? adapter.indexOf(value) : 0);
            }

            @Override
            public String getTitle() {
                CharSequence cs = this.titleView.getText();
                return cs != null ? cs.toString() : null;
            }

            @Override
            public String getValue() {
                // Returns the selected item, or null when the spinner has no selection.
                return (String) this.spinner.getSelectedItem();
            }
        }

        /**
         * Read-only location answer with clear and edit buttons; the value lives in position and
         * is rendered as text in refreshText.
         */
        class LocationFieldView extends FieldViewBase<GeoPosition, SurveyPresenter.LayoutPresenter.LocationFieldPresenter> {
            /**
             * Current answer; null means nothing chosen and is shown as the select-area hint.
             */
            private GeoPosition position;

            @BindView(R.id.title) TextView titleView;
            @BindView(R.id.text) TextView textView;
            @BindView(R.id.error_text_view) TextView errorTextView;

            LocationFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title) {
                super();

                View view = layoutInflater.inflate(R.layout.layout_fill_location_field, viewGroup, false);
                viewGroup.addView(view);
                ButterKnife.bind(this, view);

                titleView.setText(title);

                // Runs while position is still null, so the first render shows the hint without
                // needing the presenter.
                refreshText();
            }

            private void refreshText() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(position == null) {
                            textView.setText(R.string.hint_select_area);
                        }
                        else {
                            // The field's mode decides the text: Address shows the stored address,
                            // any other mode the coordinates with six decimals in the default
                            // locale, e.g. 52.2297 and 21.0122 become "52.229700, 21.012200", or
                            // "52,229700, 21,012200" in a locale with a decimal comma.
                            LocationField.Mode mode = getPresenter().field.getMode();
                            String text = mode == LocationField.Mode.Address
                                    ? position.getAddress()
                                    : String.format(Locale.getDefault(), "%.6f, %.6f", position.getLatitude(), position.getLongitude());
                            textView.setText(text);
                        }
                    }
                });

            }

            @Override
            public void setValue(GeoPosition value) {
                showError(null);
                this.position = value;
                refreshText();
            }

            @Override
            public String getTitle() {
                CharSequence cs = this.titleView.getText();
                return cs != null ? cs.toString() : null;
            }

            @OnClick(R.id.clear)
            void onClearClick() {
                // Both buttons clear the error first; clearing and re-picking the location are
                // then left to the presenter.
                showError(null);
                getPresenter().clearLocation();
            }

            @OnClick(R.id.edit)
            void onEditClick() {
                showError(null);
                getPresenter().resetLocation();
            }

            @Override
            public GeoPosition getValue() {
                return this.position;
            }

            @Override
            public void showError(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        errorTextView.setText(message);
                        if (message != null && !message.isEmpty()) {
                            errorTextView.setVisibility(View.VISIBLE);
                        }
                        else {
                            errorTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }

        /**
         * Decimal input in a TextInputLayout whose hint doubles as the field title returned by
         * getTitle.
         */
        class NumericFieldView extends FieldViewBase<BigDecimal, SurveyPresenter.LayoutPresenter.NumericFieldPresenter> {
            @BindView(R.id.input_layout) TextInputLayout textInputLayout;
            @BindView(R.id.text) TextView textView;

            NumericFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title) {
                super();

                View view = layoutInflater.inflate(R.layout.layout_fill_numeric_field, viewGroup, false);
                viewGroup.addView(view);
                ButterKnife.bind(this, view);

                textInputLayout.setHint(title);
                textInputLayout.setErrorEnabled(true);

                // Typing clears the error, so a correction hides the old message at once.
                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        textInputLayout.setError(null);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }

            @Override
            public void setValue(final BigDecimal value) {
                // Uses BigDecimal.toString, which can give exponent notation: a value built from
                // "1E+3" shows as "1E+3", not 1000.
                textView.setText(value != null ? value.toString() : null);
            }

            @Override
            public String getTitle() {
                CharSequence cs = this.textInputLayout.getHint();
                return cs != null ? cs.toString() : null;
            }

            @Override
            public void showError(final String message) {
                // Unlike the choice and location fields, this sets the error on the calling thread
                // without posting.
                textInputLayout.setError(message);
            }

            @Override
            public BigDecimal getValue() {
                CharSequence cs = this.textView.getText();
                // Empty text gives null; any other text must parse as a BigDecimal, so "1,5" or a
                // lone "-" throws NumberFormatException to the caller.
                return cs == null || cs.toString().isEmpty() ? null : new BigDecimal(cs.toString());
            }
        }

        /**
         * Free-text input with an optional length counter, barcode button and answer suggestions.
         */
        class TextFieldView extends FieldViewBase<String, SurveyPresenter.LayoutPresenter.TextFieldPresenter> {
            @BindView(R.id.input_layout) TextInputLayout textInputLayout;
            @BindView(R.id.text) AutoCompleteTextView textView;
            @BindView(R.id.start_barcode_scanner_imb) ImageButton startBarcodeScannerImageButton;

            TextFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title,
                          int maxLength, boolean hasSuggestions, boolean isBarcode) {
                super();

                View view = layoutInflater.inflate(R.layout.layout_fill_input_field, viewGroup, false);
                viewGroup.addView(view);
                ButterKnife.bind(this, view);

                textInputLayout.setHint(title);
                textInputLayout.setErrorEnabled(true);
                // The counter shows only for a positive maxLength, e.g. 40 shows n/40, while 0 or
                // less hides it; setCounterMaxLength only drives that display.
                textInputLayout.setCounterEnabled(maxLength > 0);
                if (maxLength > 0) {
                    textInputLayout.setCounterMaxLength(maxLength);
                }

                textView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        textInputLayout.setError(null);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });

                // GONE rather than INVISIBLE, so a non-barcode field leaves no gap for the button.
                startBarcodeScannerImageButton.setVisibility(isBarcode ? View.VISIBLE : View.GONE);

                // Suggestions come from the presenter's searchValues, and a picked suggestion is
                // also passed to applyValue.
                if (hasSuggestions) {
                    final FilterListAdapter suggestionsAdapter = new FilterListAdapter(getLayoutInflater(), R.layout.layout_span_list_item) {
                        @Override
                        protected void bindView(int position, View view) {
                            TextView findTextView = view.findViewById(R.id.title);
                            findTextView.setText(this.resultToText(this.getItem(position)));
                        }

                        @Override
                        protected Iterable<ChoiceItem> filterItems(CharSequence text) {
                            return text != null ? getPresenter().searchValues(text.toString()) : null;
                        }

                        @NonNull
                        @Override
                        protected CharSequence resultToText(Object object) {
                            // Suggestion values must be CharSequences; anything else fails this
                            // cast.
                            return (CharSequence) (((ChoiceItem) object).getValue());
                        }
                    };
                    textView.setAdapter(suggestionsAdapter);
                    textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ChoiceItem item = (ChoiceItem) suggestionsAdapter.getItem(position);
                            getPresenter().applyValue(item);
                        }
                    });
                }
            }

            @Override
            public void setValue(final String value) {
                textView.setText(value);
            }

            @Override
            public String getTitle() {
                CharSequence cs = textInputLayout.getHint();
                return cs != null ? cs.toString() : null;
            }

            @OnClick(R.id.start_barcode_scanner_imb)
            void onBarcodeScannerClick() {
                // The scan result arrives later through case 3 of onActivityResult and replaces
                // the whole text via setValue.
                FillSurveyActivity.this.requestBarcodeScan(this::setValue);
            }

            @Override
            public void showError(final String message) {
                textInputLayout.setError(message);
            }

            @Override
            public String getValue() {
                Editable editable = this.textView.getText();
                return editable != null ? editable.toString() : null;
            }
        }


        class PhotosFieldView extends PhotosFieldViewBase {
            PhotosFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title, boolean allowCameraPhotos) {
                super(layoutInflater, viewGroup, title, true, allowCameraPhotos);
            }

            @Override
            void onAddPhotoClick() {
                super.onAddPhotoClick();
                // The camera request is run through requirementsManager rather than called directly.
                FillSurveyActivity.this.requirementsManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        FillSurveyActivity.this.requestCameraPhoto(new Action1<StreamSource>() {
                            @Override
                            public void call(StreamSource value) {
                                // The single captured photo is wrapped in a one-element set so
                                // camera and gallery photos share addPhotos.
                                getPresenter().addPhotos(Collections.singleton(value));
                            }
                        });
                    }
                }, true);
            }

            @Override
            void onChooseClick() {
                super.onChooseClick();
                // No requirementsManager step here, unlike the camera path; the picked photos
                // reach addPhotos as the lazy iterable built with photoFunction.
                FillSurveyActivity.this.requestGalleryPhotos(new Action1<Iterable<StreamSource>>() {
                    @Override
                    public void call(Iterable<StreamSource> value) {
                        getPresenter().addPhotos(value);
                    }
                });
            }
        }

        /**
         * Repeating group of items: add asks the presenter for a new item, and each row's delete
         * removes its own item.
         */
        class TemplateFieldView extends TemplateFieldViewBase {
            TemplateFieldView(LayoutInflater layoutInflater, ViewGroup viewGroup, String title) {
                super(layoutInflater, viewGroup, title, true);
            }

            @Override
            void onAddClick() {
                super.onAddClick();
                getPresenter().addItem();
            }

            @NonNull
            @Override
            protected TemplateItemHolderBase createItemHolder(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
                return new TemplateItemHolder(layoutInflater, viewGroup);
            }


            private class TemplateItemHolder extends TemplateItemHolderBase {
                protected TemplateItemHolder(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup) {
                    super(layoutInflater, viewGroup, true);
                }

                @Override
                void onDeleteClick() {
                    super.onDeleteClick();
                    // TemplateFieldView.this selects the field's presenter, which is given this
                    // row's own item to remove.
                    TemplateFieldView.this.getPresenter().removeItem(this.getItem());
                }
            }
        }
    }
}
