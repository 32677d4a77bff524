/*
 * Abstract Serializable base of the records; its protected constructor lets only subclasses create
 * instances.
 */
package com.weltedex.snrd.presentation.model.records;

import java.io.Serializable;

public abstract class Record implements Serializable {
    protected Record() {}
}
