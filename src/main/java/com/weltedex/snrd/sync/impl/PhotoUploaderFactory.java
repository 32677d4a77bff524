/*
 * Gives the dependency graph PhotoUploader objects built from a WarrantRepository and a
 * SurveyRepository, each pulled from its stored provider only when get() runs. The constructor and
 * the static create yield the same factory and touch neither provider, so a dependency that is not
 * yet ready is first reached on get().
 */
package com.weltedex.snrd.sync.impl;

import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that creates a new PhotoUploader on each call.
 */
public final class PhotoUploaderFactory implements Factory<PhotoUploader> {
  private final Provider<WarrantRepository> warrantRepositoryProvider;

  private final Provider<SurveyRepository> surveyRepositoryProvider;

  public PhotoUploaderFactory(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyRepository> surveyRepositoryProvider) {
    this.warrantRepositoryProvider = warrantRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public PhotoUploader get() {
    // Nothing is cached here: whether two uploaders share their repositories rests on the scoping
    // of the providers.
    return new PhotoUploader(warrantRepositoryProvider.get(), surveyRepositoryProvider.get());
  }

  public static PhotoUploaderFactory create(Provider<WarrantRepository> warrantRepositoryProvider, Provider<SurveyRepository> surveyRepositoryProvider) {
    return new PhotoUploaderFactory(warrantRepositoryProvider, surveyRepositoryProvider);
  }
}
