package com.weltedex.snrd.entities.model.surveys.fields;

import com.weltedex.snrd.entities.model.surveys.Titled;

/**
 * List field composed of field containers
 */
public class TemplateField extends ListField {

    private static final long serialVersionUID = 2417812789784064846L;

    /**
     * Nested containers are visited recursively by SurveyTemplate, so they get attached to the
     * same template.
     */
    private final Iterable<Titled> _containers;

    private final String _itemTitleFieldName;

    public TemplateField(int id, String name, String title, boolean required, Iterable<Titled> containers, String itemTitleFieldName, SimpleField masterField) {
        super(id, name, title, required, masterField);
        _containers = containers;
        _itemTitleFieldName = itemTitleFieldName;
    }

    public Iterable<Titled> getContainers() {
        return _containers;
    }

    /**
     * Name of the field of this template, that titles each item
     */
    public String getItemTitleFieldName() {
        return _itemTitleFieldName;
    }

}
