/*
 * Simple field for a point given as coordinates or as an address. Flags say whether the value is
 * filled automatically or offered for auto-completion.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

import com.weltedex.snrd.entities.model.surveys.AutoCompletable;

/**
 * Record point location represented as coordinates or as string address.
 */
public class LocationField extends SimpleField implements AutoCompletable {

    private static final long serialVersionUID = -1205277297553221202L;

    public static enum Mode {

        Coordinates, Address

    }

    /**
     * Used only as the field initializer; the constructor always overwrites it.
     */
    public final static Mode DEFAULT_MODE = Mode.Address;


    /**
     * Replaced by the mode constructor argument, so a null argument makes getMode return null
     * rather than this default.
     */
    private Mode _mode = DEFAULT_MODE;

    private final boolean _autoCalculated;

    /**
     * Kept separate from _autoCalculated, so a field can be auto-completed without being
     * auto-calculated, or the reverse.
     */
    private final boolean _autoCompleted;

    public LocationField(int id, String name, String title, boolean required, boolean autoCalculated, boolean autoCompleted, Mode mode, SimpleField masterField) {
        super(id, name, title, required, masterField);
        _mode = mode;
        _autoCalculated = autoCalculated;
        _autoCompleted = autoCompleted;
    }

    @Override
    public boolean isAutoCompleted() {
        return _autoCompleted;
    }

    /**
     * Ways of location input
     */
    public Mode getMode() {
        return _mode;
    }

    /**
     * Whether location should be determined automatically
     */
    public boolean isAutoCalculated() {
        return _autoCalculated;
    }

}
