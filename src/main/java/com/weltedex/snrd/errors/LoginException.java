/*
 * Checked login failure that carries a LoginErrorType. The shorter constructors chain down to the
 * three-argument one, filling in the message "Login failed" and a null cause.
 */
package com.weltedex.snrd.errors;

public class LoginException extends Exception {
    private final LoginErrorType type;

    public enum LoginErrorType {
        NetworkError,
        InvalidUserName,
        InvalidPassword,
        LicenseAbsent,
        LicenseUsing
    }

    public LoginException(LoginErrorType type) {
        this(type, (Throwable) null);
    }

    public LoginErrorType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Adds the type after the usual text, for example
        // "com.weltedex.snrd.errors.LoginException: Login failed. Reason: InvalidPassword".
        return String.format("%s. Reason: %s", super.toString(), getType().toString());
    }

    public LoginException(LoginErrorType type, Throwable cause) {
        this(type, "Login failed", cause);
    }

    public LoginException(LoginErrorType type, String message, Throwable cause) {
        super(message, cause);
        this.type = type;
    }
}
