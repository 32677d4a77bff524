package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.details.EmployeeStatusType;

/**
 * Receives the employee statuses to list, as nested items, in one call.
 */
public interface EmployeeStatusesView {
    /**
     * items is an Iterable, so the view cannot learn how many there are without walking them.
     */
    void showItems(Iterable<EmployeeStatusType> items);
}
