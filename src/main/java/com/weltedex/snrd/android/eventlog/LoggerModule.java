/*
 * Binds each callback interface from the shared callback package to a logger class in this
 * package. Every method returns its argument unchanged, so a binding only changes the type under
 * which Dagger exposes the logger, and @Singleton keeps one instance per component for each
 * interface.
 */
package com.weltedex.snrd.android.eventlog;

import com.weltedex.snrd.core.util.callback.EntityListener;
import com.weltedex.snrd.core.util.callback.ErrorHandler;
import com.weltedex.snrd.core.util.callback.LogWriter;
import com.weltedex.snrd.core.util.callback.ProgressListener;
import com.weltedex.snrd.core.util.callback.AuthListener;
import com.weltedex.snrd.core.util.callback.StateListener;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;

import dagger.Module;
import dagger.Provides;
import javax.inject.Singleton;

@Module
public class LoggerModule {

    @Provides
    @Singleton
    AuthListener provideAuthListener(AuthLogger logger) {
        return logger;
    }

    @Provides
    @Singleton
    StatusListener provideStatusListener(StatusLogger logger) {
        return logger;
    }

    @Provides
    @Singleton
    EntityListener provideEntityListener(EntityLogger logger) {
        return logger;
    }

    @Provides
    @Singleton
    ErrorHandler provideErrorListener(ErrorLogger logger) {
        return logger;
    }

    @Provides
    @Singleton
    LogWriter provideRequestListener(RequestLogger logger) {
        return logger;
    }

    /**
     * ThrowableHandler is served by SurveyLogger, whose two methods log survey restore and save
     * failures with full stack traces.
     */
    @Provides
    @Singleton
    ThrowableHandler provideSurveyListener(SurveyLogger logger) {
        return logger;
    }

    /**
     * The session listener is bound to SyncStatusReporter, which logs the course of a sync.
     */
    @Provides
    @Singleton
    ProgressListener provideSessionListener(SyncStatusReporter logger) {
        return logger;
    }

    @Provides
    @Singleton
    StateListener provideTrackStateListener(TrackStateLogger logger) {
        return logger;
    }
}
