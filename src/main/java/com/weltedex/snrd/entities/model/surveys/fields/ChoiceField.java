/*
 * Simple field whose answer is picked from a fixed sequence of strings. The sequence is stored as
 * given.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

/**
 * Choose a predefined value
 */
public class ChoiceField extends SimpleField {

    private static final long serialVersionUID = -4244681838366992115L;

    private final Iterable<String> _values;

    public ChoiceField(int id, String name, String title, boolean required, Iterable<String> values, SimpleField masterField) {
        super(id, name, title, required, masterField);
        _values = values;
    }

    public Iterable<String> getValues() {
        return _values;
    }

}
