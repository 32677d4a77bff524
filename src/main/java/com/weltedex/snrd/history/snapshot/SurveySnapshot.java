package com.weltedex.snrd.history.snapshot;

import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;

/**
 * Immutable holder pairing changed templates with deleted ones; the iterables are stored as
 * given, not copied.
 */
public class SurveySnapshot {
    /**
     * The id and timestamp of a deleted template; the constructor checks neither.
     */
    public static class DeletedTemplate {
        public final long id, timestamp;

        public DeletedTemplate(long id, long timestamp) {
            this.id = id;
            this.timestamp = timestamp;
        }
    }

    public final Iterable<SurveyTemplate> templates;
    public final Iterable<DeletedTemplate> deletedTemplates;

    public SurveySnapshot(Iterable<SurveyTemplate> templates, Iterable<DeletedTemplate> deletedTemplates) {
        this.templates = templates;
        this.deletedTemplates = deletedTemplates;
    }
}
