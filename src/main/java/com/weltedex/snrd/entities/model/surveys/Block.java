/*
 * Groups simple fields under one title so a template can list them as one container. The template
 * walk reads the fields from getFields. Only SimpleField instances fit, so a TemplateField cannot
 * sit inside a block.
 */
package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;

/**
 * Block joins together simple fields under common title
 */
public class Block implements Titled {

    private static final long serialVersionUID = 501689129831658084L;

    private final String _title;

    private final Iterable<SimpleField> _fields;

    public Block(String name, Iterable<SimpleField> fields) {
        _title = name;
        _fields = fields;
    }

    public Iterable<SimpleField> getFields() {
        return _fields;
    }

    @Override
    public String getTitle() {
        return _title;
    }

}
