package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.Settings;
import com.weltedex.snrd.entities.model.details.DatedNote;

/**
 * Shows settings and a dated note, with a loading state.
 */
public interface StateView {
    void showLoading();

    void showSettings(Settings details);

    void showNote(DatedNote note);

    void hideLoading();
}
