package com.weltedex.snrd.android;

import android.content.res.Resources;

/**
 * Hands out the application's resources, which the presenters take as their UI scheduler.
 */
public final class AppModule_ProvideUiSchedulerFactory {
  private AppModule_ProvideUiSchedulerFactory() {
  }

  public static Resources provideUiScheduler(AppModule module) {
    return module.provideUiScheduler();
  }
}
