/*
 * Serializable record holding a mutable long id; the base of NamedIdRecord.
 */
package com.weltedex.snrd.presentation.model.records;

public class IdRecord extends Record {
    public long id;

    public IdRecord(long id) {
        this.id = id;
    }
}
