/*
 * Supplies SurveyPresenter instances for dependency injection. The provider-taking create wraps
 * the providers in a factory, and each get() resolves them and passes the results to the
 * value-taking create, which calls the package-private SurveyPresenter constructor. Arguments are
 * matched by position, so the order must stay: by-id loader, responses loader, creator, task
 * attach step, resources, geo lookup, location service, file store.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;

import com.weltedex.snrd.location.GeoLookup;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.survey.SurveyByIdLoader;
import com.weltedex.snrd.survey.SurveyCreator;
import com.weltedex.snrd.survey.SurveyResponsesLoader;
import com.weltedex.snrd.task.AttachSurveyToTask;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SurveyPresenter; each get() resolves all eight providers and builds a new
 * presenter.
 */
public final class SurveyPresenterFactory implements Factory<SurveyPresenter> {

    @Override
    public SurveyPresenter get() {
        // The resolved values go straight into the value-taking create in the same order as its
        // parameters; nothing is cached between calls.
        return create(
                this.surveyRepository2Provider.get(),
                this.surveyDetailRepositoryProvider.get(),
                this.surveyUseCaseProvider.get(),
                this.surveyServiceProvider.get(),
                this.resourcesProvider.get(),
                this.resolversProvider.get(),
                this.locationServiceProvider.get(),
                this.serializerProvider.get());
    }

    /**
     * Returns a new factory on every call; the providers are only stored here and are not resolved
     * until get() runs.
     */
    public static Factory<SurveyPresenter> create(
            Provider<SurveyByIdLoader> surveyRepository2Provider,
            Provider<SurveyResponsesLoader> surveyDetailRepositoryProvider,
            Provider<SurveyCreator> surveyUseCaseProvider,
            Provider<AttachSurveyToTask> surveyServiceProvider,
            Provider<Resources> resourcesProvider,
            Provider<GeoLookup> resolversProvider,
            Provider<LocationService> locationServiceProvider,
            Provider<FileStore> serializerProvider) {
        return new SurveyPresenterFactory(
                surveyRepository2Provider,
                surveyDetailRepositoryProvider,
                surveyUseCaseProvider,
                surveyServiceProvider,
                resourcesProvider,
                resolversProvider,
                locationServiceProvider,
                serializerProvider);
    }

    /**
     * Lets code outside the package build a presenter directly, since the SurveyPresenter
     * constructor is package-private.
     */
    public static SurveyPresenter create(
            SurveyByIdLoader surveyRepository2,
            SurveyResponsesLoader surveyDetailRepository,
            SurveyCreator surveyUseCase,
            AttachSurveyToTask surveyService,
            Resources resources,
            GeoLookup resolvers,
            LocationService locationService,
            FileStore serializer) {
        return new SurveyPresenter(
                surveyRepository2,
                surveyDetailRepository,
                surveyUseCase,
                surveyService,
                resources,
                resolvers,
                locationService,
                serializer);
    }

    /**
     * Held for the factory's lifetime and asked again on every get().
     */
    private final Provider<SurveyByIdLoader> surveyRepository2Provider;

    private final Provider<SurveyResponsesLoader> surveyDetailRepositoryProvider;

    private final Provider<SurveyCreator> surveyUseCaseProvider;

    private final Provider<AttachSurveyToTask> surveyServiceProvider;

    private final Provider<Resources> resourcesProvider;

    private final Provider<GeoLookup> resolversProvider;

    private final Provider<LocationService> locationServiceProvider;

    private final Provider<FileStore> serializerProvider;

    /**
     * Private, so instances can only be created through the provider-taking create.
     */
    private SurveyPresenterFactory(
            Provider<SurveyByIdLoader> surveyRepository2Provider,
            Provider<SurveyResponsesLoader> surveyDetailRepositoryProvider,
            Provider<SurveyCreator> surveyUseCaseProvider,
            Provider<AttachSurveyToTask> surveyServiceProvider,
            Provider<Resources> resourcesProvider,
            Provider<GeoLookup> resolversProvider,
            Provider<LocationService> locationServiceProvider,
            Provider<FileStore> serializerProvider) {
        this.surveyRepository2Provider = surveyRepository2Provider;
        this.surveyDetailRepositoryProvider = surveyDetailRepositoryProvider;
        this.surveyUseCaseProvider = surveyUseCaseProvider;
        this.surveyServiceProvider = surveyServiceProvider;
        this.resourcesProvider = resourcesProvider;
        this.resolversProvider = resolversProvider;
        this.locationServiceProvider = locationServiceProvider;
        this.serializerProvider = serializerProvider;
    }
}
