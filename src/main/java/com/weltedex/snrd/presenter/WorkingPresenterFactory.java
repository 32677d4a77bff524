/*
 * Dagger factory for WorkingPresenter. It holds one Provider per constructor argument and resolves
 * all eleven on every get. The instances go to newInstance, which calls the presenter's
 * package-private constructor, so each get returns a new presenter with no subscriptions running.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;

import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.usecase.HasApprovedWarrantsUseCase;
import com.weltedex.snrd.usecase.ProfileUseCase;
import com.weltedex.snrd.usecase.SyncWhenIdleUseCase;
import com.weltedex.snrd.usecase.WarrantPeriodsUseCase;
import com.weltedex.snrd.usecase.WarrantsByDateUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.survey.SurveysLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkingPresenterFactory implements Factory<WorkingPresenter> {
  /**
   * The fields follow the presenter's constructor order, with periodsUseCaseProvider second.
   */
  private final Provider<WarrantsByDateUseCase> warrantsByDateUseCaseProvider;
  private final Provider<WarrantPeriodsUseCase> periodsUseCaseProvider;
  private final Provider<SignOutUseCase> signOutUseCaseProvider;
  private final Provider<ProfileUseCase> settingsUseCaseProvider;
  private final Provider<StatusLoader> statusLoaderProvider;
  private final Provider<ActiveWarrantsLoader> activeWarrantsLoaderProvider;
  private final Provider<HasApprovedWarrantsUseCase> hasApprovedUseCaseProvider;
  private final Provider<SurveysLoader> surveysLoaderProvider;
  private final Provider<SyncWhenIdleUseCase> syncWhenIdleUseCaseProvider;
  /**
   * Supplies the Android Resources that the presenter reads its sign-out progress text from.
   */
  private final Provider<Resources> resourcesProvider;
  /**
   * Fills the statusListener parameter, which receives errors from the status stream.
   */
  private final Provider<StatusListener> syncListenerProvider;

  /**
   * Each provider is kept as given and resolved only in get, so creating the factory builds none
   * of the dependencies.
   */
  public WorkingPresenterFactory(
      Provider<WarrantsByDateUseCase> warrantsByDateUseCaseProvider,
      Provider<WarrantPeriodsUseCase> periodsUseCaseProvider, Provider<SignOutUseCase> signOutUseCaseProvider,
      Provider<ProfileUseCase> settingsUseCaseProvider, Provider<StatusLoader> statusLoaderProvider,
      Provider<ActiveWarrantsLoader> activeWarrantsLoaderProvider,
      Provider<HasApprovedWarrantsUseCase> hasApprovedUseCaseProvider, Provider<SurveysLoader> surveysLoaderProvider,
      Provider<SyncWhenIdleUseCase> syncWhenIdleUseCaseProvider, Provider<Resources> resourcesProvider,
      Provider<StatusListener> syncListenerProvider) {
    this.warrantsByDateUseCaseProvider = warrantsByDateUseCaseProvider;
    this.periodsUseCaseProvider = periodsUseCaseProvider;
    this.signOutUseCaseProvider = signOutUseCaseProvider;
    this.settingsUseCaseProvider = settingsUseCaseProvider;
    this.statusLoaderProvider = statusLoaderProvider;
    this.activeWarrantsLoaderProvider = activeWarrantsLoaderProvider;
    this.hasApprovedUseCaseProvider = hasApprovedUseCaseProvider;
    this.surveysLoaderProvider = surveysLoaderProvider;
    this.syncWhenIdleUseCaseProvider = syncWhenIdleUseCaseProvider;
    this.resourcesProvider = resourcesProvider;
    this.syncListenerProvider = syncListenerProvider;
  }

  @Override
  public WorkingPresenter get() {
    // Providers are resolved in the order of WorkingPresenter's constructor parameters. Swapping
    // two would not compile, since each of the eleven parameters has a different type.
    return newInstance(warrantsByDateUseCaseProvider.get(), periodsUseCaseProvider.get(),
        signOutUseCaseProvider.get(), settingsUseCaseProvider.get(), statusLoaderProvider.get(),
        activeWarrantsLoaderProvider.get(), hasApprovedUseCaseProvider.get(), surveysLoaderProvider.get(),
        syncWhenIdleUseCaseProvider.get(), resourcesProvider.get(), syncListenerProvider.get());
  }

  /**
   * Builds a presenter from ready instances without any provider; the arguments go to the
   * constructor in the same order.
   */
  public static WorkingPresenter newInstance(
      WarrantsByDateUseCase warrantsByDateUseCase,
      WarrantPeriodsUseCase periodsUseCase, SignOutUseCase signOutUseCase,
      ProfileUseCase settingsUseCase, StatusLoader statusLoader,
      ActiveWarrantsLoader activeWarrantsLoader,
      HasApprovedWarrantsUseCase hasApprovedUseCase, SurveysLoader surveysLoader,
      SyncWhenIdleUseCase syncWhenIdleUseCase, Resources resources, StatusListener statusListener) {
    // Returns a new presenter on each call; nothing is cached.
    return new WorkingPresenter( warrantsByDateUseCase, periodsUseCase, signOutUseCase, settingsUseCase,
        statusLoader, activeWarrantsLoader, hasApprovedUseCase, surveysLoader, syncWhenIdleUseCase,
        resources, statusListener );
  }
}
