package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.details.DatedNote;

/**
 * Profile screen: the employee's settings and current status. showProgress reports a status change
 * that could not be made; showContent clears that report.
 */
public interface StateView {
    void showProgress();

    void showSettings(Settings details);

    void showAppointment(DatedNote note);

    void showContent();
}
