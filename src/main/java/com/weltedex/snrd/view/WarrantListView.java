package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.SyncStatus;

import java.util.Calendar;

/**
 * Warrant list that is built item by item and updated in place.
 */
public interface WarrantListView {
    void showList();

    void clearList();

    void addItem(WarrantListItem entity);

    void updateItem(WarrantListItem entity);

    /**
     * position is the item's index in the list, used by updateItem to find the row to refresh.
     */
    static class WarrantListItem {
        public final int position;
        public final Calendar date;
        public final String title;
        public final SyncStatus status;

        public WarrantListItem(int position, Calendar date, String title, SyncStatus status) {
            this.position = position;
            this.date = date;
            this.title = title;
            this.status = status;
        }
    }
}
