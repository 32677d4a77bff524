/*
 * Turns each ProgressListener callback into one event-log row. Only failures carry a field, a
 * Message built from the throwable's chain; the other rows are logged with an empty field map.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

/**
 * Writes the course of a sync to the event log as "sync:start", "sync:progress", "sync:done",
 * "sync:cancel" and "sync:fail" rows.
 */
class SyncStatusReporter implements ProgressListener {

    private final EventLogger logger;

    SyncStatusReporter(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onStart() {
        logger.log("sync:start", ImmutableMap.<EventField, Optional<String>>of());
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void onError(Throwable t) {
        // fromNullable turns a null description from describeChain into an absent Message rather
        // than failing, so the sync:fail row is still written.
        logger.log("sync:fail", ImmutableMap.of(EventField.Message, Optional.fromNullable(ThrowableFormatter.describeChain(t))));
    }

    @Override
    public void onProgress() {
        logger.log("sync:progress", ImmutableMap.<EventField, Optional<String>>of());
    }

    @Override
    public void onComplete() {
        logger.log("sync:done", ImmutableMap.<EventField, Optional<String>>of());
    }

    @Override
    public void onCancel() {
        logger.log("sync:cancel", ImmutableMap.<EventField, Optional<String>>of());
    }
}
