/*
 * Base for every template field, holding its id, name, title, required flag and optional master
 * field. SurveyTemplate fills the package-private back reference when the template is built.
 */
package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;

import java.io.Serializable;

/**
 * Base of all fields of a survey template
 */
public abstract class SurveyField implements Serializable {

    private static final long serialVersionUID = -5946514334509150288L;

    private final int _id;

    private final String _name;

    private final String _title;

    private final boolean _required;

    /**
     * May be null; PhotosField always passes null here.
     */
    private final SimpleField _masterField;

    /**
     * Null until a SurveyTemplate containing this field is constructed. That constructor throws if
     * it finds this already set, so one field instance can belong to only one template, once. It
     * is not transient, so serializing a field also serializes its template.
     */
    SurveyTemplate surveyTemplate;

    protected SurveyField(int id, String name, String title, boolean required, SimpleField masterField) {
        _id = id;
        _name = name;
        _title = title;
        _required = required;
        _masterField = masterField;
    }

    public int getId() {
        return _id;
    }

    public SimpleField getMasterField() {
        return _masterField;
    }

    public SurveyTemplate getSurveyTemplate() {
        return surveyTemplate;
    }

    public boolean isRequired() {
        return _required;
    }

    public String getName() {
        return _name;
    }

    public String getTitle() {
        return _title;
    }

}
