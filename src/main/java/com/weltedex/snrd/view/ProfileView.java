package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;

/**
 * Profile screen: the employee's settings and current status. showStatusError reports a status change
 * that could not be made; hideStatusError clears that report.
 */
public interface ProfileView {
    /**
     * The report stays until hideStatusError. A later failed change shows it again.
     */
    void showStatusError();

    void showSettings(UserInfo details);

    void showStatus(EmployeeStatus note);

    void hideStatusError();
}
