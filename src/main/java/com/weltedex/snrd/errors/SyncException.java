/*
 * Checked exception carrying no message, cause or extra fields.
 */
package com.weltedex.snrd.errors;

public class SyncException extends Exception {
}
