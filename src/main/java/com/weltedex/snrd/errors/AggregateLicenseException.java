/*
 * License failure that carries several underlying exceptions, holding the given Iterable as is and
 * returning it from getExceptions.
 */
package com.weltedex.snrd.errors;

public class AggregateLicenseException extends LicenseException {
    private final Iterable<Exception> exceptions;

    public AggregateLicenseException(Iterable<Exception> exceptions) {
        this.exceptions = exceptions;
    }

    public Iterable<Exception> getExceptions() {
        return exceptions;
    }
}
