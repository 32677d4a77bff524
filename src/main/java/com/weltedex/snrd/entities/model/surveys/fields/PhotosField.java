/*
 * List field that collects several photos and says whether existing photos may be picked. It
 * always has no master field.
 */
package com.weltedex.snrd.entities.model.surveys.fields;

/**
 * Photos joined into list.
 */
public class PhotosField extends ListField {

    private static final long serialVersionUID = -6842007398928217635L;

    private final boolean _allowChoosePhotos;

    public PhotosField(int id, String name, String title, boolean allowChoosePhotos, boolean required) {
        // The master field argument is fixed to null, so getMasterField always returns null for
        // photo fields.
        super(id, name, title, required, null);
        _allowChoosePhotos = allowChoosePhotos;
    }

    /**
     * Whether existing photos may be chosen
     */
    public boolean isAllowChoosePhotos() {
        return _allowChoosePhotos;
    }

}
