package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.List;

/**
 * Shows the whole list at once, or the empty state.
 */
public interface WarrantsListView {
    void showWarrants(List<Warrant> entities);

    void showEmpty();
}
