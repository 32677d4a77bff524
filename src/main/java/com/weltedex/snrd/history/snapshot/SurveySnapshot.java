package com.weltedex.snrd.history.snapshot;

import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;

/**
 * Immutable holder pairing templates with time spans; the iterables are stored as given, not
 * copied.
 */
public class SurveySnapshot {
    /**
     * A start/end pair of longs; the constructor does not check that start is at most end.
     */
    public static class Span {
        public final long start, end;

        public Span(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    public final Iterable<SurveyTemplate> templates;
    public final Iterable<Span> spans;

    public SurveySnapshot(Iterable<SurveyTemplate> templates, Iterable<Span> spans) {
        this.templates = templates;
        this.spans = spans;
    }
}
