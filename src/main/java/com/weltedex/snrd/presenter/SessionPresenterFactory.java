/*
 * Dagger factory for SessionPresenter. It holds one Provider per constructor argument, resolves
 * all six on every get and passes them to newInstance, so each get returns a new presenter.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.usecase.WarrantEventUseCase;
import com.weltedex.snrd.usecase.SelectedWarrantUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionPresenterFactory implements Factory<SessionPresenter> {
  private final Provider<ActiveWarrantsLoader> activeWarrantsProvider;
  private final Provider<WarrantEventUseCase> warrantEventsProvider;
  private final Provider<SignOutUseCase> signOutUseCaseProvider;
  private final Provider<SelectedWarrantUseCase> warrantsProvider;
  private final Provider<StatusLoader> statusLoaderProvider;
  /**
   * Fills the statusListener parameter, which receives errors from the status stream.
   */
  private final Provider<StatusListener> syncListenerProvider;

  /**
   * Public, unlike ProfilePresenterFactory's private constructor, so this factory is built with
   * new rather than through a static method.
   */
  public SessionPresenterFactory(Provider<ActiveWarrantsLoader> activeWarrantsProvider,
                                 Provider<WarrantEventUseCase> warrantEventsProvider,
                                 Provider<SignOutUseCase> signOutUseCaseProvider,
                                 Provider<SelectedWarrantUseCase> warrantsProvider,
                                 Provider<StatusLoader> statusLoaderProvider,
                                 Provider<StatusListener> syncListenerProvider) {
    // Each provider is kept as given and resolved only in get.
    this.activeWarrantsProvider = activeWarrantsProvider;
    this.warrantEventsProvider = warrantEventsProvider;
    this.signOutUseCaseProvider = signOutUseCaseProvider;
    this.warrantsProvider = warrantsProvider;
    this.statusLoaderProvider = statusLoaderProvider;
    this.syncListenerProvider = syncListenerProvider;
  }

  @Override
  public SessionPresenter get() {
    // Providers are resolved in the order of SessionPresenter's constructor parameters.
    return newInstance(activeWarrantsProvider.get(), warrantEventsProvider.get(), signOutUseCaseProvider.get(),
        warrantsProvider.get(), statusLoaderProvider.get(), syncListenerProvider.get());
  }

  /**
   * Builds a presenter from ready instances without any provider. The argument order must match
   * SessionPresenter's constructor, with activeWarrants first and statusListener last.
   */
  public static SessionPresenter newInstance(ActiveWarrantsLoader activeWarrants,
                                             WarrantEventUseCase warrantEvents,
                                             SignOutUseCase signOutUseCase, SelectedWarrantUseCase warrants,
                                             StatusLoader statusLoader, StatusListener statusListener) {
    return new SessionPresenter( activeWarrants, warrantEvents, signOutUseCase, warrants, statusLoader,
        statusListener );
  }
}
