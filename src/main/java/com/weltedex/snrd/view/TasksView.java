package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.details.NestedItem;

/**
 * Receives the nested items to list in one call.
 */
public interface TasksView {
    void showItems(Iterable<NestedItem> items);
}
