/*
 * The screen is driven through this contract. It clears and redraws the warrant list and calendar
 * marks, refreshes drawer items and profile data, opens the settings, about, survey and warrant
 * screens, and shows progress, toasts and the sign-out dialog.
 */
package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.warrant.WarrantPeriod;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.Date;

/**
 * Working screen: the day's warrants, the calendar marks, the drawer's profile and sections, and
 * sign-out.
 */
public interface WorkingView {
    void clearWarrants();

    void toggleWarrantFavorite(Warrant warrant);

    /**
     * Enables the label item only when selected is true.
     */
    void updateLabelItem(boolean selected);

    void updateCurrentWarrantItem(Warrant warrant);

    void dismissProgress();

    void setProfileName(CharSequence name);

    /**
     * Paired with dismissProgress, which hides the message shown here.
     */
    void showProgress(CharSequence message);

    void updateSurveyItem(IdentifiedLabel item);

    void openSurvey(IdentifiedLabel item);

    void openSettings();

    void showDate(Date date);

    void openWarrantsForExecution();

    void openWarrant(Warrant warrant);

    void markWarrantDays(Iterable<WarrantPeriod> daysWithWarrants);

    void openSurveyJournal();

    void setProfileInfo(EmployeeStatus info);

    void navigateToStart();

    void openAbout();

    void showToast();

    void showSignOutDialog();

    void hideRefresh();

    void resetSurveyItems();

    void clearCalendarEvents();
}
