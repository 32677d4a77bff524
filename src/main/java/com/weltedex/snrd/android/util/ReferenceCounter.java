package com.weltedex.snrd.android.util;

/**
 * Counts acquisitions. A release never takes the count below zero, so unmatched releases are
 * ignored.
 */
public class ReferenceCounter {
    private int count = 0;
    public void acquire() { ++this.count; }
    public boolean isInUse() { return this.count != 0; }
    public void release() { this.count = Math.max(0, this.count - 1); }
}
