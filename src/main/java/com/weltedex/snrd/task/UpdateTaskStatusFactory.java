package com.weltedex.snrd.task;

import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;

/**
 * Static creator that wires the repository and location service together.
 */
public final class UpdateTaskStatusFactory implements dagger.internal.Factory<UpdateTaskStatus> {
  public static UpdateTaskStatus create(WarrantRepository repository, LocationService locationSource) {
    return new UpdateTaskStatus(repository, locationSource);
  }
}
