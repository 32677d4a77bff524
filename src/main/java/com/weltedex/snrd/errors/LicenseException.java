/*
 * Checked base for license failures; it is abstract with a protected constructor, so only
 * subclasses get thrown.
 */
package com.weltedex.snrd.errors;

public abstract class LicenseException extends Exception {

    protected LicenseException() {
    }
}
