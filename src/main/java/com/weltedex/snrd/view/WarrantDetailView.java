package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.warrant.Warrant;

/**
 * A warrant's description screen: the warrant, its description (HTML), or the empty state.
 */
public interface WarrantDetailView {
    void showDetails(String description);

    void showWarrant(Warrant warrant);

    void showEmpty();
}
