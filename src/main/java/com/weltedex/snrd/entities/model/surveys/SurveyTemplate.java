/*
 * Describes a survey template as a tree of containers. Top-level containers are either blocks of
 * simple fields or list fields, and a TemplateField nests further containers. The constructor
 * walks the whole tree once and points each field back at this template. forEachField reuses the
 * same recursive walk for callers.
 */
package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TemplateField;
import rx.functions.Action1;

import java.io.Serializable;

/**
 * Named survey template made of field containers
 */
public class SurveyTemplate implements Serializable {
    private static final long serialVersionUID = 8894404281420666844L;
    /**
     * Identifier
     */
    private final long _id;
    /**
     * Template name
     */
    private final String _name;
    /**
     * Whether template is public
     */
    private final boolean _public;
    /**
     * Field containers
     */
    private final Iterable<Titled> _containers;
    /**
     * Indicates, whether response coordinates are required
     */
    private final boolean _coordinatesRequired;
    /**
     * Template timestamp
     */
    private long _timestamp;

    /**
     * Create template and attach all of its fields to it
     */
    public SurveyTemplate(long id, String name, boolean isPublic, Iterable<Titled> containers, boolean coordinatesRequired, long timestamp) {
        _id = id;
        _name = name;
        _public = isPublic;
        _containers = containers;
        _coordinatesRequired = coordinatesRequired;
        _timestamp = timestamp;
        // This runs after _containers is assigned, since the walk reads it; the template escapes
        // to fields before construction finishes.
        forEachField(new Action1<SurveyField>() {
            @Override
            public void call(SurveyField field) {
                if (field.surveyTemplate == null) {
                    field.surveyTemplate = SurveyTemplate.this;
                } else {
                    // Fires if a field instance appears twice in the tree or already belongs to
                    // another template. Nothing is rolled back, so fields visited earlier keep
                    // their pointer to this partly built template.
                    throw new IllegalStateException(String.format("Field %s is already attached to SurveyTemplate", field.getName()));
                }
            }
        });
    }

    /**
     * Execute callback for all fields of template
     */
    public void forEachField(Action1<SurveyField> callback) {
        // Visits fields depth-first, calling the callback on a field before its nested containers.
        // A Block [A, B] followed by a TemplateField T holding Block [C] yields A, B, T, C. The
        // stored iterables are traversed again on every call.
        visitAll(_containers, callback);
    }

    public long getId() {
        return _id;
    }

    public long getTimestamp() {
        return _timestamp;
    }

    public boolean isCoordinatesRequired() {
        return _coordinatesRequired;
    }

    public boolean isPublic() {
        return _public;
    }

    public String getName() {
        return _name;
    }

    /**
     * A SurveyField container must also be Titled, which in practice means a ListField subtype.
     * Any other Titled type aborts the walk with UnsupportedOperationException.
     */
    private static void visitAll(Iterable<Titled> containers, Action1<SurveyField> callback) {
        for (Titled container : containers) {
            if (container instanceof Block)
                for (SimpleField field : ((Block) container).getFields())
                    visitField(field, callback);
            else if (container instanceof SurveyField)
                visitField((SurveyField) container, callback);
            else
                throw new UnsupportedOperationException("Unknown container type " + container.getClass().getName());
        }
    }

    /**
     * Only TemplateField recurses; other fields, including PhotosField, are leaves.
     */
    private static void visitField(SurveyField field, Action1<SurveyField> callback) {
        callback.call(field);
        if (field instanceof TemplateField)
            visitAll(((TemplateField) field).getContainers(), callback);
    }

    public Iterable<Titled> getContainers() {
        return _containers;
    }

}
