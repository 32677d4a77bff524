/*
 * Form screen contract: visibility, clearing and reset, validation, submission and error display,
 * with the sign-in input exposed.
 */
package com.weltedex.snrd.view;

public interface FormView {
    void showForm();

    InputView getInput();

    void showErrorMessage(CharSequence message);

    void hideForm();

    void clearForm();

    void submitForm();

    void resetForm();

    void validateForm();
}
