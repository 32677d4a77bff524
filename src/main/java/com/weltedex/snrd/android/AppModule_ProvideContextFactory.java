/*
 * Supplies the application context to the object graph in two ways: get, on a factory bound to one
 * AppModule, or the static provideContext, for callers that hold the module directly.
 */
package com.weltedex.snrd.android;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Provides the application context through AppModule on every get call.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  private AppModule_ProvideContextFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideContextFactory create(AppModule module) {
    return new AppModule_ProvideContextFactory(module);
  }

  public static Context provideContext(AppModule module) {
    return module.provideContext();
  }

  @Override
  public Context get() {
    return provideContext(module);
  }
}
