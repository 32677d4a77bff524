package com.weltedex.snrd.core.api.snapshot.records;

/**
 * A task tool's id, name and planned amount, with no validation.
 */
public class ToolRecord {
    public long id;
    /**
     * An int count, unlike the decimal amounts of MaterialRecord.
     */
    public int planAmount;
    public String name;
}
