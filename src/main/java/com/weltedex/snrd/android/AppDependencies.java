/*
 * Wrapper returned by appDependencies(); its constructor takes the push source, warrant screen and
 * device session.
 */
package com.weltedex.snrd.android;

import com.weltedex.snrd.api.Outcome;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.core.storage.WarrantScreen;

public final class AppDependencies {
   public AppDependencies(Outcome coordinator, WarrantScreen eventBus, DeviceSession user) {
   }
}
