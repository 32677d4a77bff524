/*
 * Logs survey restore and save failures as "survey:fail-restore" and "survey:fail-save" rows.
 * Message holds the full cause chain with stack traces, flattened onto one line by
 * ThrowableFormatter. A null throwable still writes the row, with an empty Message.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

public final class SurveyLogger implements ThrowableHandler {

    private final EventLogger logger;

    SurveyLogger(EventLogger logger) {
        this.logger = logger;
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void reportRestoreError(Throwable throwable) {
        logger.log("survey:fail-restore", ImmutableMap.of(EventField.Message, Optional.fromNullable(throwable != null ? ThrowableFormatter.describeChainWithStack(throwable) : null)));
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void reportSaveError(Throwable throwable) {
        logger.log("survey:fail-save", ImmutableMap.of(EventField.Message, Optional.fromNullable(throwable != null ? ThrowableFormatter.describeChainWithStack(throwable) : null)));
    }
}
