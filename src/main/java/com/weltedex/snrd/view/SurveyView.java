package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.ChoiceOption;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Survey screen. Each nested dialog exposes answer holders through which the view owns the answer
 * values and their error text.
 */
public interface SurveyView {
    void showDialog(SurveyDialog dialog);

    void showMessage(String message);

    void showError(String message);

    void close();

    void showWarning(String message);

    SurveyItemView getSurveyInput();

    SurveyDataView getSurveyData();

    SurveyQuestionView getSurveyQuestion();

    /**
     * Builds survey sections and answers; every add or load returns a holder for reading the
     * answer back and showing errors on it.
     */
    interface SurveyDataView extends SurveyDialog {
        SurveyAnswerHolder<List<ChoiceOption>> addChoices(String title, boolean flag);

        SurveyAnswerSource addSection(String title);

        SurveyAnswerHolder<List<JSONObject>> loadJson(String surveyName);

        interface SurveyAnswerSource {
            SurveyAnswerHolder<BigDecimal> loadAnswer(String surveyName);

            SurveyAnswerHolder<String> addOptionAnswer(String surveyName, Iterable<String> option);

            /**
             * maxLength caps the text entered; singleLine and numbersOnly restrict the input.
             */
            SurveyAnswerHolder<String> addTextAnswer(String surveyName, int maxLength, boolean singleLine, boolean numbersOnly);

            SurveyAnswerHolder<GeoPosition> addPositionAnswer(String surveyName, boolean zip);
        }

        /**
         * Two-way binding for one answer: read or set its value, and set or clear one error
         * message.
         */
        interface SurveyAnswerHolder<T> {
            T getValue();

            void setValue(T value);

            void setError(String value);

            void clearError();

            String getTitle();
        }
    }

    interface SurveyItemView extends SurveyDialog {
        void setSource(StreamSource source);
    }

    /**
     * Base for every survey dialog: it can be dismissed and can show an error.
     */
    interface SurveyDialog {
        void dismiss();

        void showError(String error);
    }

    interface SurveyQuestionView extends SurveyDialog {
        void setPoint(GeoPoint point);

        GeoPoint getPoint();

        String getText();

        void setText(String value);

        void setHint(String value);

        void setVisible(boolean visible);

        void setFound(boolean found);

        /**
         * Plain coordinate pair in degrees, latitude before longitude.
         */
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
