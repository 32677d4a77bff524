/*
 * Binds each abstract sync type to its implementation in this package, each binding scoped
 * @Singleton so that one component hands out one shared object per type. provideSyncSteps takes
 * the bound warrant and survey repositories, so the step list holds the same instances every other
 * consumer receives.
 */
package com.weltedex.snrd.sync.impl;

import com.google.common.collect.ImmutableList;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.sync.SyncManager;
import com.weltedex.snrd.sync.AccountRepository;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.sync.WarrantRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Binds the repositories of this package to their abstract types, and lists the sync steps whose
 * local data the device session checks and clears.
 */
@Module
public class RepositoryModule {

    @Provides
    @Singleton
    WarrantRepository provideWarrantRepository(WarrantRepositoryImpl repository) {
        // Returns its argument unchanged; the binding only exposes the implementation under its
        // abstract type.
        return repository;
    }

    @Provides
    @Singleton
    DeviceSession provideDeviceSession(DeviceSessionImpl repository) {
        return repository;
    }

    @Provides
    @Singleton
    Iterable<SyncStep> provideSyncSteps(WarrantRepository warrantRepository, SurveyRepository surveyRepository) {
        // Warrant comes before survey, so code that iterates the steps sees them in this order;
        // the list can't be modified.
        return ImmutableList.<SyncStep>of(warrantRepository, surveyRepository);
    }

    @Provides
    @Singleton
    AccountRepository provideAccountRepository(AccountRepositoryImpl repository) {
        return repository;
    }

    @Provides
    @Singleton
    SurveyRepository provideSurveyRepository(SurveyRepositoryImpl repository) {
        return repository;
    }

    @Provides
    @Singleton
    SyncManager provideSyncManager(SyncManagerImpl syncManager) {
        return syncManager;
    }
}
