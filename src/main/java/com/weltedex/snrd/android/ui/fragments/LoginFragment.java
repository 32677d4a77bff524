/*
 * Inflates the sign-in layout, keeps references to its three text fields and their wrapping
 * layouts, and exposes them through InputView getters and error setters. The sign-in button only
 * calls goBack on the listener given to setLoginListener, if one is set. Errors are mapped to
 * layouts: setError marks the password, setWarning the user name and setServerUrlError the server
 * address. The views exist only after onCreateView, so the InputView methods throw a
 * NullPointerException if they are called earlier.
 */
package com.weltedex.snrd.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.view.InputView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Sign-in form: server address, user name and password. The sign-in button is reported to the
 * listener, which reads the fields back through InputView.
 */
public class LoginFragment extends Fragment implements InputView {

    public interface LoginListener {
        void goBack();
    }

    /**
     * May be null; a click made before setLoginListener is then ignored.
     */
    private LoginListener loginListener;
    private TextInputLayout serverUrlLayout;
    private TextInputLayout userNameLayout;
    private TextInputLayout passwordLayout;
    private EditText serverUrlView;
    private EditText userNameView;
    private EditText passwordView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_login, container, false);
        serverUrlLayout = result.findViewById(R.id.server_url_layout);
        userNameLayout = result.findViewById(R.id.user_name_layout);
        passwordLayout = result.findViewById(R.id.password_layout);
        serverUrlView = result.findViewById(R.id.server_url);
        userNameView = result.findViewById(R.id.user_name);
        passwordView = result.findViewById(R.id.password);
        result.findViewById(R.id.sign_in_button).setOnClickListener(v -> {
            if (loginListener != null) {
                loginListener.goBack();
            }
        });
        return result;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void setError(String message) {
        passwordLayout.setError(message);
    }

    @Override
    public CharSequence getServerUrl() {
        // The EditText's live text is returned, so reading it later also shows any later edits.
        return serverUrlView.getText();
    }

    @Override
    public void setWarning(String message) {
        userNameLayout.setError(message);
    }

    @Override
    public void setText(CharSequence value) {
        // setText fills only the server address field, not the user name or password.
        serverUrlView.setText(value);
    }

    @Override
    public void setServerUrlError(CharSequence value) {
        serverUrlLayout.setError(value);
    }

    @Override
    public CharSequence getUserName() {
        return userNameView.getText();
    }

    @Override
    public void clearError() {
        // Clears the password and server errors only; the user-name warning set by setWarning
        // stays until clear is called.
        passwordLayout.setError(null);
        serverUrlLayout.setError(null);
    }

    /**
     * Clears the warning; the entered values stay, since they are read right after.
     */
    @Override
    public void clear() {
        userNameLayout.setError(null);
    }

    @Override
    public CharSequence getPassword() {
        return passwordView.getText();
    }
}
