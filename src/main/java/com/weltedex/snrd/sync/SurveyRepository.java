/*
 * Declares a survey repository that also acts as a sync step: it loads a history for a survey,
 * streams surveys that match a specification, streams template labels, and saves drafts.
 * SurveyHistory wraps one template and looks up stored values of auto-completed fields. Its final
 * query methods first check the field against the template and only then call the abstract load
 * methods that subclasses supply, so no subclass can bypass the check.
 */
package com.weltedex.snrd.sync;

import com.weltedex.snrd.errors.ServiceException;
import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.sync.impl.SyncStepBase;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.surveys.AutoCompletable;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.surveys.Survey;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.weltedex.snrd.entities.model.surveys.fields.values.FieldValueRecord;

import java.io.IOException;
import java.io.InvalidObjectException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public abstract class SurveyRepository extends SyncStepBase {
    /**
     * Subclasses provide the lookups and the restore step, and the public entry points stay fixed.
     */
    public static abstract class SurveyHistory {
        private final SurveyTemplate template;

        protected SurveyHistory(SurveyTemplate template) {
            this.template = template;
        }

        public SurveyTemplate getTemplate() {
            return template;
        }

        /**
         * Results are at most limit choice items that match query; the field is validated before
         * loadIndexedValues runs.
         */
        public final Iterable<ChoiceItem> queryIndexedValues(SimpleField field, String query, int limit)
                throws InvalidObjectException {
            checkIndexed(field);

            return loadIndexedValues(field, query, limit);
        }

        /**
         * Looks up one stored value by its id, after the same field check as the multi-value
         * query.
         */
        public final FieldValueRecord queryIndexedValue(SimpleField field, long fieldValueId)
                throws InvalidObjectException {
            checkIndexed(field);

            return loadIndexedValue(field, fieldValueId);
        }

        /**
         * Delegates to onRestore, and any JSONException passes straight through to the caller.
         */
        public final void restoreFrom(JSONObject archive) throws JSONException {
            onRestore(archive);
        }

        // The field must belong to this history's template and be an auto-completed field
        private void checkIndexed(SimpleField field) throws InvalidObjectException {
            // Templates are compared by id, not by reference, so a field whose template has the
            // same id passes the check.
            if (field.getSurveyTemplate().getId() != template.getId()) {
                throw new InvalidObjectException("Survey field is not belong to Survey Template of the SurveyHistoryProvider");
            }

            // The field must implement AutoCompletable and also report isAutoCompleted; failing
            // either condition throws.
            if (!(field instanceof AutoCompletable) || !((AutoCompletable) field).isAutoCompleted()) {
                throw new InvalidObjectException("Survey field is not indexed, because it is not CompletableField and not CompletableField.isAutoCompleted().");
            }
        }

        protected abstract FieldValueRecord loadIndexedValue(SimpleField field, long entryId);

        protected abstract Iterable<ChoiceItem> loadIndexedValues(SimpleField field, String query, int limit);

        protected abstract void onRestore(JSONObject archive) throws JSONException;
    }

    public abstract SurveyHistory loadHistory(long surveyId) throws ServiceException, IOException, ClassNotFoundException;

    public abstract Observable<Survey> observeSurveys(Specification<Survey> spec);

    public abstract Observable<IdentifiedLabel> observeTemplates();

    public abstract void saveSurvey(Survey surveyDraft) throws WrappedException, ServiceException, IOException, ClassNotFoundException, CloneNotSupportedException, JSONException;
}
