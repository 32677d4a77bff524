package com.weltedex.snrd.android;

import android.content.Context;
import android.content.res.Resources;

import com.weltedex.snrd.android.util.AppState;

/**
 * What the object graph takes from the running application: its context, its resources (which
 * the presenters read their texts from) and the one AppState that tracks its activities.
 */
public class AppModule {
  private final android.app.Application application;
  private final AppState appState;

  public AppModule(android.app.Application application) {
    this.application = application;
    // One AppState is made here with the module, so every provider call shares it and it lives as
    // long as the application.
    this.appState = new AppState(application);
  }

  /**
   * The application itself is the context, so holders of it never keep an activity alive.
   */
  Context provideContext() {
    return application;
  }

  AppState provideAppState() {
    return appState;
  }

  Resources provideResources() {
    return application.getResources();
  }
}
