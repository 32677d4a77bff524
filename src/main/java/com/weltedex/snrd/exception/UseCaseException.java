/*
 * Checked exception declared when a use case cannot build its observable stream.
 */
package com.weltedex.snrd.exception;

public class UseCaseException extends Exception {
    public UseCaseException() {
        super();
    }

    public UseCaseException(String detailMessage) {
        super(detailMessage);
    }
}
