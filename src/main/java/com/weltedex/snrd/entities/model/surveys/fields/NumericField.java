/*
 * Simple field holding a number, with no extra settings beyond those of SurveyField.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

/**
 * Field holding a numeric value
 */
public class NumericField extends SimpleField {

    private static final long serialVersionUID = 7654520754134080534L;

    public NumericField(int id, String name, String title, boolean required, SimpleField masterField) {
        super(id, name, title, required, masterField);
    }

}
