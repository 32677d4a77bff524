package com.weltedex.snrd.presenter;

import android.content.res.Resources;

import com.weltedex.snrd.core.util.callback.SyncListener;
import com.weltedex.snrd.usecase.HasApprovedWarrantsUseCase;
import com.weltedex.snrd.usecase.SettingsUseCase;
import com.weltedex.snrd.usecase.SyncWhenIdleUseCase;
import com.weltedex.snrd.usecase.WarrantPeriodsUseCase;
import com.weltedex.snrd.usecase.WarrantsByDateUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.survey.SurveysLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;

import dagger.internal.Factory;

/**
 * Static factory passing every dependency straight to the package-private constructor.
 */
public final class WarrantPresenterFactory implements Factory<WarrantPresenter> {
  public static WarrantPresenter newInstance(
      WarrantsByDateUseCase warrantsByDateUseCase,
      WarrantPeriodsUseCase periodsUseCase, SignOutUseCase signOutUseCase,
      SettingsUseCase settingsUseCase, StatusLoader statusLoader,
      ActiveWarrantsLoader activeWarrantsLoader,
      HasApprovedWarrantsUseCase hasApprovedUseCase, SurveysLoader surveysLoader,
      SyncWhenIdleUseCase syncWhenIdleUseCase, Resources resources, SyncListener syncListener) {
    // Argument order here must match the constructor, which takes periodsUseCase second.
    return new WarrantPresenter( warrantsByDateUseCase, periodsUseCase, signOutUseCase, settingsUseCase,
        statusLoader, activeWarrantsLoader, hasApprovedUseCase, surveysLoader, syncWhenIdleUseCase,
        resources, syncListener );
  }
}
