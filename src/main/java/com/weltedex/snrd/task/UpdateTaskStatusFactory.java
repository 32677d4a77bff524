/*
 * Builds UpdateTaskStatus instances for injection. get pulls a repository and a location service
 * from their providers on every call and constructs a new handler, while the static create builds
 * one straight from the given instances. The location listener set by each handler goes to
 * whichever service instance it was given.
 */
package com.weltedex.snrd.task;

import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;

public final class UpdateTaskStatusFactory implements dagger.internal.Factory<UpdateTaskStatus> {
  private final javax.inject.Provider<WarrantRepository> repositoryProvider;
  private final javax.inject.Provider<LocationService> locationSourceProvider;

  public UpdateTaskStatusFactory(javax.inject.Provider<WarrantRepository> repositoryProvider, javax.inject.Provider<LocationService> locationSourceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.locationSourceProvider = locationSourceProvider;
  }

  @Override
  public UpdateTaskStatus get() {
    return new UpdateTaskStatus(repositoryProvider.get(), locationSourceProvider.get());
  }

  public static UpdateTaskStatus create(WarrantRepository repository, LocationService locationSource) {
    return new UpdateTaskStatus(repository, locationSource);
  }
}
