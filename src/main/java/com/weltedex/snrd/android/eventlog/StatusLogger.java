/*
 * Turns status callbacks into rows. Errors become "status:fail" with the cause chain. A status
 * change reference becomes "status:set" with the session in the UserName column, and a full status
 * note becomes "status" with a one-line description in Message.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.StatusChange;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;

class StatusLogger implements StatusListener {

    private final EventLogger logger;

    StatusLogger(EventLogger logger) {
        this.logger = logger;
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    @Override
    public void onError(Throwable throwable) {
        logger.log("status:fail", ImmutableMap.of(EventField.Message, Optional.fromNullable(throwable != null ? ThrowableFormatter.describeChain(throwable) : null)));
    }

    @Override
    public void onRef(final StatusChange statusRef, String session) {
        // Example: status 3, duration 15 and next status 4 give "[3] -> (15 min.) -> [4]".
        // statusRef and session must be non-null, because Optional.of throws on null.
        final String message = String.format(Locale.getDefault(), "[%d] -> (%d min.) -> [%d]", statusRef.getStatusId(), statusRef.getDuration(), statusRef.getNextStatusId());
        logger.log("status:set", ImmutableMap.of(EventField.UserName, Optional.of(session), EventField.Message, Optional.of(message)));
    }

    @Override
    public void onNote(EmployeeStatus note) {
        // Each %t conversion consumes its own argument, which is why the date is passed eight
        // times. Together they print year, month, day, a T, hour, minute, second, milliseconds and
        // zone offset as one compact stamp. track reads "off" when tracking is prohibited.
        final String message = String.format(Locale.getDefault(), "[%d]'%s' -> (%d min.) -> [%d]'%s';track=%s;%tY%tm%tdT%tH%tM%tS.%tL%tz",
                note.getStatusId(),
                note.getName(),
                note.getDuration(),
                note.getNextStatusId(),
                note.getNextStatusName(),
                note.isTrackProhibited() ? "off" : "on",
                note.getDate(),
                note.getDate(),
                note.getDate(),
                note.getDate(),
                note.getDate(),
                note.getDate(),
                note.getDate(),
                note.getDate());
        logger.log("status", ImmutableMap.of(EventField.Message, Optional.of(message)));
    }
}
