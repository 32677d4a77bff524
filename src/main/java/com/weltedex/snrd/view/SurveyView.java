/*
 * Survey screen contract: dialogs, progress and load or save errors, plus the answer form built
 * through nested views. SurveyDataView adds fields and blocks. Each field returns a
 * SurveyAnswerHolder typed to its answer, so values are later read, set, cleared or flagged with
 * errors through those holders. The photo and location pickers are dialogs too and share dismiss
 * and title from SurveyDialog. The location picker exchanges a GeoPoint and an address text.
 */
package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public interface SurveyView {
    void showDialog(SurveyDialog dialog);

    void showProgress(String message);

    void showLoadError(String message);

    void close();

    void showSaveError(String message);

    /**
     * Each of these getters returns a sub-view that is itself a SurveyDialog.
     */
    SurveyPhotoView getPhotoView();

    SurveyDataView getSurveyData();

    LocationPickerView getLocationPickerView();

    interface SurveyDataView extends SurveyDialog {
        SurveyAnswerHolder<List<SurveyPhoto>> addPhotosField(String title, boolean canAdd);

        /**
         * Returns a separate source, so fields added through it belong to the new block rather
         * than the top level.
         */
        SurveyAnswerSource addBlock(String title);

        SurveyAnswerHolder<List<JSONObject>> addTemplateField(String title);

        interface SurveyAnswerSource {
            SurveyAnswerHolder<BigDecimal> addNumericField(String title);

            SurveyAnswerHolder<String> addChoiceField(String title, Iterable<String> values);

            /**
             * maxLength caps the text entered; hasSuggestions offers earlier answers, isBarcode a
             * barcode scan.
             */
            SurveyAnswerHolder<String> addTextField(String title, int maxLength, boolean hasSuggestions, boolean isBarcode);

            SurveyAnswerHolder<GeoPosition> addLocationField(String title, boolean autoCompleted);
        }

        /**
         * Two-way binding for one answer: read, set or clear its value, and show one error message
         * (null hides it).
         */
        interface SurveyAnswerHolder<T> {
            T getValue();

            void setValue(T value);

            void showError(String value);

            void clear();

            String getTitle();
        }
    }

    interface SurveyPhotoView extends SurveyDialog {
        void showPhoto(StreamSource source);
    }

    /**
     * Base for every survey dialog: it can be dismissed and given a title.
     */
    interface SurveyDialog {
        void dismiss();

        void setTitle(String title);
    }

    interface LocationPickerView extends SurveyDialog {
        void setPoint(GeoPoint point);

        GeoPoint getPoint();

        String getAddress();

        void setAddress(String value);

        void showSnackbar(String value);

        void setDescriptionVisible(boolean visible);

        void setAutoCompleted(boolean autoCompleted);

        class GeoPoint {
            public final double latitude;
            public final double longitude;

            public GeoPoint(double latitude, double longitude) {
                this.latitude = latitude;
                this.longitude = longitude;
            }
        }
    }
}
