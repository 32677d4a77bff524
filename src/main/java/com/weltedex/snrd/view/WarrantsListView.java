package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.List;

/**
 * Shows the whole list at once, and redraws it when the time zone changes.
 */
public interface WarrantsListView {
    void showWarrants(List<Warrant> entities);

    void updateTimeZone();
}
