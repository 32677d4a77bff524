/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package com.weltedex.snrd.errors;

public final class InvalidStateException extends RuntimeException {
}
