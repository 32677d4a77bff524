package com.weltedex.snrd.android.ui.fragments;

import com.weltedex.snrd.presenter.ChooseEmployeeStatusPresenter;

/**
 * Sets the fragment's package-visible presenter field from outside, so the presenter can be
 * supplied without a constructor argument.
 */
public final class ChooseEmployeeStatusFragmentInjector {
    /**
     * Direct field write; it must run in onCreate before onStart binds the presenter.
     */
    public static void injectPresenter(ChooseEmployeeStatusFragment fragment,
                                             ChooseEmployeeStatusPresenter presenter) {
        fragment.presenter = presenter;
    }
}
