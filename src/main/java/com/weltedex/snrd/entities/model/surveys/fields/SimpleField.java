/*
 * Abstract base for single-value fields. It is not Titled, so these fields reach a template only
 * inside a Block, and it is the type every master field must have.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

import com.weltedex.snrd.entities.model.surveys.SurveyField;

/**
 * Field which contain simple, usually non-container value
 */
public abstract class SimpleField extends SurveyField {

    private static final long serialVersionUID = 2799047925889895518L;

    protected SimpleField(int id, String name, String title, boolean required, SimpleField masterField) {
        super(id, name, title, required, masterField);
    }

}
