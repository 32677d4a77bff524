/*
 * get resolves the five providers and hands the instances to the static create overload. That
 * overload calls ProfilePresenter's package-private constructor, so every get returns a new
 * presenter. The constructor is private, so the provider overload of create is the only way to
 * build a factory.
 */
package com.weltedex.snrd.presenter;

import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.usecase.ProfileUseCase;
import com.weltedex.snrd.status.EmployeeStatusesLoader;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.status.StatusSaver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ProfilePresenter, built from one provider per constructor dependency.
 */
public final class ProfilePresenterFactory implements Factory<ProfilePresenter> {

    /**
     * Builds a new presenter on each call; nothing is cached between calls.
     */
    @Override
    public ProfilePresenter get() {
        // Providers are resolved in the order of ProfilePresenter's constructor parameters,
        // matching the create overload below.
        return create(
                this.settingsUseCaseProvider.get(),
                this.statusLoaderProvider.get(),
                this.itemListLoaderProvider.get(),
                this.statusSaverProvider.get(),
                this.errorHandlerProvider.get()
        );
    }

    /**
     * Shares its name with the presenter-building create and is told apart only by its Provider
     * parameter types.
     */
    public static ProfilePresenterFactory create(
            Provider<ProfileUseCase> settingsUseCaseProvider,
            Provider<StatusLoader> statusLoaderProvider,
            Provider<EmployeeStatusesLoader> itemListLoaderProvider,
            Provider<StatusSaver> statusSaverProvider,
            Provider<StatusListener> errorHandlerProvider
    ) {
        return new ProfilePresenterFactory(
                settingsUseCaseProvider,
                statusLoaderProvider,
                itemListLoaderProvider,
                statusSaverProvider,
                errorHandlerProvider
        );
    }

    /**
     * Builds a presenter directly from ready instances, without any provider; the argument order
     * follows ProfilePresenter's constructor.
     */
    public static ProfilePresenter create(
            ProfileUseCase settingsUseCase,
            StatusLoader statusLoader,
            EmployeeStatusesLoader itemListLoader,
            StatusSaver statusSaver,
            StatusListener errorHandler) {
        return new ProfilePresenter(
                settingsUseCase,
                statusLoader,
                itemListLoader,
                statusSaver,
                errorHandler);
    }

    private final Provider<ProfileUseCase> settingsUseCaseProvider;

    private final Provider<StatusLoader> statusLoaderProvider;

    private final Provider<EmployeeStatusesLoader> itemListLoaderProvider;

    private final Provider<StatusSaver> statusSaverProvider;

    /**
     * Supplies the StatusListener that the presenter uses as the error handler for its settings
     * and status streams.
     */
    private final Provider<StatusListener> errorHandlerProvider;

    private ProfilePresenterFactory(
            Provider<ProfileUseCase> settingsUseCaseProvider,
            Provider<StatusLoader> statusLoaderProvider,
            Provider<EmployeeStatusesLoader> itemListLoaderProvider,
            Provider<StatusSaver> statusSaverProvider,
            Provider<StatusListener> errorHandlerProvider
    ) {
        // Each provider is stored as given, and none is resolved until get.
        this.settingsUseCaseProvider = settingsUseCaseProvider;
        this.statusLoaderProvider = statusLoaderProvider;
        this.itemListLoaderProvider = itemListLoaderProvider;
        this.statusSaverProvider = statusSaverProvider;
        this.errorHandlerProvider = errorHandlerProvider;
    }
}
