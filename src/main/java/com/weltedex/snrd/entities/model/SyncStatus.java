/*
 * Sync state of a record, with a fixed int code for storage. fromValue scans every constant and
 * throws UnsupportedOperationException for an unknown code such as 4.
 */
package com.weltedex.snrd.entities.model;

public enum SyncStatus {

    LocalOnly(0),
    RemoteOnly(1),
    InSync(2),
    UploadError(3);

    private final int value;

    SyncStatus(int value) {

        this.value = value;
    }

    public int getValue() {

        return value;
    }

    public static SyncStatus fromValue(int value) {

        for (SyncStatus k : SyncStatus.values()) {
            if (k.getValue() == value) {
                return k;
            }
        }

        throw new UnsupportedOperationException();
    }
}
