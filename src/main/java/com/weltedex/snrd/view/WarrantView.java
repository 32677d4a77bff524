/*
 * Single-warrant screen: loading indicator, the warrant with in-place updates, an employee status
 * note, error and empty states, and closing.
 */
package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.warrant.Warrant;

public interface WarrantView {
    void showLoading();

    void showNote(EmployeeStatus datedNote);

    void showWarrant(Warrant warrant);

    void hideLoading();

    void updateWarrant(Warrant warrant);

    void showError();

    void close();

    void showEmpty();
}
