/*
 * Checked exception whose only content is the cause it wraps, which also supplies its message.
 */
package com.weltedex.snrd.errors;

public class WrappedException extends Exception {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
