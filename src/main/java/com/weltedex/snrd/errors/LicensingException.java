/*
 * License failure tagged with a LicensingErrorType, either Unknown or LicensingError, which
 * callers read through getError to tell the two apart.
 */
package com.weltedex.snrd.errors;

public class LicensingException extends LicenseException {

    private final LicensingErrorType error;

    public LicensingException(LicensingErrorType error) {
        this.error = error;
    }

    public LicensingErrorType getError() {
        return error;
    }

    public enum LicensingErrorType {
        Unknown,
        LicensingError
    }
}
