package com.weltedex.snrd.android;

import android.content.res.Resources;

/**
 * Hands out the application's resources, which the presenters read their texts from.
 */
public final class AppModule_ProvideResourcesFactory {
  private AppModule_ProvideResourcesFactory() {
  }

  /**
   * Asks the application for its resources on each call; nothing is kept here.
   */
  public static Resources provideResources(AppModule module) {
    return module.provideResources();
  }
}
