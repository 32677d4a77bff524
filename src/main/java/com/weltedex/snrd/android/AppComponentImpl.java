package com.weltedex.snrd.android;

import android.content.Context;

import com.weltedex.snrd.android.app.AppState;
import com.weltedex.snrd.android.app.eventlog.local.AuthEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.EntityEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.ErrorEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.EventLogDatabase_Factory;
import com.weltedex.snrd.android.eventlog.LoggerModule;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideAuthLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideEntityLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideErrorLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideRequestLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideSessionLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideStatusLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideSurveyLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.LoggerModule_ProvideSyncLoggerFactory;
import com.weltedex.snrd.android.app.eventlog.local.RequestEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.SessionEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.StatusEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.SurveyEventLogger;
import com.weltedex.snrd.android.app.eventlog.local.SurveyEventLogger_Factory;
import com.weltedex.snrd.android.app.eventlog.local.SyncEventLogger_Factory;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.android.requirements.RequirementsManagerFactory;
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
import com.weltedex.snrd.android.network.http.AndroidNetworkStatusProvider_Factory;
import com.weltedex.snrd.android.network.http.HttpServerApi;
import com.weltedex.snrd.android.network.http.HttpServerApi_Factory;
import com.weltedex.snrd.android.network.NetworkModule;
import com.weltedex.snrd.android.network.http.NetworkModule_ProvideNetworkStatusProviderFactory;
import com.weltedex.snrd.android.network.http.NetworkModule_ProvideOutcomeFactory;
import com.weltedex.snrd.android.network.http.NetworkModule_ProvideServerApiFactory;
import com.weltedex.snrd.android.network.http.OutcomeImpl_Factory;
import com.weltedex.snrd.android.storage.impl.AndroidFileStore;
import com.weltedex.snrd.android.storage.impl.AndroidFileStore_Factory;
import com.weltedex.snrd.android.storage.impl.AndroidKeyValueStore;
import com.weltedex.snrd.android.storage.impl.AndroidKeyValueStore_Factory;
import com.weltedex.snrd.android.storage.impl.AndroidWarrantScreen_Factory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.impl.StorageModule_ProvideFileStoreFactory;
import com.weltedex.snrd.android.storage.impl.StorageModule_ProvideKeyValueStoreFactory;
import com.weltedex.snrd.android.storage.impl.StorageModule_ProvideWarrantScreenFactory;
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
import com.weltedex.snrd.android.ui.fragments.ChooseEmployeeStatusInjector;
import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.api.Outcome;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.api.SurveyHistory;
import com.weltedex.snrd.fsm.api.ProvideSurveyHistoryFactory;
import com.weltedex.snrd.fsm.api.SurveyHistoryFactory;
import com.weltedex.snrd.location.GeoLookup;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.core.logging.events.AuthLogger;
import com.weltedex.snrd.core.logging.events.EntityLogger;
import com.weltedex.snrd.core.logging.events.ErrorLogger;
import com.weltedex.snrd.core.logging.events.RequestLogger;
import com.weltedex.snrd.core.logging.events.SessionLogger;
import com.weltedex.snrd.core.logging.events.StatusLogger;
import com.weltedex.snrd.android.eventlog.SurveyLogger;
import com.weltedex.snrd.core.logging.events.SyncLogger;
import com.weltedex.snrd.core.repository.AccountRepository;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.b.d.sync.SurveyRepository;
import com.weltedex.snrd.b.d.sync.SyncManager;
import com.weltedex.snrd.core.repository.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.core.repository.impl.AccountRepositoryImpl;
import com.weltedex.snrd.core.repository.impl.AccountRepositoryImpl_Factory;
import com.weltedex.snrd.core.repository.impl.DeviceSessionImpl_Factory;
import com.weltedex.snrd.b.d.sync.RepositoryModule;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideAccountRepositoryFactory;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideDeviceSessionFactory;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideSurveyRepositoryFactory;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideSyncManagerFactory;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideWarrantRepositoryFactory;
import com.weltedex.snrd.core.repository.impl.RepositoryModule_ProvideWarrantSynchronizerFactory;
import com.weltedex.snrd.core.repository.impl.SurveyRepositoryImpl;
import com.weltedex.snrd.core.repository.impl.SurveyRepositoryImpl_Factory;
import com.weltedex.snrd.core.repository.impl.SyncManagerImpl_Factory;
import com.weltedex.snrd.core.repository.impl.SyncQueue_Factory;
import com.weltedex.snrd.core.repository.impl.SyncWorker_Factory;
import com.weltedex.snrd.core.repository.impl.WarrantRepositoryImpl_Factory;
import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.domain.interactors.GetAccount;
import com.weltedex.snrd.domain.interactors.GetAccountSettings;
import com.weltedex.snrd.domain.interactors.GetAccountSettings_Factory;
import com.weltedex.snrd.domain.interactors.GetAccount_Factory;
import com.weltedex.snrd.domain.interactors.GetCurrentWarrant;
import com.weltedex.snrd.domain.interactors.GetEmployeeStatus;
import com.weltedex.snrd.domain.interactors.GetEmployeeStatus_Factory;
import com.weltedex.snrd.domain.interactors.GetPendingWarrants;
import com.weltedex.snrd.domain.interactors.GetSyncState;
import com.weltedex.snrd.domain.interactors.GetWarrant;
import com.weltedex.snrd.domain.interactors.GetWarrantHistory;
import com.weltedex.snrd.domain.interactors.GetWarrantTasks;
import com.weltedex.snrd.domain.interactors.GetWarrant_Factory;
import com.weltedex.snrd.domain.interactors.GetWarrantsForExecution;
import com.weltedex.snrd.domain.interactors.RequestSync;
import com.weltedex.snrd.domain.interactors.RequestSync_Factory;
import com.weltedex.snrd.domain.interactors.SignIn;
import com.weltedex.snrd.domain.interactors.SignIn_Factory;
import com.weltedex.snrd.domain.interactors.photos.AttachPhoto;
import com.weltedex.snrd.domain.interactors.photos.DeletePhoto;
import com.weltedex.snrd.domain.interactors.photos.GetPhotos;
import com.weltedex.snrd.domain.interactors.photos.GetTaskPhotos;
import com.weltedex.snrd.domain.interactors.photos.GetTaskPhotos_Factory;
import com.weltedex.snrd.domain.interactors.photos.TakePhoto;
import com.weltedex.snrd.domain.interactors.photos.TakePhoto_Factory;
import com.weltedex.snrd.domain.interactors.profile.GetEmployeeStatuses;
import com.weltedex.snrd.domain.interactors.profile.GetEmployeeStatuses_Factory;
import com.weltedex.snrd.domain.interactors.profile.GetProfile;
import com.weltedex.snrd.domain.interactors.profile.GetProfile_Factory;
import com.weltedex.snrd.domain.interactors.profile.SignOut;
import com.weltedex.snrd.domain.interactors.profile.SignOut_Factory;
import com.weltedex.snrd.domain.interactors.session.GetEmployee;
import com.weltedex.snrd.domain.interactors.session.GetEmployee_Factory;
import com.weltedex.snrd.domain.interactors.session.GetSession;
import com.weltedex.snrd.domain.interactors.session.GetSession_Factory;
import com.weltedex.snrd.domain.interactors.surveys.CreateSurvey;
import com.weltedex.snrd.domain.interactors.surveys.GetSurvey;
import com.weltedex.snrd.domain.interactors.surveys.GetSurveys;
import com.weltedex.snrd.domain.interactors.surveys.GetSurveys_Factory;
import com.weltedex.snrd.domain.interactors.surveys.SaveSurvey;
import com.weltedex.snrd.domain.interactors.surveys.SaveSurvey_Factory;
import com.weltedex.snrd.domain.interactors.tasks.CompleteTask;
import com.weltedex.snrd.domain.interactors.tasks.CompleteTask_Factory;
import com.weltedex.snrd.domain.interactors.tasks.GetTask;
import com.weltedex.snrd.domain.interactors.tasks.GetTaskDescription;
import com.weltedex.snrd.domain.interactors.tasks.GetTaskDescription_Factory;
import com.weltedex.snrd.domain.interactors.tasks.GetTask_Factory;
import com.weltedex.snrd.domain.interactors.tasks.GetTasks;
import com.weltedex.snrd.domain.interactors.tasks.GetTasks_Factory;
import com.weltedex.snrd.domain.interactors.tasks.StartTask;
import com.weltedex.snrd.domain.interactors.tasks.StartTask_Factory;
import com.weltedex.snrd.presentation.presenter.ApplicationPresenter;
import com.weltedex.snrd.presentation.presenter.ApplicationPresenter_Factory;
import com.weltedex.snrd.presentation.presenter.ChooseEmployeeStatusPresenter;
import com.weltedex.snrd.presentation.presenter.ChooseEmployeeStatusPresenter_Factory;
import com.weltedex.snrd.presenter.ProfilePresenter;
import com.weltedex.snrd.presenter.ProfilePresenterFactory;
import com.weltedex.snrd.presentation.presenter.StartPresenter;
import com.weltedex.snrd.survey.SurveyCreator;
import com.weltedex.snrd.survey.SurveyCreatorFactory;
import com.weltedex.snrd.presentation.presenter.SurveyJournalPresenter;
import com.weltedex.snrd.presenter.TaskPhotoPresenter;
import com.weltedex.snrd.presentation.presenter.WarrantDescriptionPresenter;
import com.weltedex.snrd.presentation.presenter.WarrantDescriptionPresenter_Factory;
import com.weltedex.snrd.presentation.presenter.WarrantDetailsPresenter;
import com.weltedex.snrd.presentation.presenter.WarrantsForExecutionPresenter;
import com.weltedex.snrd.presentation.presenter.WorkingPresenter;
import com.weltedex.snrd.presentation.presenter.WorkingPresenter_Factory;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Object graph for the app. Providers wrapped in DoubleCheck hand out one instance per component,
 * created on first get() and shared after that. Everything built through a create* method, and
 * every unwrapped factory, yields a fresh object on each call. All providers are wired in
 * initialize(); no get() is called there, so nothing is instantiated until a getter or inject
 * method runs.
 */
public final class AppComponentImpl implements ApplicationComponent {
  private Provider<AndroidFileStore> androidFileStoreProvider;

  private Provider<FileStore> fileStoreProvider;

  private Provider<SurveyRepositoryImpl> surveyRepositoryImplProvider;

  private Provider<SurveyRepository> surveyRepositoryProvider;

  private Provider warrantRepositoryImplProvider;

  private Provider<WarrantRepository> warrantRepositoryProvider;

  private Provider warrantSynchronizerProvider;

  private Provider authEventLoggerProvider;

  private Provider<AuthLogger> authLoggerProvider;

  private Provider androidNetworkStatusProviderProvider;

  private Provider<NetworkStatusProvider> networkStatusProviderProvider;

  private Provider errorEventLoggerProvider;

  private Provider<ErrorLogger> errorLoggerProvider;

  private Provider sessionEventLoggerProvider;

  private Provider<SessionLogger> sessionLoggerProvider;

  private Provider deviceSessionImplProvider;

  private Provider<GetProfile> getProfileProvider;

  private Provider<GetSurveys> getSurveysProvider;

  private Provider<GetWarrant> getWarrantProvider;

  private Provider<GetTasks> getTasksProvider;

  private Provider<GetTaskDescription> getTaskDescriptionProvider;

  private Provider syncWorkerProvider;

  private Provider syncQueueProvider;

  private Provider syncManagerImplProvider;

  private Provider<SyncManager> syncManagerProvider;

  private Provider syncEventLoggerProvider;

  private Provider<SyncLogger> syncLoggerProvider;

  private Provider<Context> provideContextProvider;

  private Provider statusEventLoggerProvider;

  private Provider<SurveyHistory> surveyHistoryProvider;

  private Provider<StatusLogger> statusLoggerProvider;

  private Provider<WarrantScreen> warrantScreenProvider;

  private Provider<SurveyEventLogger> surveyEventLoggerProvider;

  private Provider<AccountRepositoryImpl> accountRepositoryImplProvider;

  private Provider<SurveyLogger> surveyLoggerProvider;

  private Provider<AccountRepository> accountRepositoryProvider;

  private Provider androidGeoLookupProvider;

  private Provider eventLogDatabaseProvider;

  private Provider<GeoLookup> geoLookupProvider;

  private Provider entityEventLoggerProvider;

  private Provider<EntityLogger> entityLoggerProvider;

  private Provider androidWarrantScreenProvider;

  private Provider requestEventLoggerProvider;

  private Provider<RequestLogger> requestLoggerProvider;

  private Provider<HttpServerApi> httpServerApiProvider;

  private Provider<ServerApi> serverApiProvider;

  private Provider<AppState> appStateProvider;

  private Provider<PendingActionQueue> requirementsManagerProvider;

  private Provider outcomeImplProvider;

  private Provider<Outcome> outcomeProvider;

  private Provider androidSyncSchedulerProvider;

  private Provider<SyncScheduler> syncSchedulerProvider;

  private Provider<FusedLocationClient> fusedLocationClientProvider;

  private Provider playLocationServiceProvider;

  private Provider<LocationService> locationServiceProvider;

  private Provider<AndroidKeyValueStore> androidKeyValueStoreProvider;

  private Provider<KeyValueStore> keyValueStoreProvider;

  private Provider<DeviceSession> deviceSessionProvider;

  /**
   * Kept so that per-request objects (UI scheduler, context) can be obtained directly, outside the
   * provider graph.
   */
  private final AppModule appModule;

  private SaveSurvey createSaveSurvey() {
    return SaveSurvey_Factory.newInstance(surveyRepositoryProvider.get());
  }

  private GetSession createGetSession() {
    return GetSession_Factory.newInstance(deviceSessionProvider.get());
  }

  private GetEmployee createGetEmployee() {
    return GetEmployee_Factory.newInstance(deviceSessionProvider.get());
  }

  /**
   * A new presenter on every call, so each injected StartActivity gets its own. Its interactors
   * are new too, but they share the singleton device session and account repository.
   */
  private StartPresenter createStartPresenter() {
    return new StartPresenter(
        AppModule_ProvideUiSchedulerFactory.provideUiScheduler(appModule),
        createSignIn(),
        createGetSession(),
        createGetAccount(),
        createGetAccountSettings());
  }

  private SurveyJournalPresenter createSurveyJournalPresenter() {
    return new SurveyJournalPresenter(getSurveysProvider.get(), createGetSurvey());
  }

  private TaskPhotoPresenter createTaskPhotoPresenter() {
    return new TaskPhotoPresenter(
        createGetPhotos(),
        createDeletePhoto(),
        AppModule_ProvideUiSchedulerFactory.provideUiScheduler(appModule));
  }

  private TakePhoto createTakePhoto() {
    return TakePhoto_Factory.newInstance(warrantRepositoryProvider.get(), locationServiceProvider.get());
  }

  private SignOut createSignOut() {
    return SignOut_Factory.newInstance(deviceSessionProvider.get());
  }

  private GetAccount createGetAccount() {
    return GetAccount_Factory.newInstance(accountRepositoryProvider.get());
  }

  private WarrantDescriptionPresenter createWarrantDescriptionPresenter() {
    return WarrantDescriptionPresenter_Factory.newInstance(
        getWarrantProvider.get(), getTaskDescriptionProvider.get());
  }

  private WarrantDetailsPresenter createWarrantDetailsPresenter() {
    return new WarrantDetailsPresenter(
        getWarrantProvider.get(),
        getTasksProvider.get(),
        createGetTask(),
        createStartTask(),
        createCompleteTask(),
        createTakePhoto(),
        createGetTaskPhotos());
  }

  private StartTask createStartTask() {
    return StartTask_Factory.newInstance(warrantRepositoryProvider.get(), locationServiceProvider.get());
  }

  private WarrantsForExecutionPresenter createWarrantsForExecutionPresenter() {
    return new WarrantsForExecutionPresenter(createGetWarrantsForExecution());
  }

  /**
   * Eleven collaborators, assembled on each injection. Only the profile, surveys and error-logger
   * pieces come from cached providers; the rest are new interactors over the shared singletons.
   */
  private WorkingPresenter createWorkingPresenter() {
    return WorkingPresenter_Factory.newInstance(
        createGetWarrantHistory(),
        createGetCurrentWarrant(),
        createGetEmployee(),
        createGetEmployeeStatus(),
        getProfileProvider.get(),
        createGetTask(),
        createGetWarrantTasks(),
        getSurveysProvider.get(),
        createGetSyncState(),
        AppModule_ProvideUiSchedulerFactory.provideUiScheduler(appModule),
        errorLoggerProvider.get());
  }

  /**
   * The order of assignments matters. Each provider must exist before it is passed to a later
   * factory. The three DelegateFactory placeholders must have their delegate set before anything
   * calls get() on them, otherwise that call fails instead of producing an instance.
   */
  private void initialize(
      final AppModule appModuleParam,
      final LoggerModule loggerModule,
      final RepositoryModule repositoryModule,
      final NetworkModule networkModule,
      final SurveyHistoryFactory surveyHistoryFactoryParam,
      final SyncModule syncModule,
      final StorageModule storageModule,
      final LocationModule locationModule) {
    // Not wrapped in DoubleCheck, so the context is asked of the app module on every get().
    this.provideContextProvider = AppModule_ProvideContextFactory.create(appModuleParam);
    // Delegates break the dependency cycles; their targets are set further below.
    this.surveyHistoryProvider = new DelegateFactory<>();
    this.warrantScreenProvider = new DelegateFactory<>();
    // Takes the still-empty delegates. This is valid only because nothing calls get() on them
    // until the delegates are set later in this method.
    this.accountRepositoryImplProvider =
        DoubleCheck.provider(
            AccountRepositoryImpl_Factory.create(surveyHistoryProvider, warrantScreenProvider));
    this.accountRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideAccountRepositoryFactory.create(
                repositoryModule, accountRepositoryImplProvider));
    // Every event logger below writes through this single database instance. It depends on the
    // account repository, which is what closes the cycle through the warrant screen.
    this.eventLogDatabaseProvider =
        DoubleCheck.provider(
            EventLogDatabase_Factory.create(provideContextProvider, accountRepositoryProvider));
    this.entityEventLoggerProvider = EntityEventLogger_Factory.create(eventLogDatabaseProvider);
    this.entityLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideEntityLoggerFactory.create(loggerModule, entityEventLoggerProvider));
    // Unscoped, but it is only reached through the DoubleCheck set as the warrant screen delegate,
    // so a single WarrantScreen exists per component.
    this.androidWarrantScreenProvider =
        AndroidWarrantScreen_Factory.create(provideContextProvider, entityLoggerProvider);
    // Closes the first cycle. From here on, warrantScreenProvider.get() resolves to the cached
    // storage-module instance.
    DelegateFactory.setDelegate(
        warrantScreenProvider,
        DoubleCheck.provider(
            StorageModule_ProvideWarrantScreenFactory.create(
                storageModule, androidWarrantScreenProvider)));
    this.requestEventLoggerProvider =
        DoubleCheck.provider(RequestEventLogger_Factory.create(eventLogDatabaseProvider));
    this.requestLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideRequestLoggerFactory.create(loggerModule, requestEventLoggerProvider));
    this.httpServerApiProvider = HttpServerApi_Factory.create(requestLoggerProvider);
    this.serverApiProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideServerApiFactory.create(networkModule, httpServerApiProvider));
    // Survey history needs the warrant screen and the server API, both complete at this point.
    // Setting the delegate here completes the cycle that the account repository started.
    DelegateFactory.setDelegate(
        surveyHistoryProvider,
        DoubleCheck.provider(
            ProvideSurveyHistoryFactory.create(
                surveyHistoryFactoryParam, warrantScreenProvider, serverApiProvider)));
    // Not cached: each get() asks the app module again.
    this.appStateProvider = AppModule_ProvideAppStateFactory.create(appModuleParam);
    // Shared by location, outcome and several activities; DoubleCheck keeps one requirements
    // manager for all of them.
    this.requirementsManagerProvider =
        DoubleCheck.provider(
            RequirementsManagerFactory.create(provideContextProvider, appStateProvider));
    this.outcomeImplProvider =
        OutcomeImpl_Factory.create(provideContextProvider, requirementsManagerProvider);
    this.outcomeProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOutcomeFactory.create(networkModule, outcomeImplProvider));
    this.androidSyncSchedulerProvider = AndroidSyncScheduler_Factory.create(provideContextProvider);
    this.syncSchedulerProvider =
        DoubleCheck.provider(
            SyncModule_ProvideSyncSchedulerFactory.create(syncModule, androidSyncSchedulerProvider));
    // Cached, so the start activity and the play location service all see the same client.
    this.fusedLocationClientProvider =
        DoubleCheck.provider(
            FusedLocationClient_Factory.create(provideContextProvider, requirementsManagerProvider));
    this.playLocationServiceProvider = PlayLocationService_Factory.create(fusedLocationClientProvider);
    this.locationServiceProvider =
        DoubleCheck.provider(
            LocationModule_ProvideLocationServiceFactory.create(
                locationModule, playLocationServiceProvider));
    this.androidKeyValueStoreProvider = AndroidKeyValueStore_Factory.create(provideContextProvider);
    this.keyValueStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideKeyValueStoreFactory.create(
                storageModule, androidKeyValueStoreProvider));
    // Second cycle: the survey and warrant repositories need the device session, while the device
    // session needs the warrant synchronizer, which needs both repositories. The placeholder is
    // filled once the session impl is built.
    this.deviceSessionProvider = new DelegateFactory<>();
    this.androidFileStoreProvider = AndroidFileStore_Factory.create(provideContextProvider);
    this.fileStoreProvider =
        DoubleCheck.provider(
            StorageModule_ProvideFileStoreFactory.create(storageModule, androidFileStoreProvider));
    // Receives the empty device-session delegate; must not call get() on it in its constructor.
    this.surveyRepositoryImplProvider =
        DoubleCheck.provider(
            SurveyRepositoryImpl_Factory.create(
                warrantScreenProvider,
                surveyHistoryProvider,
                deviceSessionProvider,
                syncSchedulerProvider));
    this.surveyRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideSurveyRepositoryFactory.create(
                repositoryModule, surveyRepositoryImplProvider));
    // Also captures the device-session delegate before it is set. The same rule applies: no get()
    // during construction.
    this.warrantRepositoryImplProvider =
        DoubleCheck.provider(
            WarrantRepositoryImpl_Factory.create(
                warrantScreenProvider,
                keyValueStoreProvider,
                syncSchedulerProvider,
                surveyHistoryProvider,
                deviceSessionProvider,
                fileStoreProvider,
                surveyRepositoryProvider));
    this.warrantRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideWarrantRepositoryFactory.create(
                repositoryModule, warrantRepositoryImplProvider));
    // Wraps both repositories; this is the edge that makes the device session depend on them.
    this.warrantSynchronizerProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideWarrantSynchronizerFactory.create(
                repositoryModule, warrantRepositoryProvider, surveyRepositoryProvider));
    this.authEventLoggerProvider = AuthEventLogger_Factory.create(eventLogDatabaseProvider);
    this.authLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideAuthLoggerFactory.create(loggerModule, authEventLoggerProvider));
    // Here the Android implementation itself is cached too, not only the interface binding.
    this.androidNetworkStatusProviderProvider =
        DoubleCheck.provider(AndroidNetworkStatusProvider_Factory.create(provideContextProvider));
    this.networkStatusProviderProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNetworkStatusProviderFactory.create(
                networkModule, androidNetworkStatusProviderProvider));
    this.errorEventLoggerProvider = ErrorEventLogger_Factory.create(eventLogDatabaseProvider);
    this.errorLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideErrorLoggerFactory.create(loggerModule, errorEventLoggerProvider));
    this.sessionEventLoggerProvider = SessionEventLogger_Factory.create(eventLogDatabaseProvider);
    this.sessionLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideSessionLoggerFactory.create(loggerModule, sessionEventLoggerProvider));
    // Ten dependencies, all complete at this point except through the delegates, which are already
    // set.
    this.deviceSessionImplProvider =
        DoubleCheck.provider(
            DeviceSessionImpl_Factory.create(
                surveyHistoryProvider,
                outcomeProvider,
                warrantScreenProvider,
                syncSchedulerProvider,
                locationServiceProvider,
                warrantSynchronizerProvider,
                authLoggerProvider,
                networkStatusProviderProvider,
                errorLoggerProvider,
                sessionLoggerProvider));
    // Closes the second cycle. Every provider that captured deviceSessionProvider now resolves to
    // this one cached session.
    DelegateFactory.setDelegate(
        deviceSessionProvider,
        DoubleCheck.provider(
            RepositoryModule_ProvideDeviceSessionFactory.create(
                repositoryModule, deviceSessionImplProvider)));
    // Interactors kept as singletons; the create* methods below instead build a new interactor on
    // each call.
    this.getProfileProvider = DoubleCheck.provider(GetProfile_Factory.create(deviceSessionProvider));
    this.getSurveysProvider = DoubleCheck.provider(GetSurveys_Factory.create(surveyRepositoryProvider));
    this.getWarrantProvider = DoubleCheck.provider(GetWarrant_Factory.create(warrantRepositoryProvider));
    this.getTasksProvider = DoubleCheck.provider(GetTasks_Factory.create(warrantRepositoryProvider));
    this.getTaskDescriptionProvider =
        DoubleCheck.provider(GetTaskDescription_Factory.create(warrantRepositoryProvider));
    this.syncWorkerProvider =
        DoubleCheck.provider(
            SyncWorker_Factory.create(
                warrantRepositoryProvider, deviceSessionProvider, surveyRepositoryProvider));
    this.syncQueueProvider =
        DoubleCheck.provider(SyncQueue_Factory.create(syncWorkerProvider, syncSchedulerProvider));
    // Left unwrapped, but it is reached only through the cached syncManagerProvider, so one
    // SyncManager exists.
    this.syncManagerImplProvider =
        SyncManagerImpl_Factory.create(
            warrantRepositoryProvider,
            deviceSessionProvider,
            syncQueueProvider,
            surveyRepositoryProvider,
            accountRepositoryProvider);
    this.syncManagerProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvideSyncManagerFactory.create(repositoryModule, syncManagerImplProvider));
    this.syncEventLoggerProvider = SyncEventLogger_Factory.create(eventLogDatabaseProvider);
    this.syncLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideSyncLoggerFactory.create(loggerModule, syncEventLoggerProvider));
    this.statusEventLoggerProvider = StatusEventLogger_Factory.create(eventLogDatabaseProvider);
    this.statusLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideStatusLoggerFactory.create(loggerModule, statusEventLoggerProvider));
    this.surveyEventLoggerProvider = SurveyEventLogger_Factory.create(eventLogDatabaseProvider);
    this.surveyLoggerProvider =
        DoubleCheck.provider(
            LoggerModule_ProvideSurveyLoggerFactory.create(loggerModule, surveyEventLoggerProvider));
    this.androidGeoLookupProvider = AndroidGeoLookup_Factory.create(provideContextProvider);
    this.geoLookupProvider =
        DoubleCheck.provider(
            LocationModule_ProvideGeoLookupFactory.create(locationModule, androidGeoLookupProvider));
  }

  /**
   * Entry point. The app module must be supplied; every other module falls back to a default
   * instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  private GetTaskPhotos createGetTaskPhotos() {
    return GetTaskPhotos_Factory.newInstance(warrantRepositoryProvider.get());
  }

  private ApplicationPresenter createApplicationPresenter() {
    return ApplicationPresenter_Factory.newInstance(
        createGetTask(),
        createRequestSync(),
        createGetEmployee(),
        createGetPendingWarrants(),
        getProfileProvider.get(),
        errorLoggerProvider.get());
  }

  private AttachPhoto createAttachPhoto() {
    return new AttachPhoto(warrantRepositoryProvider.get());
  }

  private ChooseEmployeeStatusPresenter createChooseEmployeeStatusPresenter() {
    return ChooseEmployeeStatusPresenter_Factory.newInstance(createGetEmployeeStatuses());
  }

  private DeletePhoto createDeletePhoto() {
    return new DeletePhoto(warrantRepositoryProvider.get());
  }

  private GetTask createGetTask() {
    return GetTask_Factory.newInstance(warrantRepositoryProvider.get());
  }

  private GetCurrentWarrant createGetCurrentWarrant() {
    return new GetCurrentWarrant(warrantRepositoryProvider.get());
  }

  private GetEmployeeStatuses createGetEmployeeStatuses() {
    return GetEmployeeStatuses_Factory.newInstance(deviceSessionProvider.get());
  }

  private GetWarrantTasks createGetWarrantTasks() {
    return new GetWarrantTasks(warrantRepositoryProvider.get());
  }

  private RequestSync createRequestSync() {
    return RequestSync_Factory.newInstance(syncSchedulerProvider.get());
  }

  private GetPendingWarrants createGetPendingWarrants() {
    return new GetPendingWarrants(warrantRepositoryProvider.get());
  }

  private GetWarrantHistory createGetWarrantHistory() {
    return new GetWarrantHistory(warrantRepositoryProvider.get());
  }

  private GetAccountSettings createGetAccountSettings() {
    return GetAccountSettings_Factory.newInstance(accountRepositoryProvider.get());
  }

  private CreateSurvey createCreateSurvey() {
    return new CreateSurvey(surveyRepositoryProvider.get());
  }

  private GetSurvey createGetSurvey() {
    return new GetSurvey(surveyRepositoryProvider.get());
  }

  private GetPhotos createGetPhotos() {
    return new GetPhotos(warrantRepositoryProvider.get());
  }

  private SignIn createSignIn() {
    return SignIn_Factory.newInstance(deviceSessionProvider.get(), surveyHistoryProvider.get());
  }

  private GetEmployeeStatus createGetEmployeeStatus() {
    return GetEmployeeStatus_Factory.newInstance(deviceSessionProvider.get());
  }

  private GetWarrantsForExecution createGetWarrantsForExecution() {
    return new GetWarrantsForExecution(warrantRepositoryProvider.get());
  }

  private CompleteTask createCompleteTask() {
    return CompleteTask_Factory.newInstance(warrantRepositoryProvider.get());
  }

  private ProfilePresenter createProfilePresenter() {
    return ProfilePresenterFactory.newInstance(
        createGetEmployeeStatus(),
        getProfileProvider.get(),
        createGetEmployeeStatuses(),
        createSignOut(),
        errorLoggerProvider.get());
  }

  private GetSyncState createGetSyncState() {
    return new GetSyncState(syncSchedulerProvider.get());
  }

  /**
   * Context and UI scheduler come straight from the app module on each call instead of through a
   * provider.
   */
  private RequirementsResolver createRequirementsResolver() {
    return RequirementsResolver_Factory.newInstance(
        AppModule_ProvideContextFactory.provideContext(appModule),
        requirementsManagerProvider.get(),
        AppModule_ProvideUiSchedulerFactory.provideUiScheduler(appModule));
  }

  /**
   * Calling this forces creation of the outcome, the warrant screen and the device session, and
   * with them the cycles wired in initialize().
   */
  @Override
  public AppDependencies appDependencies() {
    return new AppDependencies(
        outcomeProvider.get(), warrantScreenProvider.get(), deviceSessionProvider.get());
  }

  /**
   * Private: instances come only from Builder.build(), which guarantees that every module is
   * non-null.
   */
  private AppComponentImpl(
      AppModule appModule,
      LoggerModule loggerModule,
      RepositoryModule repositoryModule,
      NetworkModule networkModule,
      SurveyHistoryFactory surveyHistoryFactory,
      SyncModule syncModule,
      StorageModule storageModule,
      LocationModule locationModule) {
    this.appModule = appModule;
    initialize(
        appModule,
        loggerModule,
        repositoryModule,
        networkModule,
        surveyHistoryFactory,
        syncModule,
        storageModule,
        locationModule);
  }

  /**
   * The same cached FusedLocationClient is injected twice, once as the location client and once as
   * the location settings.
   */
  private StartActivity injectStartActivity(StartActivity activity) {
    StartActivityInjector.injectPresenter(activity, createStartPresenter());
    StartActivityInjector.injectLocationClient(activity, fusedLocationClientProvider.get());
    StartActivityInjector.injectRequirementsManager(activity, requirementsManagerProvider.get());
    StartActivityInjector.injectLocationSettings(activity, fusedLocationClientProvider.get());
    return activity;
  }

  private WorkingActivity injectWorkingActivity(WorkingActivity activity) {
    WorkingActivityInjector.injectPresenter(activity, createWorkingPresenter());
    return activity;
  }

  private WarrantsForExecutionActivity injectWarrantsForExecutionActivity(
      WarrantsForExecutionActivity activity) {
    WarrantsForExecutionActivityInjector.injectPresenter(activity, createWarrantsForExecutionPresenter());
    return activity;
  }

  private WarrantDetailsActivity injectWarrantDetailsActivity(WarrantDetailsActivity activity) {
    // The requirements manager is set before the presenter is built, so a failure while creating
    // the presenter leaves a partly injected activity.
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
    ResolveRequirementsActivityInjector.injectRequirementsResolver(activity, createRequirementsResolver());
    return activity;
  }

  /**
   * All three come from cached providers, so repeated service starts share the same manager,
   * logger and status provider.
   */
  private SyncService injectSyncService(SyncService service) {
    SyncServiceInjector.injectSyncManager(service, syncManagerProvider.get());
    SyncServiceInjector.injectSyncLogger(service, syncLoggerProvider.get());
    SyncServiceInjector.injectNetworkStatusProvider(service, networkStatusProviderProvider.get());
    return service;
  }

  private FcmRegistrationIntentService injectFcmRegistrationIntentService(
      FcmRegistrationIntentService service) {
    FcmRegistrationIntentServiceInjector.injectDeviceSession(service, deviceSessionProvider.get());
    return service;
  }

  /**
   * A fresh ApplicationPresenter is built for each call; the status logger is the shared one.
   */
  private Application injectApplication(Application application) {
    ApplicationInjector.injectPresenter(application, createApplicationPresenter());
    ApplicationInjector.injectStatusLogger(application, statusLoggerProvider.get());
    return application;
  }

  private SurveyActivityBase injectSurveyActivityBase(SurveyActivityBase base) {
    SurveyActivityBaseInjector.injectRequirementsManager(base, requirementsManagerProvider.get());
    SurveyActivityBaseInjector.injectSurveyLogger(base, surveyLoggerProvider.get());
    return base;
  }

  private SurveyJournalActivity injectSurveyJournalActivity(SurveyJournalActivity activity) {
    SurveyJournalActivityInjector.injectPresenter(activity, createSurveyJournalPresenter());
    return activity;
  }

  private ProfileActivity injectProfileActivity(ProfileActivity activity) {
    ProfileActivityInjector.injectPresenter(activity, createProfilePresenter());
    return activity;
  }

  private ChooseEmployeeStatusFragment injectChooseEmployeeStatusFragment(
      ChooseEmployeeStatusFragment fragment) {
    ChooseEmployeeStatusInjector.injectPresenter(fragment, createChooseEmployeeStatusPresenter());
    return fragment;
  }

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
   * Builds a new SurveyCreator on each call. Its four interactors are new; the geo lookup,
   * location service and file store are shared singletons.
   */
  @Override
  public SurveyCreator surveyCreator() {
    return SurveyCreatorFactory.newInstance(
        createCreateSurvey(),
        createGetSurvey(),
        createSaveSurvey(),
        createAttachPhoto(),
        AppModule_ProvideUiSchedulerFactory.provideUiScheduler(appModule),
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
   * Only the app module and the survey history factory can be set; the other modules are always
   * the defaults created in build().
   */
  public static final class Builder {
    private AppModule appModule;

    private LoggerModule loggerModule;

    private RepositoryModule repositoryModule;

    private NetworkModule networkModule;

    private SurveyHistoryFactory surveyHistoryFactory;

    private SyncModule syncModule;

    private StorageModule storageModule;

    private LocationModule locationModule;

    public Builder appModule(AppModule appModule) {
      // Throws NullPointerException at once for null, rather than failing later inside build().
      Preconditions.checkNotNull(appModule);
      this.appModule = appModule;
      return this;
    }

    private Builder() {}

    public Builder surveyHistoryFactory(SurveyHistoryFactory surveyHistoryFactory) {
      Preconditions.checkNotNull(surveyHistoryFactory);
      this.surveyHistoryFactory = surveyHistoryFactory;
      return this;
    }

    /**
     * Each call creates a separate component with its own set of singletons.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException if appModule(...) was never called.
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
      if (surveyHistoryFactory == null) {
        surveyHistoryFactory = new SurveyHistoryFactory();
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
      return new AppComponentImpl(
          appModule,
          loggerModule,
          repositoryModule,
          networkModule,
          surveyHistoryFactory,
          syncModule,
          storageModule,
          locationModule);
    }
  }
}
