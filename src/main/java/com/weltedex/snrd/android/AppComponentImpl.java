/*
 * Builds and holds the application's object graph and hands its parts to activities, services, a
 * fragment and the Application. Builder.build() fills each unset module with a default, then the
 * constructor keeps the app module and runs initialize(). initialize() creates the providers in
 * dependency order and wraps most in DoubleCheck, so each yields one shared instance for the
 * component's lifetime. Three DelegateFactory placeholders let providers that need each other be
 * created before their targets exist. The inject methods, surveyPresenter() and appDependencies()
 * then combine presenters and interactors from the create helpers with shared singletons from the
 * cached providers.
 */
package com.weltedex.snrd.android;

import android.content.Context;

import com.weltedex.snrd.android.util.AppState;
import com.weltedex.snrd.android.eventlog.AuthLoggerFactory;
import com.weltedex.snrd.android.eventlog.EntityLoggerFactory;
import com.weltedex.snrd.android.eventlog.ErrorLoggerFactory;
import com.weltedex.snrd.android.eventlog.EventLoggerFactory;
import com.weltedex.snrd.android.eventlog.LoggerModule;
import com.weltedex.snrd.android.eventlog.ProvideAuthListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideEntityListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideErrorListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideRequestListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideSessionListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideStatusListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideSurveyListenerFactory;
import com.weltedex.snrd.android.eventlog.ProvideTrackStateListenerFactory;
import com.weltedex.snrd.android.eventlog.RequestLoggerFactory;
import com.weltedex.snrd.android.eventlog.SyncStatusReporterFactory;
import com.weltedex.snrd.android.eventlog.StatusLoggerFactory;
import com.weltedex.snrd.android.eventlog.SurveyLogger;
import com.weltedex.snrd.android.eventlog.SurveyLoggerFactory;
import com.weltedex.snrd.android.eventlog.TrackStateLoggerFactory;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.android.requirements.PendingActionQueueFactory;
import com.weltedex.snrd.android.app.requirements.RequirementsResolver;
import com.weltedex.snrd.android.app.requirements.RequirementsResolver_Factory;
import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient;
import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient_Factory;
import com.weltedex.snrd.android.google.play.services.fcm.FcmRegistrationIntentService;
import com.weltedex.snrd.android.google.play.services.fcm.FcmRegistrationIntentServiceInjector;
import com.weltedex.snrd.android.location.impl.AndroidGeoLookup_Factory;
import com.weltedex.snrd.android.location.impl.LocationModule;
import com.weltedex.snrd.android.location.impl.LocationModule_ProvideGeoLookupFactory;
import com.weltedex.snrd.android.location.impl.LocationModule_ProvideLocationServiceFactory;
import com.weltedex.snrd.android.location.impl.PlayLocationService_Factory;
import com.weltedex.snrd.android.network.ConnectivityStatusProviderFactory;
import com.weltedex.snrd.android.network.HttpTransport;
import com.weltedex.snrd.android.network.HttpTransportFactory;
import com.weltedex.snrd.android.network.NetworkModule;
import com.weltedex.snrd.android.network.ConnectivityStatusModuleFactory;
import com.weltedex.snrd.android.network.PushSourceModuleFactory;
import com.weltedex.snrd.android.network.HttpTransportModuleFactory;
import com.weltedex.snrd.android.network.FcmPushSourceFactory;
import com.weltedex.snrd.android.storage.AndroidBlobStorage;
import com.weltedex.snrd.android.storage.AndroidBlobStorageFactory;
import com.weltedex.snrd.android.storage.AndroidKeyValueStore;
import com.weltedex.snrd.android.storage.AndroidKeyValueStoreFactory;
import com.weltedex.snrd.android.storage.LocalDataSourceFactory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.FileStoreFactory;
import com.weltedex.snrd.android.storage.KeyValueStoreFactory;
import com.weltedex.snrd.android.storage.WarrantScreenFactory;
import com.weltedex.snrd.android.sync.SyncService;
import com.weltedex.snrd.android.sync.SyncServiceInjector;
import com.weltedex.snrd.android.sync.provider.AndroidSyncScheduler_Factory;
import com.weltedex.snrd.android.sync.provider.SyncModule;
import com.weltedex.snrd.android.sync.provider.SyncModule_ProvideSyncSchedulerFactory;
import com.weltedex.snrd.android.ui.activities.MaterialsWithdrawalActivity;
import com.weltedex.snrd.android.ui.activities.ProfileActivity;
import com.weltedex.snrd.android.ui.activities.ProfileActivityInjector;
import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivity;
import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivityInjector;
import com.weltedex.snrd.android.ui.activities.StartActivity;
import com.weltedex.snrd.android.ui.activities.StartActivityInjector;
import com.weltedex.snrd.android.ui.activities.SurveyActivityBase;
import com.weltedex.snrd.android.ui.activities.SurveyActivityBaseInjector;
import com.weltedex.snrd.android.ui.activities.SurveyJournalActivity;
import com.weltedex.snrd.android.ui.activities.SurveyJournalActivityInjector;
import com.weltedex.snrd.android.ui.activities.TaskPhotoActivity;
import com.weltedex.snrd.android.ui.activities.TaskPhotoActivityInjector;
import com.weltedex.snrd.android.ui.activities.WarrantDescriptionActivity;
import com.weltedex.snrd.android.ui.activities.WarrantDescriptionActivityInjector;
import com.weltedex.snrd.android.ui.activities.WarrantDetailsActivity;
import com.weltedex.snrd.android.ui.activities.WarrantDetailsActivityInjector;
import com.weltedex.snrd.android.ui.activities.WarrantsForExecutionActivity;
import com.weltedex.snrd.android.ui.activities.WarrantsForExecutionActivityInjector;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivityInjector;
import com.weltedex.snrd.android.ui.fragments.ChooseEmployeeStatusFragment;
import com.weltedex.snrd.android.ui.fragments.ChooseEmployeeStatusFragmentInjector;
import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.api.Outcome;
import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.fsm.api.ServerApiModule_ProvideServerApiFactory;
import com.weltedex.snrd.fsm.api.ServerApiModule;
import com.weltedex.snrd.location.GeoLookup;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.core.util.callback.EntityListener;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.sync.impl.AccountRepositoryImpl;
import com.weltedex.snrd.sync.impl.AccountRepositoryImplFactory;
import com.weltedex.snrd.sync.impl.DeviceSessionImplFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideAccountRepositoryFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideDeviceSessionFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideSurveyRepositoryFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideSyncManagerFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideWarrantRepositoryFactory;
import com.weltedex.snrd.sync.impl.RepositoryModule_ProvideSyncStepsFactory;
import com.weltedex.snrd.sync.impl.SurveyRepositoryImpl;
import com.weltedex.snrd.sync.impl.SurveyRepositoryImplFactory;
import com.weltedex.snrd.sync.impl.SyncManagerImplFactory;
import com.weltedex.snrd.sync.impl.PhotoUploaderFactory;
import com.weltedex.snrd.sync.impl.WarrantRepositoryImplFactory;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.usecase.SaveServerUrlUseCase;
import com.weltedex.snrd.usecase.ServerUrlUseCase;
import com.weltedex.snrd.usecase.ServerUrlUseCaseFactory;
import com.weltedex.snrd.usecase.SaveServerUrlUseCaseFactory;
import com.weltedex.snrd.usecase.WarrantPeriodsUseCase;
import com.weltedex.snrd.usecase.ProfileUseCase;
import com.weltedex.snrd.usecase.ProfileUseCaseFactory;
import com.weltedex.snrd.usecase.SelectedWarrantUseCase;
import com.weltedex.snrd.usecase.SyncWhenIdleUseCase;
import com.weltedex.snrd.usecase.WarrantByIdUseCase;
import com.weltedex.snrd.usecase.WarrantsByDateUseCase;
import com.weltedex.snrd.usecase.HasApprovedWarrantsUseCase;
import com.weltedex.snrd.usecase.WarrantByIdUseCaseFactory;
import com.weltedex.snrd.usecase.AllWarrantsUseCase;
import com.weltedex.snrd.usecase.WarrantEventUseCase;
import com.weltedex.snrd.usecase.WarrantEventUseCaseFactory;
import com.weltedex.snrd.usecase.SyncStatusUseCase;
import com.weltedex.snrd.usecase.SyncStatusUseCaseFactory;
import com.weltedex.snrd.task.AttachSurveyToTask;
import com.weltedex.snrd.task.RemoveTaskPhoto;
import com.weltedex.snrd.task.FindTaskPhoto;
import com.weltedex.snrd.task.AddTaskPhoto;
import com.weltedex.snrd.task.AddTaskPhotoFactory;
import com.weltedex.snrd.task.UpdateTaskStatus;
import com.weltedex.snrd.task.UpdateTaskStatusFactory;
import com.weltedex.snrd.status.EmployeeStatusesLoader;
import com.weltedex.snrd.status.EmployeeStatusesLoaderFactory;
import com.weltedex.snrd.status.StatusLoader;
import com.weltedex.snrd.status.StatusLoaderFactory;
import com.weltedex.snrd.status.StatusSaver;
import com.weltedex.snrd.status.StatusSaverFactory;
import com.weltedex.snrd.session.usecase.SignOutUseCase;
import com.weltedex.snrd.session.usecase.SignOutUseCaseFactory;
import com.weltedex.snrd.session.usecase.SignInUseCase;
import com.weltedex.snrd.session.usecase.SignInUseCaseFactory;
import com.weltedex.snrd.survey.SurveyByIdLoader;
import com.weltedex.snrd.survey.SurveyResponsesLoader;
import com.weltedex.snrd.survey.SurveysLoader;
import com.weltedex.snrd.survey.SurveysLoaderFactory;
import com.weltedex.snrd.survey.SurveyCreator;
import com.weltedex.snrd.survey.SurveyCreatorFactory;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCase;
import com.weltedex.snrd.warrant.usecase.JeopardyUseCaseFactory;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoader;
import com.weltedex.snrd.warrant.usecase.WarrantFetcher;
import com.weltedex.snrd.warrant.usecase.WarrantFetcherFactory;
import com.weltedex.snrd.warrant.usecase.ActiveWarrantsLoaderFactory;
import com.weltedex.snrd.warrant.usecase.WarrantDetailsFetcher;
import com.weltedex.snrd.warrant.usecase.WarrantDetailsFetcherFactory;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCase;
import com.weltedex.snrd.warrant.usecase.UpdateStatusUseCaseFactory;
import com.weltedex.snrd.presenter.SessionPresenter;
import com.weltedex.snrd.presenter.SessionPresenterFactory;
import com.weltedex.snrd.presenter.ChooseEmployeeStatusPresenter;
import com.weltedex.snrd.presenter.ChooseEmployeeStatusPresenterFactory;
import com.weltedex.snrd.presenter.ProfilePresenter;
import com.weltedex.snrd.presenter.ProfilePresenterFactory;
import com.weltedex.snrd.presenter.SignInPresenter;
import com.weltedex.snrd.presenter.SurveyPresenter;
import com.weltedex.snrd.presenter.SurveyPresenterFactory;
import com.weltedex.snrd.presenter.SurveyJournalPresenter;
import com.weltedex.snrd.presenter.TaskPhotoPresenter;
import com.weltedex.snrd.presenter.WarrantDescriptionPresenter;
import com.weltedex.snrd.presenter.WarrantDescriptionPresenterFactory;
import com.weltedex.snrd.presenter.WarrantTaskPresenter;
import com.weltedex.snrd.presenter.WarrantsForExecutionPresenter;
import com.weltedex.snrd.presenter.WorkingPresenter;
import com.weltedex.snrd.presenter.WorkingPresenterFactory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements ApplicationComponent {
  /**
   * Context-bound blob storage, not cached; only fileStoreProvider wraps it, and that wrapper is
   * cached.
   */
  private Provider<AndroidBlobStorage> androidFileStoreProvider;

  private Provider<FileStore> fileStoreProvider;

  /**
   * Cached implementation behind surveyRepositoryProvider, which caches the module binding over it
   * again.
   */
  private Provider<SurveyRepositoryImpl> surveyRepositoryImplProvider;

  private Provider<SurveyRepository> surveyRepositoryProvider;

  /**
   * Raw-typed; holds the cached warrant repository implementation that warrantRepositoryProvider
   * exposes through RepositoryModule.
   */
  private Provider warrantRepositoryImplProvider;

  private Provider<WarrantRepository> warrantRepositoryProvider;

  /**
   * Built from the warrant and survey repositories and handed to the device session, which is why
   * the session needs a delegate placeholder.
   */
  private Provider warrantSynchronizerProvider;

  /**
   * Unscoped auth event logger over the event log database; authLoggerProvider caches the listener
   * built from it.
   */
  private Provider authEventLoggerProvider;

  private Provider<AuthListener> authLoggerProvider;

  /**
   * Cached connectivity source for the platform; networkStatusProviderProvider caches the module
   * binding over it again.
   */
  private Provider androidNetworkStatusProviderProvider;

  private Provider<NetworkStatusProvider> networkStatusProviderProvider;

  private Provider errorEventLoggerProvider;

  private Provider<ErrorHandler> errorLoggerProvider;

  private Provider sessionEventLoggerProvider;

  private Provider<ProgressListener> sessionLoggerProvider;

  /**
   * Cached session implementation; the rest of the graph reaches it only through the
   * deviceSessionProvider delegate.
   */
  private Provider deviceSessionImplProvider;

  /**
   * Supplies one shared StatusLoader built over the device session; read by the working, session
   * and profile presenters.
   */
  private Provider<StatusLoader> getProfileProvider;

  private Provider<SurveysLoader> getSurveysProvider;

  /**
   * One shared WarrantByIdUseCase, used by both the warrant description and warrant details
   * presenters.
   */
  private Provider<WarrantByIdUseCase> getWarrantProvider;

  /**
   * One shared WarrantDetailsFetcher, used only by the warrant details presenter.
   */
  private Provider<WarrantDetailsFetcher> getTasksProvider;

  /**
   * One shared WarrantFetcher, used only by the warrant description presenter.
   */
  private Provider<WarrantFetcher> getTaskDescriptionProvider;

  /**
   * Cached photo uploader over the warrant and survey repositories; only the sync manager
   * implementation takes it.
   */
  private Provider photoUploaderProvider;

  /**
   * Not cached itself; syncManagerProvider wraps the module binding over it and is cached.
   */
  private Provider syncManagerImplProvider;

  private Provider<SyncManager> syncManagerProvider;

  /**
   * Unscoped track-state event logger; syncLoggerProvider caches the StateListener given to
   * SyncService.
   */
  private Provider syncEventLoggerProvider;

  private Provider<StateListener> syncLoggerProvider;

  /**
   * Built from the app module and not wrapped in DoubleCheck; most context-bound providers take
   * it.
   */
  private Provider<Context> provideContextProvider;

  private Provider statusEventLoggerProvider;

  /**
   * DelegateFactory whose target is set in initialize() once the HTTP client exists; get() before
   * that throws IllegalStateException.
   */
  private Provider<ServerApi> serverApiProvider;

  private Provider<StatusListener> statusLoggerProvider;

  /**
   * DelegateFactory whose target is set in initialize() after the entity logger chain is built.
   */
  private Provider<WarrantScreen> warrantScreenProvider;

  /**
   * Unscoped; surveyLoggerProvider caches the ThrowableHandler built from it, which
   * SurveyActivityBase receives.
   */
  private Provider<SurveyLogger> surveyEventLoggerProvider;

  private Provider<AccountRepositoryImpl> accountRepositoryImplProvider;

  private Provider<ThrowableHandler> surveyLoggerProvider;

  /**
   * Shared account repository; the event log database, the sync manager and both server URL use
   * cases take it.
   */
  private Provider<AccountRepository> accountRepositoryProvider;

  private Provider androidGeoLookupProvider;

  /**
   * Raw-typed, cached event log database built from the context and account repository; all eight
   * event loggers read from this one instance.
   */
  private Provider eventLogDatabaseProvider;

  private Provider<GeoLookup> geoLookupProvider;

  private Provider entityEventLoggerProvider;

  private Provider<EntityListener> entityLoggerProvider;

  /**
   * Unscoped local data source over the context and entity listener; warrantScreenProvider caches
   * the module binding over it.
   */
  private Provider androidWarrantScreenProvider;

  private Provider requestEventLoggerProvider;

  private Provider<LogWriter> requestLoggerProvider;

  /**
   * Unscoped transport built with the request logger; httpClientProvider caches the module-bound
   * client over it.
   */
  private Provider<HttpTransport> httpServerApiProvider;

  private Provider<AbstractHttpClient> httpClientProvider;

  /**
   * App state from the app module, not cached; only the pending action queue takes it.
   */
  private Provider<AppState> appStateProvider;

  /**
   * One shared PendingActionQueue, given to the push source, the fused location client, the
   * requirements resolver and three activities.
   */
  private Provider<PendingActionQueue> requirementsManagerProvider;

  /**
   * Unscoped push source built from the context and the pending action queue; outcomeProvider
   * caches its module binding.
   */
  private Provider outcomeImplProvider;

  private Provider<Outcome> outcomeProvider;

  /**
   * Unscoped context-based scheduler; syncSchedulerProvider caches the module binding that
   * repositories, the session and two use cases share.
   */
  private Provider androidSyncSchedulerProvider;

  private Provider<SyncScheduler> syncSchedulerProvider;

  /**
   * Cached, so StartActivity receives the same client both as its location client and as its
   * location settings.
   */
  private Provider<FusedLocationClient> fusedLocationClientProvider;

  /**
   * Unscoped location service over the fused client; locationServiceProvider caches its module
   * binding.
   */
  private Provider playLocationServiceProvider;

  private Provider<LocationService> locationServiceProvider;

  private Provider<AndroidKeyValueStore> androidKeyValueStoreProvider;

  /**
   * Shared key-value store; in this graph only the warrant repository takes it.
   */
  private Provider<KeyValueStore> keyValueStoreProvider;

  /**
   * DelegateFactory; its target is set only after the device session implementation and the
   * repositories it needs are wired.
   */
  private Provider<DeviceSession> deviceSessionProvider;

  /**
   * Kept so that per-request objects (resources, context) can be obtained directly, outside the
   * provider graph.
   */
  private final AppModule appModule;

  /**
   * Each call runs the factory again with the shared survey repository; used only by
   * surveyPresenter().
   */
  private SurveyCreator createSurveyCreator() {
    return SurveyCreatorFactory.create(surveyRepositoryProvider.get());
  }

  /**
   * Each call runs the factory with the shared device session; only the sign-in presenter uses it.
   */
  private SignInUseCase createSignInUseCase() {
    return SignInUseCaseFactory.create(deviceSessionProvider.get());
  }

  /**
   * Same shared device session; the working and session presenters each get a sign-out use case
   * from their own call.
   */
  private SignOutUseCase createSignOutUseCase() {
    return SignOutUseCaseFactory.create(deviceSessionProvider.get());
  }

  /**
   * Builds a new SignInPresenter for StartActivity; resources are read from the app module on each
   * call, and the four use cases come from helpers over the shared session, server API or account
   * repository.
   */
  private SignInPresenter createStartPresenter() {
    return new SignInPresenter(
        AppModule_ProvideResourcesFactory.provideResources(appModule),
        createSyncStatusUseCase(),
        createSignInUseCase(),
        createSaveServerUrlUseCase(),
        createServerUrlUseCase());
  }

  /**
   * New presenter each call; the surveys loader is the shared cached one, while the responses
   * loader comes from a fresh helper call.
   */
  private SurveyJournalPresenter createSurveyJournalPresenter() {
    return new SurveyJournalPresenter(getSurveysProvider.get(), createSurveyResponsesLoader());
  }

  /**
   * New presenter with new photo find and remove interactors, both over the shared warrant
   * repository.
   */
  private TaskPhotoPresenter createTaskPhotoPresenter() {
    return new TaskPhotoPresenter(
        createFindTaskPhoto(),
        createRemoveTaskPhoto(),
        AppModule_ProvideResourcesFactory.provideResources(appModule));
  }

  /**
   * Combines the shared warrant repository and location service; only the warrant details
   * presenter uses it.
   */
  private UpdateTaskStatus createUpdateTaskStatus() {
    return UpdateTaskStatusFactory.create(warrantRepositoryProvider.get(), locationServiceProvider.get());
  }

  /**
   * Used only by the profile presenter, over the shared device session.
   */
  private StatusSaver createStatusSaver() {
    return StatusSaverFactory.create(deviceSessionProvider.get());
  }

  /**
   * Writes go through the shared account repository, the same one createServerUrlUseCase() reads
   * from.
   */
  private SaveServerUrlUseCase createSaveServerUrlUseCase() {
    return SaveServerUrlUseCaseFactory.newSaveServerUrlUseCase(accountRepositoryProvider.get());
  }

  /**
   * Both arguments come from cached providers, so every description presenter shares them.
   */
  private WarrantDescriptionPresenter createWarrantDescriptionPresenter() {
    return WarrantDescriptionPresenterFactory.create(
        getWarrantProvider.get(), getTaskDescriptionProvider.get());
  }

  /**
   * New presenter with seven collaborators: two shared fetchers and five interactors obtained from
   * helpers on each call, all over the shared warrant repository, two of them also with the
   * location service.
   */
  private WarrantTaskPresenter createWarrantDetailsPresenter() {
    return new WarrantTaskPresenter(
        getWarrantProvider.get(),
        getTasksProvider.get(),
        createActiveWarrantsLoader(),
        createUpdateStatusUseCase(),
        createJeopardyUseCase(),
        createUpdateTaskStatus(),
        createAddTaskPhoto());
  }

  /**
   * Same inputs as createUpdateTaskStatus(): the shared warrant repository plus the shared
   * location service.
   */
  private UpdateStatusUseCase createUpdateStatusUseCase() {
    return UpdateStatusUseCaseFactory.create(warrantRepositoryProvider.get(), locationServiceProvider.get());
  }

  /**
   * New presenter over a new AllWarrantsUseCase on each injection.
   */
  private WarrantsForExecutionPresenter createWarrantsForExecutionPresenter() {
    return new WarrantsForExecutionPresenter(createAllWarrantsUseCase());
  }

  /**
   * Eleven collaborators, assembled on each injection. Only the profile, surveys and status-logger
   * pieces come from cached providers; the rest are new interactors over the shared singletons.
   */
  private WorkingPresenter createWorkingPresenter() {
    return WorkingPresenterFactory.newInstance(
        createWarrantsByDateUseCase(),
        createWarrantPeriodsUseCase(),
        createSignOutUseCase(),
        createProfileUseCase(),
        getProfileProvider.get(),
        createActiveWarrantsLoader(),
        createHasApprovedWarrantsUseCase(),
        getSurveysProvider.get(),
        createSyncWhenIdleUseCase(),
        AppModule_ProvideResourcesFactory.provideResources(appModule),
        statusLoggerProvider.get());
  }

  /**
   * Called once, from the constructor. Each provider is created only after every provider it
   * takes, because a field still null when passed here would stay null inside the factory. Where
   * cycles make that order impossible, a DelegateFactory stands in and is filled later. This works
   * because DoubleCheck calls get() on the provider it wraps only on first use.
   */
  private void initialize(
      final AppModule appModuleParam,
      final LoggerModule loggerModule,
      final RepositoryModule repositoryModule,
      final NetworkModule networkModule,
      final ServerApiModule serverApiModuleParam,
      final SyncModule syncModule,
      final StorageModule storageModule,
      final LocationModule locationModule) {
    // Created first because most context-bound providers below take it.
    this.provideContextProvider = AppModule_ProvideContextFactory.create(appModuleParam);
    // Delegates break the dependency cycles; their targets are set further below.
    this.serverApiProvider = new DelegateFactory<>();
    // Target set after the entity logger chain, which itself reaches back to the account
    // repository.
    this.warrantScreenProvider = new DelegateFactory<>();
    // First loops: the account repository needs the server API and the warrant screen. Both of
    // those reach the event log database through the request and entity loggers, and that database
    // needs this repository. Calling get() on either delegate before its target is set throws
    // IllegalStateException.
    this.accountRepositoryImplProvider =
        DoubleCheck.provider(
            AccountRepositoryImplFactory.create(serverApiProvider, warrantScreenProvider));
    this.accountRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideAccountRepositoryFactory.create(
                repositoryModule, accountRepositoryImplProvider));
    // Cached so all eight event loggers share one database; it needs the account repository, which
    // is what forces the two early delegates.
    this.eventLogDatabaseProvider =
        DoubleCheck.provider(
            EventLoggerFactory.create(provideContextProvider, accountRepositoryProvider));
    // Not cached here; the listener built from it is.
    this.entityEventLoggerProvider = EntityLoggerFactory.create(eventLogDatabaseProvider);
    this.entityLoggerProvider =
        DoubleCheck.provider(
            ProvideEntityListenerFactory.create(loggerModule, entityEventLoggerProvider));
    // Local data source that the warrant screen binding wraps; it takes the entity listener
    // created just above.
    this.androidWarrantScreenProvider =
        LocalDataSourceFactory.create(provideContextProvider, entityLoggerProvider);
    // Closes the warrant screen loop; from here warrantScreenProvider.get() is usable.
    DelegateFactory.setDelegate(
        warrantScreenProvider,
        DoubleCheck.provider(
            WarrantScreenFactory.create(
                storageModule, androidWarrantScreenProvider)));
    // Cached, unlike the entity, auth, error, session, track-state, status and survey event
    // loggers.
    this.requestEventLoggerProvider =
        DoubleCheck.provider(RequestLoggerFactory.create(eventLogDatabaseProvider));
    this.requestLoggerProvider =
        DoubleCheck.provider(
            ProvideRequestListenerFactory.create(loggerModule, requestEventLoggerProvider));
    // Transport over the request listener, not cached; the client binding below is.
    this.httpServerApiProvider = HttpTransportFactory.create(requestLoggerProvider);
    this.httpClientProvider =
        DoubleCheck.provider(
            HttpTransportModuleFactory.create(networkModule, httpServerApiProvider));
    // Closes the server API loop; it needs the warrant screen, already set, and the HTTP client.
    // After this both early delegates are complete.
    DelegateFactory.setDelegate(
        serverApiProvider,
        DoubleCheck.provider(
            ServerApiModule_ProvideServerApiFactory.create(
                serverApiModuleParam, warrantScreenProvider, httpClientProvider)));
    // Not cached; read only by the pending action queue.
    this.appStateProvider = AppModule_ProvideAppStateFactory.create(appModuleParam);
    // One queue shared by the push source, the location client, the requirements resolver and
    // three activities.
    this.requirementsManagerProvider =
        DoubleCheck.provider(
            PendingActionQueueFactory.create(provideContextProvider, appStateProvider));
    // Push source; the cached module binding over it is what appDependencies() returns.
    this.outcomeImplProvider =
        FcmPushSourceFactory.create(provideContextProvider, requirementsManagerProvider);
    this.outcomeProvider =
        DoubleCheck.provider(
            PushSourceModuleFactory.create(networkModule, outcomeImplProvider));
    // Context-based scheduler shared through the cached module binding by both repositories, the
    // device session and the idle-sync and warrant event use cases.
    this.androidSyncSchedulerProvider = AndroidSyncScheduler_Factory.create(provideContextProvider);
    this.syncSchedulerProvider =
        DoubleCheck.provider(
            SyncModule_ProvideSyncSchedulerFactory.create(syncModule, androidSyncSchedulerProvider));
    // Cached so StartActivity's two location injection points get one client; it also takes the
    // pending action queue.
    this.fusedLocationClientProvider =
        DoubleCheck.provider(
            FusedLocationClient_Factory.create(provideContextProvider, requirementsManagerProvider));
    // Its cached module binding below is shared by the status-update interactors and the survey
    // presenter.
    this.playLocationServiceProvider = PlayLocationService_Factory.create(fusedLocationClientProvider);
    this.locationServiceProvider =
        DoubleCheck.provider(
            LocationModule_ProvideLocationServiceFactory.create(
                locationModule, playLocationServiceProvider));
    // Context-based key-value store, cached through its module binding; only the warrant
    // repository takes it.
    this.androidKeyValueStoreProvider = AndroidKeyValueStoreFactory.create(provideContextProvider);
    this.keyValueStoreProvider =
        DoubleCheck.provider(
            KeyValueStoreFactory.create(
                storageModule, androidKeyValueStoreProvider));
    // Third delegate: the survey and warrant repositories need the device session, while the
    // session needs the synchronizer built from those repositories. Its target is set after
    // deviceSessionImplProvider.
    this.deviceSessionProvider = new DelegateFactory<>();
    // Cached through its module binding; shared by the warrant repository and the survey
    // presenter.
    this.androidFileStoreProvider = AndroidBlobStorageFactory.create(provideContextProvider);
    this.fileStoreProvider =
        DoubleCheck.provider(
            FileStoreFactory.create(storageModule, androidFileStoreProvider));
    // Takes the still-empty device session delegate; this works as long as no get() reaches it
    // before the delegate is set.
    this.surveyRepositoryImplProvider =
        DoubleCheck.provider(
            SurveyRepositoryImplFactory.create(
                warrantScreenProvider,
                serverApiProvider,
                deviceSessionProvider,
                syncSchedulerProvider));
    this.surveyRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideSurveyRepositoryFactory.create(
                repositoryModule, surveyRepositoryImplProvider));
    // Needs surveyRepositoryProvider, so it must follow that assignment; it also takes the empty
    // session delegate among its seven providers.
    this.warrantRepositoryImplProvider =
        DoubleCheck.provider(
            WarrantRepositoryImplFactory.create(
                warrantScreenProvider,
                keyValueStoreProvider,
                syncSchedulerProvider,
                serverApiProvider,
                deviceSessionProvider,
                fileStoreProvider,
                surveyRepositoryProvider));
    this.warrantRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideWarrantRepositoryFactory.create(
                repositoryModule, warrantRepositoryImplProvider));
    // Synchronizer over both repositories; the device session takes it, which is the loop the
    // session delegate closes.
    this.warrantSynchronizerProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideSyncStepsFactory.create(
                repositoryModule, warrantRepositoryProvider, surveyRepositoryProvider));
    // The logger pairs from here on follow one pattern: an unscoped event logger over the shared
    // database, then a cached listener from the logger module.
    this.authEventLoggerProvider = AuthLoggerFactory.create(eventLogDatabaseProvider);
    this.authLoggerProvider =
        DoubleCheck.provider(
            ProvideAuthListenerFactory.create(loggerModule, authEventLoggerProvider));
    // Both the platform connectivity source and its module binding are cached; only SyncService
    // receives the result.
    this.androidNetworkStatusProviderProvider =
        DoubleCheck.provider(ConnectivityStatusProviderFactory.create(provideContextProvider));
    this.networkStatusProviderProvider =
        DoubleCheck.provider(
            ConnectivityStatusModuleFactory.create(
                networkModule, androidNetworkStatusProviderProvider));
    this.errorEventLoggerProvider = ErrorLoggerFactory.create(eventLogDatabaseProvider);
    this.errorLoggerProvider =
        DoubleCheck.provider(
            ProvideErrorListenerFactory.create(loggerModule, errorEventLoggerProvider));
    // The device session takes the cached listener built from this as its ProgressListener.
    this.sessionEventLoggerProvider = SyncStatusReporterFactory.create(eventLogDatabaseProvider);
    this.sessionLoggerProvider =
        DoubleCheck.provider(
            ProvideSessionListenerFactory.create(loggerModule, sessionEventLoggerProvider));
    // Seven dependencies, all complete at this point except through the delegates, which are already
    // set.
    this.deviceSessionImplProvider =
        DoubleCheck.provider(
            DeviceSessionImplFactory.create(
                serverApiProvider,
                warrantScreenProvider,
                syncSchedulerProvider,
                warrantSynchronizerProvider,
                authLoggerProvider,
                errorLoggerProvider,
                sessionLoggerProvider));
    // Closes the last loop; after this every delegate in the graph has a target.
    DelegateFactory.setDelegate(
        deviceSessionProvider,
        DoubleCheck.provider(
            RepositoryModule_ProvideDeviceSessionFactory.create(
                repositoryModule, deviceSessionImplProvider)));
    // These five are cached, so the use cases are shared, unlike the interactors the create
    // helpers make on each call.
    this.getProfileProvider = DoubleCheck.provider(StatusLoaderFactory.create(deviceSessionProvider));
    this.getSurveysProvider = DoubleCheck.provider(SurveysLoaderFactory.create(surveyRepositoryProvider));
    this.getWarrantProvider = DoubleCheck.provider(WarrantByIdUseCaseFactory.create(warrantRepositoryProvider));
    this.getTasksProvider = DoubleCheck.provider(WarrantDetailsFetcherFactory.create(warrantRepositoryProvider));
    this.getTaskDescriptionProvider =
        DoubleCheck.provider(WarrantFetcherFactory.create(warrantRepositoryProvider));
    // Needs both repositories; only the sync manager implementation takes it.
    this.photoUploaderProvider =
        DoubleCheck.provider(PhotoUploaderFactory.create(warrantRepositoryProvider, surveyRepositoryProvider));
    // Not cached itself; the cached module binding below gives one SyncManager, which SyncService
    // receives.
    this.syncManagerImplProvider =
        SyncManagerImplFactory.create(
            warrantRepositoryProvider,
            deviceSessionProvider,
            photoUploaderProvider,
            surveyRepositoryProvider,
            accountRepositoryProvider);
    this.syncManagerProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideSyncManagerFactory.create(repositoryModule, syncManagerImplProvider));
    // Track-state listener, given only to SyncService.
    this.syncEventLoggerProvider = TrackStateLoggerFactory.create(eventLogDatabaseProvider);
    this.syncLoggerProvider =
        DoubleCheck.provider(
            ProvideTrackStateListenerFactory.create(loggerModule, syncEventLoggerProvider));
    // Shared status listener, passed to the working, session and profile presenters and to the
    // Application.
    this.statusEventLoggerProvider = StatusLoggerFactory.create(eventLogDatabaseProvider);
    this.statusLoggerProvider =
        DoubleCheck.provider(
            ProvideStatusListenerFactory.create(loggerModule, statusEventLoggerProvider));
    // Survey listener, given only to SurveyActivityBase.
    this.surveyEventLoggerProvider = SurveyLoggerFactory.create(eventLogDatabaseProvider);
    this.surveyLoggerProvider =
        DoubleCheck.provider(
            ProvideSurveyListenerFactory.create(loggerModule, surveyEventLoggerProvider));
    // Geo lookup, cached through its module binding; used only by surveyPresenter().
    this.androidGeoLookupProvider = AndroidGeoLookup_Factory.create(provideContextProvider);
    this.geoLookupProvider =
        DoubleCheck.provider(
            LocationModule_ProvideGeoLookupFactory.create(locationModule, androidGeoLookupProvider));
  }

  /**
   * The only way to obtain a Builder, since its constructor is private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Used only by the warrant details presenter; it shares the warrant repository with the other
   * task interactors.
   */
  private AddTaskPhoto createAddTaskPhoto() {
    return AddTaskPhotoFactory.create(warrantRepositoryProvider.get());
  }

  /**
   * Session presenter for the Application: four interactors from helpers on each call, plus the
   * shared status loader and status listener.
   */
  private SessionPresenter createApplicationPresenter() {
    return SessionPresenterFactory.newInstance(
        createActiveWarrantsLoader(),
        createWarrantEventUseCase(),
        createSignOutUseCase(),
        createSelectedWarrantUseCase(),
        getProfileProvider.get(),
        statusLoggerProvider.get());
  }

  /**
   * New instance each call over the shared warrant repository; used only by surveyPresenter().
   */
  private AttachSurveyToTask createAttachSurveyToTask() {
    return new AttachSurveyToTask(warrantRepositoryProvider.get());
  }

  /**
   * New presenter over a status list loader tied to the shared device session.
   */
  private ChooseEmployeeStatusPresenter createChooseEmployeeStatusPresenter() {
    return ChooseEmployeeStatusPresenterFactory.newInstance(createEmployeeStatusesLoader());
  }

  private RemoveTaskPhoto createRemoveTaskPhoto() {
    return new RemoveTaskPhoto(warrantRepositoryProvider.get());
  }

  /**
   * Called by the working, session and warrant details presenters; each call runs the factory
   * again over the one warrant repository.
   */
  private ActiveWarrantsLoader createActiveWarrantsLoader() {
    return ActiveWarrantsLoaderFactory.create(warrantRepositoryProvider.get());
  }

  private WarrantPeriodsUseCase createWarrantPeriodsUseCase() {
    return new WarrantPeriodsUseCase(warrantRepositoryProvider.get());
  }

  /**
   * Reached separately by the profile and employee status presenters, both over the same device
   * session.
   */
  private EmployeeStatusesLoader createEmployeeStatusesLoader() {
    return EmployeeStatusesLoaderFactory.create(deviceSessionProvider.get());
  }

  private HasApprovedWarrantsUseCase createHasApprovedWarrantsUseCase() {
    return new HasApprovedWarrantsUseCase(warrantRepositoryProvider.get());
  }

  /**
   * Takes only the sync scheduler, not a repository.
   */
  private WarrantEventUseCase createWarrantEventUseCase() {
    return WarrantEventUseCaseFactory.newWarrantEventUseCase(syncSchedulerProvider.get());
  }

  private SelectedWarrantUseCase createSelectedWarrantUseCase() {
    return new SelectedWarrantUseCase(warrantRepositoryProvider.get());
  }

  private WarrantsByDateUseCase createWarrantsByDateUseCase() {
    return new WarrantsByDateUseCase(warrantRepositoryProvider.get());
  }

  private ServerUrlUseCase createServerUrlUseCase() {
    return ServerUrlUseCaseFactory.newServerUrlUseCase(accountRepositoryProvider.get());
  }

  private SurveyByIdLoader createSurveyByIdLoader() {
    return new SurveyByIdLoader(surveyRepositoryProvider.get());
  }

  /**
   * Called by both the journal presenter and surveyPresenter().
   */
  private SurveyResponsesLoader createSurveyResponsesLoader() {
    return new SurveyResponsesLoader(surveyRepositoryProvider.get());
  }

  private FindTaskPhoto createFindTaskPhoto() {
    return new FindTaskPhoto(warrantRepositoryProvider.get());
  }

  /**
   * The only helper that takes the server API directly, alongside the device session.
   */
  private SyncStatusUseCase createSyncStatusUseCase() {
    return SyncStatusUseCaseFactory.newSyncStatusUseCase(deviceSessionProvider.get(), serverApiProvider.get());
  }

  /**
   * Device-session based; the working and profile presenters each call this.
   */
  private ProfileUseCase createProfileUseCase() {
    return ProfileUseCaseFactory.newProfileUseCase(deviceSessionProvider.get());
  }

  private AllWarrantsUseCase createAllWarrantsUseCase() {
    return new AllWarrantsUseCase(warrantRepositoryProvider.get());
  }

  private JeopardyUseCase createJeopardyUseCase() {
    return JeopardyUseCaseFactory.create(warrantRepositoryProvider.get());
  }

  /**
   * Two shared pieces, the status loader and the status listener, plus three from helper calls.
   */
  private ProfilePresenter createProfilePresenter() {
    return ProfilePresenterFactory.create(
        createProfileUseCase(),
        getProfileProvider.get(),
        createEmployeeStatusesLoader(),
        createStatusSaver(),
        statusLoggerProvider.get());
  }

  private SyncWhenIdleUseCase createSyncWhenIdleUseCase() {
    return new SyncWhenIdleUseCase(syncSchedulerProvider.get());
  }

  /**
   * Context and resources come straight from the app module on each call instead of through a
   * provider.
   */
  private RequirementsResolver createRequirementsResolver() {
    return RequirementsResolver_Factory.newInstance(
        AppModule_ProvideContextFactory.provideContext(appModule),
        requirementsManagerProvider.get(),
        AppModule_ProvideResourcesFactory.provideResources(appModule));
  }

  /**
   * New wrapper each call around three shared singletons; the first get() on each cached provider
   * creates its instance.
   */
  @Override
  public AppDependencies appDependencies() {
    return new AppDependencies(
        outcomeProvider.get(), warrantScreenProvider.get(), deviceSessionProvider.get());
  }

  /**
   * Private; only Builder.build() calls it, with every module non-null.
   */
  private AppComponentImpl(
      AppModule appModule,
      LoggerModule loggerModule,
      RepositoryModule repositoryModule,
      NetworkModule networkModule,
      ServerApiModule serverApiModule,
      SyncModule syncModule,
      StorageModule storageModule,
      LocationModule locationModule) {
    this.appModule = appModule;
    initialize(
        appModule,
        loggerModule,
        repositoryModule,
        networkModule,
        serverApiModule,
        syncModule,
        storageModule,
        locationModule);
  }

  /**
   * The presenter is new on each injection, while the location client and settings are one cached
   * client and the queue is shared.
   */
  private StartActivity injectStartActivity(StartActivity activity) {
    StartActivityInjector.injectPresenter(activity, createStartPresenter());
    StartActivityInjector.injectLocationClient(activity, fusedLocationClientProvider.get());
    StartActivityInjector.injectRequirementsManager(activity, requirementsManagerProvider.get());
    StartActivityInjector.injectLocationSettings(activity, fusedLocationClientProvider.get());
    return activity;
  }

  private WorkingActivity injectWorkingActivity(WorkingActivity activity) {
    // Presenter built fresh from eleven collaborators on each injection.
    WorkingActivityInjector.injectPresenter(activity, createWorkingPresenter());
    return activity;
  }

  private WarrantsForExecutionActivity injectWarrantsForExecutionActivity(
      WarrantsForExecutionActivity activity) {
    WarrantsForExecutionActivityInjector.injectPresenter(activity, createWarrantsForExecutionPresenter());
    return activity;
  }

  private WarrantDetailsActivity injectWarrantDetailsActivity(WarrantDetailsActivity activity) {
    // The queue is injected before the presenter.
    WarrantDetailsActivityInjector.injectRequirementsManager(activity, requirementsManagerProvider.get());
    WarrantDetailsActivityInjector.injectPresenter(activity, createWarrantDetailsPresenter());
    return activity;
  }

  private WarrantDescriptionActivity injectWarrantDescriptionActivity(
      WarrantDescriptionActivity activity) {
    WarrantDescriptionActivityInjector.injectPresenter(activity, createWarrantDescriptionPresenter());
    return activity;
  }

  private TaskPhotoActivity injectTaskPhotoActivity(TaskPhotoActivity activity) {
    TaskPhotoActivityInjector.injectPresenter(activity, createTaskPhotoPresenter());
    return activity;
  }

  private ResolveRequirementsActivity injectResolveRequirementsActivity(
      ResolveRequirementsActivity activity) {
    // A new resolver on each injection, reading context and resources straight from the app
    // module.
    ResolveRequirementsActivityInjector.injectRequirementsResolver(activity, createRequirementsResolver());
    return activity;
  }

  /**
   * All three dependencies are cached singletons, so repeated service starts share them.
   */
  private SyncService injectSyncService(SyncService service) {
    SyncServiceInjector.injectSyncManager(service, syncManagerProvider.get());
    SyncServiceInjector.injectSyncLogger(service, syncLoggerProvider.get());
    SyncServiceInjector.injectNetworkStatusProvider(service, networkStatusProviderProvider.get());
    return service;
  }

  private FcmRegistrationIntentService injectFcmRegistrationIntentService(
      FcmRegistrationIntentService service) {
    // Gets the same session object the Application holds.
    FcmRegistrationIntentServiceInjector.injectDeviceSession(service, deviceSessionProvider.get());
    return service;
  }

  /**
   * A fresh SessionPresenter is built for each call; the status logger is the shared one.
   */
  private Application injectApplication(Application application) {
    ApplicationInjector.injectPresenter(application, createApplicationPresenter());
    ApplicationInjector.injectStatusLogger(application, statusLoggerProvider.get());
    // Same device session object that appDependencies() returns.
    ApplicationInjector.injectSession(application, deviceSessionProvider.get());
    return application;
  }

  /**
   * Only the queue and the survey listener are injected here; no presenter.
   */
  private SurveyActivityBase injectSurveyActivityBase(SurveyActivityBase base) {
    SurveyActivityBaseInjector.injectRequirementsManager(base, requirementsManagerProvider.get());
    SurveyActivityBaseInjector.injectSurveyLogger(base, surveyLoggerProvider.get());
    return base;
  }

  private SurveyJournalActivity injectSurveyJournalActivity(SurveyJournalActivity activity) {
    // New journal presenter per injection.
    SurveyJournalActivityInjector.injectPresenter(activity, createSurveyJournalPresenter());
    return activity;
  }

  private ProfileActivity injectProfileActivity(ProfileActivity activity) {
    // New profile presenter per injection.
    ProfileActivityInjector.injectPresenter(activity, createProfilePresenter());
    return activity;
  }

  private ChooseEmployeeStatusFragment injectChooseEmployeeStatusFragment(
      ChooseEmployeeStatusFragment fragment) {
    // New presenter per fragment injection.
    ChooseEmployeeStatusFragmentInjector.injectPresenter(fragment, createChooseEmployeeStatusPresenter());
    return fragment;
  }

  /**
   * Each inject override forwards to its private helper, which returns the target that these void
   * methods discard.
   */
  @Override
  public void inject(StartActivity activity) {
    injectStartActivity(activity);
  }

  @Override
  public void inject(WorkingActivity activity) {
    injectWorkingActivity(activity);
  }

  @Override
  public void inject(WarrantsForExecutionActivity activity) {
    injectWarrantsForExecutionActivity(activity);
  }

  @Override
  public void inject(WarrantDetailsActivity activity) {
    injectWarrantDetailsActivity(activity);
  }

  @Override
  public void inject(WarrantDescriptionActivity activity) {
    injectWarrantDescriptionActivity(activity);
  }

  @Override
  public void inject(TaskPhotoActivity activity) {
    injectTaskPhotoActivity(activity);
  }

  @Override
  public void inject(ResolveRequirementsActivity activity) {
    injectResolveRequirementsActivity(activity);
  }

  @Override
  public void inject(SyncService service) {
    injectSyncService(service);
  }

  @Override
  public void inject(FcmRegistrationIntentService service) {
    injectFcmRegistrationIntentService(service);
  }

  @Override
  public void inject(Application application) {
    injectApplication(application);
  }

  @Override
  public void inject(SurveyActivityBase base) {
    injectSurveyActivityBase(base);
  }

  /**
   * Builds a new SurveyPresenter on each call. Its four interactors are new; the geo lookup,
   * location service and file store are shared singletons.
   */
  @Override
  public SurveyPresenter surveyPresenter() {
    return SurveyPresenterFactory.create(
        createSurveyByIdLoader(),
        createSurveyResponsesLoader(),
        createSurveyCreator(),
        createAttachSurveyToTask(),
        AppModule_ProvideResourcesFactory.provideResources(appModule),
        geoLookupProvider.get(),
        locationServiceProvider.get(),
        fileStoreProvider.get());
  }

  @Override
  public void inject(SurveyJournalActivity activity) {
    injectSurveyJournalActivity(activity);
  }

  @Override
  public void inject(ProfileActivity activity) {
    injectProfileActivity(activity);
  }

  @Override
  public void inject(ChooseEmployeeStatusFragment fragment) {
    injectChooseEmployeeStatusFragment(fragment);
  }

  @Override
  public void inject(MaterialsWithdrawalActivity activity) {}

  /**
   * Only the app module and the server API module can be set; the other modules are always
   * the defaults created in build().
   */
  public static final class Builder {
    /**
     * Unset modules stay null until build() replaces them with defaults.
     */
    private AppModule appModule;

    private LoggerModule loggerModule;

    private RepositoryModule repositoryModule;

    private NetworkModule networkModule;

    private ServerApiModule serverApiModule;

    private SyncModule syncModule;

    private StorageModule storageModule;

    private LocationModule locationModule;

    /**
     * Required; a null argument is rejected by checkNotNull before the field changes.
     */
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    private Builder() {}

    /**
     * Optional; when never called, build() creates a default ServerApiModule.
     */
    public Builder serverApiModule(ServerApiModule serverApiModule) {
      Preconditions.checkNotNull(serverApiModule);
      this.serverApiModule = serverApiModule;
      return this;
    }

    public ApplicationComponent build() {
      // Fails the build with an IllegalStateException when appModule was never set.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (loggerModule == null) {
        loggerModule = new LoggerModule();
      }
      if (repositoryModule == null) {
        repositoryModule = new RepositoryModule();
      }
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      if (serverApiModule == null) {
        serverApiModule = new ServerApiModule();
      }
      if (syncModule == null) {
        syncModule = new SyncModule();
      }
      if (storageModule == null) {
        storageModule = new StorageModule();
      }
      if (locationModule == null) {
        locationModule = new LocationModule();
      }
      // build() writes the defaults back into the fields, so building twice from one Builder
      // passes the same module objects to both components.
      return new AppComponentImpl(
          appModule,
          loggerModule,
          repositoryModule,
          networkModule,
          serverApiModule,
          syncModule,
          storageModule,
          locationModule);
    }
  }
}
