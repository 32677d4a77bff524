/*
 * Abstract base for fields that hold several values. It implements Titled through the getTitle
 * inherited from SurveyField, so it can sit directly in a template's container list without a
 * Block.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

import com.weltedex.snrd.entities.model.surveys.SurveyField;
import com.weltedex.snrd.entities.model.surveys.Titled;

/**
 * Represents field which can be instantiated into multiple values
 */
public abstract class ListField extends SurveyField implements Titled {

    private static final long serialVersionUID = -5379526412985820661L;

    protected ListField(int id, String name, String title, boolean required, SimpleField masterField) {
        super(id, name, title, required, masterField);
    }

}
