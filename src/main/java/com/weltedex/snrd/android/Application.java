package com.weltedex.snrd.android;

import android.content.Intent;
import android.widget.Toast;

import com.weltedex.snrd.android.ui.activities.StartActivity;
import com.weltedex.snrd.core.util.callback.StatusListener;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.presenter.SessionPresenter;
import com.weltedex.snrd.sync.DeviceSession;
import com.weltedex.snrd.view.WarrantView;

/**
 * Builds the object graph when the process starts and keeps it for the screens and services. It
 * is also the view of the session presenter, which reports what happens to the session while no
 * particular screen is concerned: licence errors from sync, and the employee's status notes.
 */
public class Application extends android.app.Application implements WarrantView {
    SessionPresenter presenter;

    StatusListener statusLogger;

    DeviceSession session;

    private ApplicationComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // The task photo gallery draws its placeholder with an icon of this font.
        com.joanzapata.iconify.Iconify.with(new com.joanzapata.iconify.fonts.MaterialCommunityModule());
        // Order matters: the graph must exist before inject sets the fields, and presenter is only
        // non-null once inject has run.
        component = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        component.inject(this);
        // Creates the push source, the local storage and the device session up front.
        component.appDependencies();
        // Bound last, after the eager dependencies above exist, so the presenter can report to
        // this view at once.
        presenter.bind(this);
    }

    /**
     * Screens and services inject themselves through this in their onCreate; it is null until this
     * onCreate has run.
     */
    public ApplicationComponent getComponent() {
        return component;
    }

    /**
     * Each status the employee takes goes to the event log.
     */
    @Override
    public void showNote(EmployeeStatus datedNote) {
        statusLogger.onNote(datedNote);
    }

    @Override
    public void showEmpty() {
        Toast.makeText(this, R.string.noLicenses, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.sync_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void close() {
        Toast.makeText(this, R.string.sync_error, Toast.LENGTH_LONG).show();
    }

    // The screens show the warrants and the sync progress themselves.
    @Override
    public void showLoading() {
    }

    /**
     * A licence error's delayed sign-out has ended: unless it kept the session (data not sent
     * yet), the start screen replaces the screens of the closed session.
     */
    @Override
    public void hideLoading() {
        if (!session.hasProfile()) {
            // NEW_TASK is required to start an activity from the application context; CLEAR_TASK
            // drops the back stack so the closed session's screens cannot be returned to.
            startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }

    @Override
    public void showWarrant(Warrant warrant) {
    }

    @Override
    public void updateWarrant(Warrant warrant) {
    }
}
