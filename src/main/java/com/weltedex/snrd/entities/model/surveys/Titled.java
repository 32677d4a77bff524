package com.weltedex.snrd.entities.model.surveys;

import java.io.Serializable;

/**
 * Denotes entity, which has a title
 */
public interface Titled extends Serializable {

    String getTitle();

}
