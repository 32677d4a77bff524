/*
 * License failure with no extra state; only its class sets it apart.
 */
package com.weltedex.snrd.errors;

public class LicenseAbsentException extends LicenseException {
}
