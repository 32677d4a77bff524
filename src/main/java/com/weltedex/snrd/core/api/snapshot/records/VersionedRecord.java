package com.weltedex.snrd.core.api.snapshot.records;

/**
 * Identifier, version and label record with no validation.
 */
public class VersionedRecord {
    public long id;
    public int version;
    public String label;
}
