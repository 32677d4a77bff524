/*
 * Flattens a throwable and its causes into one string for a log column. describeChain joins each
 * element's toString with "=>". describeChainWithStack also appends each element's stack trace
 * with line breaks turned into "->". Both return null for null input.
 */
package com.weltedex.snrd.android.eventlog;

import com.google.common.base.Throwables;

final class ThrowableFormatter {

    static String describeChain(Throwable source) {
        if (source == null)
            return null;
        final StringBuilder message = new StringBuilder();
        boolean first = true;
        Throwable current = source;
        while (current != null) {
            if (!first)
                message.append("=>");
            first = false;
            // Example: a wrapper whose cause is an IOException gives wrapper.toString(), then
            // "=>", then the IOException's toString(); the loop stops when getCause() returns
            // null.
            message.append(current.toString());
            current = current.getCause();
        }
        return message.toString();
    }

    static String describeChainWithStack(Throwable source) {
        if (source == null)
            return null;
        final StringBuilder message = new StringBuilder();
        boolean first = true;
        Throwable current = source;
        while (current != null) {
            if (!first)
                message.append("=>");
            first = false;
            message.append(current.toString()).append("->");
            // getStackTraceAsString also prints the element's Caused by sections, so segments for
            // later causes repeat lines already written.
            message.append(Throwables.getStackTraceAsString(current).replace("\n", "->"));
            current = current.getCause();
        }
        return message.toString();
    }
}
