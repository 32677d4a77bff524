package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

/**
 * Static creator that wraps the given session in a new saver.
 */
public final class StatusSaverFactory implements dagger.internal.Factory<StatusSaver> {
  public static StatusSaver create(DeviceSession source) {
    return new StatusSaver(source);
  }
}
