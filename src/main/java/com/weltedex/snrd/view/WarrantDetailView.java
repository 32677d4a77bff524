package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.warrant.Warrant;

/**
 * Single-warrant detail screen; openWarrant navigates by id.
 */
public interface WarrantDetailView {
    void openWarrant(String id);

    void showWarrant(Warrant warrant);

    void close();
}
