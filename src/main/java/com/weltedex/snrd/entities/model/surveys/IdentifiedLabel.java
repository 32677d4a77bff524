/*
 * Pairs a text label with a numeric id. The id is boxed to Long and passed up to Entity as its
 * key.
 */
package com.weltedex.snrd.entities.model.surveys;

import com.weltedex.snrd.entities.model.Entity;

/**
 * Label with associated id
 */
public class IdentifiedLabel extends Entity<Long> {

    private String label;

    public IdentifiedLabel(long id, String label) {
        super(id);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

}
