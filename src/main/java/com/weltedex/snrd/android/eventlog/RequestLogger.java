/*
 * Records each completed request as a "req" row with method, URL, response code and reason. Each
 * failed request becomes a "req:err" row with URL, method and the throwable's cause chain, without
 * stack traces. Null strings leave their columns empty.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class RequestLogger implements LogWriter {

    private final EventLogger logger;

    RequestLogger(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void logRequest(String url, String method, int responseCode, String responseReason) {
        // The int code is always written as decimal text, for example 404 becomes "404", so the
        // RespCode column is never empty on req rows.
        logger.log("req", ImmutableMap.of(
                EventField.Method, Optional.fromNullable(method),
                EventField.Url, Optional.fromNullable(url),
                EventField.RespCode, Optional.fromNullable(Integer.toString(responseCode)),
                EventField.RespReason, Optional.fromNullable(responseReason)));
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void logFailure(String url, String method, Throwable reason) {
        logger.log("req:err", ImmutableMap.of(
                EventField.Url, Optional.fromNullable(url),
                EventField.Method, Optional.fromNullable(method),
                EventField.Message, Optional.fromNullable(reason != null ? ThrowableFormatter.describeChain(reason) : null)));
    }
}
