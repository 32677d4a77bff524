package com.weltedex.snrd.view;

/**
 * Input with a main, a secondary and an extra value, each able to report errors.
 */
public interface InputView {
    void showError(String message);

    CharSequence getValue();

    void showSecondaryError(String message);

    void setValue(CharSequence value);

    void setSecondaryValue(CharSequence value);

    CharSequence getSecondaryValue();

    void clearErrors();

    void reset();

    CharSequence getExtraValue();
}
