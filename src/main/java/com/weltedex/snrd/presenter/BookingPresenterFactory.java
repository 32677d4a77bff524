package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.SyncListener;
import com.weltedex.snrd.usecase.SettingsUseCase;
import com.weltedex.snrd.status.ItemListLoader;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.status.StatusSaver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for BookingPresenter, built from one provider per constructor dependency.
 */
public final class BookingPresenterFactory implements Factory<BookingPresenter> {

    /**
     * Each call fetches fresh dependencies from the providers and builds a new presenter; no
     * instance is cached.
     */
    @Override
    public BookingPresenter get() {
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
    public static BookingPresenterFactory create(
            Provider<SettingsUseCase> userRepositoryProvider,
            Provider<StatusLoader> appointmentRepositoryProvider,
            Provider<ItemListLoader> reservationRepositoryProvider,
            Provider<StatusSaver> bookingServiceProvider,
            Provider<SyncListener> errorHandlerProvider
    ) {
        return new BookingPresenterFactory(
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
    public static BookingPresenter create(
            SettingsUseCase userRepository,
            StatusLoader appointmentRepository,
            ItemListLoader reservationRepository,
            StatusSaver bookingService,
            SyncListener errorHandler) {
        return new BookingPresenter(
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

    private BookingPresenterFactory(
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
