/*
 * Records each entity change notification as an "entity" row with the entity name and the action
 * in their own columns.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.android.eventlog.EventLogger.EventField;
import com.weltedex.snrd.core.util.callback.EntityListener;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

class EntityLogger implements EntityListener {

    private final EventLogger logger;

    EntityLogger(EventLogger logger) {
        this.logger = logger;
    }

    @Override
    public void notifyChange(String entity, Action action) {
        // A null action is logged as Action.Unknown, so the EntityAction column is never empty,
        // while a null entity leaves the Entity column empty.
        logger.log("entity", ImmutableMap.of(
                EventField.Entity, Optional.fromNullable(entity),
                EventField.EntityAction, Optional.of(Optional.fromNullable(action).or(Action.Unknown).toString())));
    }
}
