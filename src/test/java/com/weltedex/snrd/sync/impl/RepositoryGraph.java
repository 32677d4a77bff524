/*
 * Assembles the device session, the three repositories and the sync manager from their generated
 * factories and exposes them as public fields. The constructor opens storage first and builds the
 * server API on it and the caller's client. It then wires the repositories, the sync steps and the
 * session around a DelegateFactory whose delegate is set only after the steps exist. signIn and
 * sync block the calling thread until the use case or sync observable ends, so an error it emits
 * comes out of the call.
 */
package com.weltedex.snrd.sync.impl;

import android.content.Context;

import com.weltedex.snrd.android.storage.AndroidBlobStorageFactory;
import com.weltedex.snrd.android.storage.LocalDataSourceFactory;
import com.weltedex.snrd.android.storage.StorageModule;
import com.weltedex.snrd.android.storage.WarrantScreenFactory;
import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.fsm.api.ServerApiModule_ProvideServerApiFactory;
import com.weltedex.snrd.fsm.api.ServerApiModule;
import com.weltedex.snrd.session.usecase.SignInUseCaseFactory;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.SyncScheduler;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.usecase.SaveServerUrlUseCaseFactory;

import javax.inject.Provider;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;

/**
 * The device session, the repositories and their sync steps, joined as the app component joins
 * them, on the app's SQLite storage, with the HTTP client the caller gives the server API.
 */
public final class RepositoryGraph {
    public final WarrantScreen storage;
    public final ServerApi api;
    public final AccountRepository account;
    public final DeviceSession session;
    public final WarrantRepository warrants;
    public final SurveyRepository surveys;
    public final SyncManager syncManager;

    public RepositoryGraph(Context context, AbstractHttpClient client, SyncScheduler scheduler, AuthListener authLogger,
                  ErrorHandler errorLogger, ProgressListener sessionLogger) {
        // The second provider yields a two-argument callback that does nothing, so anything the
        // local data source reports through it is dropped.
        storage = WarrantScreenFactory.create(new StorageModule(), LocalDataSourceFactory.create(() -> context, () -> (stamp, action) -> { })).get();
        // singletons, and the session taken through a delegate, because the repositories need the
        // session and the session needs their steps
        api = ServerApiModule_ProvideServerApiFactory.create(new ServerApiModule(), () -> storage, () -> client).get();
        RepositoryModule module = new RepositoryModule();
        // Until setDelegate below runs, get() on this provider throws. The factories built before
        // that only store it, and DoubleCheck defers every get() to the first request.
        DelegateFactory<DeviceSession> sessionProvider = new DelegateFactory<>();
        // DoubleCheck makes each provider build its object once, so the warrant repository, the
        // sync steps, the photo uploader, the sync manager and the surveys field all share one
        // survey repository.
        Provider<SurveyRepositoryImpl> surveysProvider = DoubleCheck.provider(SurveyRepositoryImplFactory.create(() -> storage, () -> api, sessionProvider, () -> scheduler));
        Provider<WarrantRepository> warrantsProvider = DoubleCheck.provider(RepositoryModule_ProvideWarrantRepositoryFactory.create(module, WarrantRepositoryImplFactory.create(
                () -> storage, () -> () -> 200L, () -> scheduler, () -> api, sessionProvider,
                () -> new AndroidBlobStorageFactory(() -> context).get(), surveysProvider::get)));
        Provider<Iterable<SyncStep>> stepsProvider = DoubleCheck.provider(RepositoryModule_ProvideSyncStepsFactory.create(module, warrantsProvider, surveysProvider::get));
        DelegateFactory.setDelegate(sessionProvider, DoubleCheck.provider(RepositoryModule_ProvideDeviceSessionFactory.create(module, DeviceSessionImplFactory.create(
                () -> api, () -> storage, () -> scheduler, stepsProvider, () -> authLogger, () -> errorLogger, () -> sessionLogger))));
        Provider<AccountRepositoryImpl> accountProvider = DoubleCheck.provider(AccountRepositoryImplFactory.create(() -> api, () -> storage));

        // These get() calls build the objects now, in this order, and return the same instances
        // the providers hand to the sync manager below.
        session = sessionProvider.get();
        warrants = warrantsProvider.get();
        surveys = surveysProvider.get();
        account = accountProvider.get();
        // The sync manager itself is not wrapped in DoubleCheck; it is built once here from the
        // shared providers.
        syncManager = SyncManagerImplFactory.create(warrantsProvider, sessionProvider,
                PhotoUploaderFactory.create(warrantsProvider, surveysProvider::get), surveysProvider::get, accountProvider::get).get();
    }

    /** The sign-in form's two steps: the server address, then the credentials. */
    public void signIn(String url, String login, String password) throws Exception {
        // lastOrDefault(null) waits for completion and gives null when nothing is emitted, so a
        // use case that completes empty does not throw; an error it emits is rethrown here.
        SaveServerUrlUseCaseFactory.newSaveServerUrlUseCase(account).executeWith(url).toBlocking().lastOrDefault(null);
        Credentials credentials = new Credentials();
        credentials.set(login, password);
        SignInUseCaseFactory.create(session).executeWith(credentials).toBlocking().lastOrDefault(null);
    }

    /** One run of the sync steps, as the sync service runs them. */
    public void sync() {
        syncManager.synchronize().toBlocking().lastOrDefault(null);
    }
}
