package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.details.DatedNote;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantStatusRecord;

import java.util.Date;

/**
 * Warrant editing screen: fields, pickers, status history, and save outcomes.
 */
public interface WarrantEditView {
    void showLoading();

    void bindWarrant(Warrant warrant);

    /**
     * Toggles whether a picker must be used to choose a value.
     */
    void setForceSelection(boolean forceSelection);

    void showWarrant(Warrant warrant);

    void hideLoading();

    void setName(CharSequence name);

    void setAddress(CharSequence address);

    void setResponsible(IdentifiedLabel responsible);

    void setCustomer(IdentifiedLabel customer);

    void showDatePicker();

    void setDate(Date date);

    void showCustomerPicker();

    void updateWarrant(Warrant warrant);

    void showStatuses(Iterable<WarrantStatusRecord> statuses);

    void showResponsiblePicker();

    void showNote(DatedNote datedNote);

    void close();

    void showSaved();

    void showSaveError();

    void showValidationError();

    void enableEditing();

    void disableEditing();

    void showStatusPicker();
}
