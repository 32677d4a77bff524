/*
 * Hands the object graph the AppState that AppModule creates once in its constructor, so every get
 * on any factory bound to that module returns the same instance.
 */
package com.weltedex.snrd.android;

import com.weltedex.snrd.android.util.AppState;

import dagger.internal.Factory;

/**
 * Provides the module's single AppState on every get call.
 */
public final class AppModule_ProvideAppStateFactory implements Factory<AppState> {
  private final AppModule module;

  private AppModule_ProvideAppStateFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideAppStateFactory create(AppModule module) {
    return new AppModule_ProvideAppStateFactory(module);
  }

  @Override
  public AppState get() {
    return module.provideAppState();
  }
}
