/*
 * License failure without extra state, distinguished solely by its class.
 */
package com.weltedex.snrd.errors;

public class LicenseUsingException extends LicenseException {
}
