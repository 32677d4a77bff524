/*
 * Text field with a length limit and flags for auto-completion and barcode input. The values are
 * stored as given, with no range check on the maximum length.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

import com.weltedex.snrd.entities.model.surveys.AutoCompletable;

/**
 * One or many line string field
 */
public class TextField extends SimpleField implements AutoCompletable {

    private static final long serialVersionUID = 5700769456440966495L;

    /**
     * Stored as passed; nothing here rejects zero or negative values.
     */
    private final int _maxLength;

    private final boolean _isAutoCompleted;

    /**
     * Independent of _isAutoCompleted; both may be true.
     */
    private final boolean _isBarcodeReadable;

    public TextField(int id, String name, String title, boolean required, int maxLength, boolean autoCompleted, boolean barcodeReadable, SimpleField masterField) {
        super(id, name, title, required, masterField);
        _maxLength = maxLength;
        _isAutoCompleted = autoCompleted;
        _isBarcodeReadable = barcodeReadable;
    }

    @Override
    public boolean isAutoCompleted() {
        return _isAutoCompleted;
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public boolean isBarcodeReadable() {
        return _isBarcodeReadable;
    }

}
