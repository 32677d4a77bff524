package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.SyncListener;
import com.weltedex.snrd.usecase.SettingsUseCase;
import com.weltedex.snrd.status.ItemListLoader;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.status.StatusSaver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ProfilePresenter, built from one provider per constructor dependency.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {

    /**
     * Each call fetches fresh dependencies from the providers and builds a new presenter; no
     * instance is cached.
     */
    @Override
    public ProfilePresenter get() {
        return create(
                this.userRepositoryProvider.get(),
                this.appointmentRepositoryProvider.get(),
                this.reservationRepositoryProvider.get(),
                this.bookingServiceProvider.get(),
                this.errorHandlerProvider.get()
        );
    }

    /**
     * The factory keeps only the providers; nothing is resolved until get() is called.
     */
    public static ProfilePresenterFactory create(
            Provider<SettingsUseCase> userRepositoryProvider,
            Provider<StatusLoader> appointmentRepositoryProvider,
            Provider<ItemListLoader> reservationRepositoryProvider,
            Provider<StatusSaver> bookingServiceProvider,
            Provider<SyncListener> errorHandlerProvider
    ) {
        return new ProfilePresenterFactory(
                userRepositoryProvider,
                appointmentRepositoryProvider,
                reservationRepositoryProvider,
                bookingServiceProvider,
                errorHandlerProvider
        );
    }

    /**
     * Builds a presenter directly from resolved dependencies. It lives in this class because the
     * presenter's constructor is package-private.
     */
    public static ProfilePresenter create(
            SettingsUseCase userRepository,
            StatusLoader appointmentRepository,
            ItemListLoader reservationRepository,
            StatusSaver bookingService,
            SyncListener errorHandler) {
        return new ProfilePresenter(
                userRepository,
                appointmentRepository,
                reservationRepository,
                bookingService,
                errorHandler);
    }

    private final Provider<SettingsUseCase> userRepositoryProvider;

    private final Provider<StatusLoader> appointmentRepositoryProvider;

    private final Provider<ItemListLoader> reservationRepositoryProvider;

    private final Provider<StatusSaver> bookingServiceProvider;

    private final Provider<SyncListener> errorHandlerProvider;

    private ProfilePresenterFactory(
            Provider<SettingsUseCase> userRepositoryProvider,
            Provider<StatusLoader> appointmentRepositoryProvider,
            Provider<ItemListLoader> reservationRepositoryProvider,
            Provider<StatusSaver> bookingServiceProvider,
            Provider<SyncListener> errorHandlerProvider
    ) {
        this.userRepositoryProvider = userRepositoryProvider;
        this.appointmentRepositoryProvider = appointmentRepositoryProvider;
        this.reservationRepositoryProvider = reservationRepositoryProvider;
        this.bookingServiceProvider = bookingServiceProvider;
        this.errorHandlerProvider = errorHandlerProvider;
    }
}
