package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.SyncListener;
import com.weltedex.snrd.usecase.WarrantEventUseCase;
import com.weltedex.snrd.usecase.WarrantsUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;

/**
 * Static factory passing dependencies in constructor order.
 */
public final class SessionPresenterFactory {
  public static SessionPresenter newInstance(ActiveWarrantsLoader activeWarrants,
                                             WarrantEventUseCase warrantEvents,
                                             SignOutUseCase signOutUseCase, WarrantsUseCase warrants,
                                             StatusLoader statusLoader, SyncListener syncListener) {
    return new SessionPresenter( activeWarrants, warrantEvents, signOutUseCase, warrants, statusLoader,
        syncListener );
  }
}
