package com.weltedex.snrd.android.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new SurveyFormSource on every get call; the component caches the binding.
 */
public final class SurveyFormSourceFactory implements Factory<SurveyFormSource> {
  private final Provider<Context> context;

  private SurveyFormSourceFactory(Provider<Context> context) {
    this.context = context;
  }

  public static SurveyFormSourceFactory create(Provider<Context> context) {
    return new SurveyFormSourceFactory(context);
  }

  @Override
  public SurveyFormSource get() {
    return new SurveyFormSource(context.get());
  }
}
