/*
 * Turns authentication callbacks into event rows. Each method tags the row with its own event type
 * (attempt, signed in, logged out) and passes the user name, plus the URL for attempts, to
 * EventLogger.log. A null argument becomes an absent value, which ends up as an empty column.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class AuthLogger implements AuthListener {

    private final EventLogger logger;

    AuthLogger(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onAuthAttempt(String userName, String url) {
        logger.log("auth:try", ImmutableMap.of(EventField.UserName, Optional.fromNullable(userName), EventField.Url, Optional.fromNullable(url)));
    }

    @Override
    public void onAuthenticated(String userName) {
        logger.log("auth:in", ImmutableMap.of(EventField.UserName, Optional.fromNullable(userName)));
    }

    @Override
    public void onLogout(String userName) {
        logger.log("auth:out", ImmutableMap.of(EventField.UserName, Optional.fromNullable(userName)));
    }
}
