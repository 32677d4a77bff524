package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.SyncStatus;

import java.util.Calendar;

/**
 * Survey list that is built item by item; an item opens its survey.
 */
public interface SurveyJournalView {
    void showList();

    void closeScreen();

    /**
     * Items come one call at a time, in the order the caller adds them.
     */
    void addItem(SurveyJournalItem entity);

    void openSurvey(SurveyJournalItem entity);

    /**
     * position is the item's index in the list, passed on by openSurvey to find the survey to open.
     */
    static class SurveyJournalItem {
        public final int position;
        /**
         * The field is final, but the Calendar it holds is mutable, so a caller who changes it
         * changes the item.
         */
        public final Calendar date;
        public final String title;
        public final SyncStatus status;

        public SurveyJournalItem(int position, Calendar date, String title, SyncStatus status) {
            this.position = position;
            this.date = date;
            this.title = title;
            this.status = status;
        }
    }
}
