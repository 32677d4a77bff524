package com.weltedex.snrd.view;

/**
 * Sign-in input: server address, user name and password. The user name takes warnings, the
 * password and the server address take errors.
 */
public interface InputView {
    void setError(String message);

    CharSequence getServerUrl();

    void setWarning(String message);

    void setText(CharSequence value);

    void setServerUrlError(CharSequence value);

    CharSequence getUserName();

    void clearError();

    void clear();

    CharSequence getPassword();
}
