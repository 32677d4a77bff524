/*
 * Writes each tracking state change as a "track" row whose Message is "enabled" or "disabled".
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class TrackStateLogger implements StateListener {

    private final EventLogger logger;

    TrackStateLogger(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onState(final State state) {
        logger.log("track", ImmutableMap.of(EventField.Message, Optional.of(stateName(state))));
    }

    private static String stateName(final State state) {
        switch (state) {
            case Enabled:
                return "enabled";
            case Disabled:
                return "disabled";
            default:
                // Any other State throws IllegalArgumentException before anything is logged, and a
                // null state throws NullPointerException from the enum switch.
                throw new IllegalArgumentException("State "+state+" is not supported");
        }
    }
}
