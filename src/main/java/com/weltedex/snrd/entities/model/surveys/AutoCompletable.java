package com.weltedex.snrd.entities.model.surveys;

/**
 * Denotes, that field can be auto completed
 */
public interface AutoCompletable {

    boolean isAutoCompleted();
}
