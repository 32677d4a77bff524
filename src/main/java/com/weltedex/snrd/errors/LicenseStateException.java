/*
 * License failure with no extra state, told apart only by its class.
 */
package com.weltedex.snrd.errors;

public class LicenseStateException extends LicenseException {
}
