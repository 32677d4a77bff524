/*
 * Writes each handled throwable as an "err" row whose Message column holds the whole cause chain
 * with stack traces, flattened by ThrowableFormatter onto one line. A null throwable still writes
 * an err row, with Message left empty.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class ErrorLogger implements ErrorHandler {

    private final EventLogger logger;

    ErrorLogger(EventLogger logger) {
        this.logger = logger;
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void handle(Throwable throwable) {
        logger.log("err", ImmutableMap.of(EventField.Message, Optional.fromNullable(throwable != null ? ThrowableFormatter.describeChainWithStack(throwable) : null)));
    }
}
