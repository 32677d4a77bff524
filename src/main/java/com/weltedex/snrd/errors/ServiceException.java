/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.weltedex.snrd.errors;

public class ServiceException extends Exception {
}
