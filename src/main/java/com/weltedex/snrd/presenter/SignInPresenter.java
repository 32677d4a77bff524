/*
 * Drives a sign-in form. attachView checks a status stream and then either clears the form or
 * loads a stored string into the input. signIn validates the user name, password and server URL,
 * saves the URL, and then signs in with the collected credentials. The two remote steps are
 * chained, so the sign-in request starts only after the URL save completes, and all results are
 * observed on the Android main thread. A failure of either step reloads the stored string and
 * passes the error to showError, which turns it into a field warning, a field error or a form
 * message. attachView must run before signIn, because both rely on the view and input fields it
 * sets.
 */
package com.weltedex.snrd.presenter;

import android.content.res.Resources;
import android.util.Log;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.errors.LicenseUsingException;
import com.weltedex.snrd.errors.LoginException;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.domain.model.LogoutResult;
import com.weltedex.snrd.usecase.SaveServerUrlUseCase;
import com.weltedex.snrd.usecase.ServerUrlUseCase;
import com.weltedex.snrd.usecase.SyncStatusUseCase;
import com.weltedex.snrd.session.usecase.SignInUseCase;
import com.weltedex.snrd.entities.model.Credentials;
import com.weltedex.snrd.view.FormView;
import com.weltedex.snrd.view.InputView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.net.MalformedURLException;
import java.net.URL;

public class SignInPresenter {

    private final SaveServerUrlUseCase saveServerUrlUseCase;

    private final ServerUrlUseCase serverUrlUseCase;

    private final SyncStatusUseCase sessionRepository;

    private final SignInUseCase signInUseCase;

    private final Resources resources;

    /**
     * Filled in place by validateCredentials on each attempt and then handed to the sign-in use
     * case; the same instance is reused for every attempt.
     */
    private final Credentials credentials = new Credentials();

    /**
     * Set by attachView; signIn and every subscriber callback dereference it, so attachView has to
     * run first.
     */
    private FormView view;

    /**
     * Taken from view.getInput() in attachView; it supplies the typed values and receives the
     * field errors and warnings.
     */
    private InputView credentialsView;

    public SignInPresenter(final Resources resources,
                           final SyncStatusUseCase sessionRepository,
                           final SignInUseCase signInUseCase,
                           final SaveServerUrlUseCase saveServerUrlUseCase,
                           final ServerUrlUseCase serverUrlUseCase) {
        this.resources = resources;
        this.sessionRepository = sessionRepository;
        this.signInUseCase = signInUseCase;
        this.saveServerUrlUseCase = saveServerUrlUseCase;
        this.serverUrlUseCase = serverUrlUseCase;
    }

    /**
     * Runs at the start of every signIn call, so text and errors from an earlier attempt are
     * cleared and the form is hidden before validation.
     */
    private void resetForm() {
        credentialsView.clear();
        credentialsView.clearError();
        view.hideForm();
    }

    /**
     * Called only from the URL-save completion, just before the sign-in request is built.
     */
    private void showLoadingState() {
        view.resetForm();
        view.validateForm();
    }

    /**
     * Reads a single string from serverUrlUseCase and puts it into the input text. On completion
     * the form is submitted and shown again. On error the subscriber's onError is empty, so
     * neither submitForm nor showForm runs and the error is only logged.
     */
    private void fetchToken() {
        // doOnError only logs; the error still reaches the subscriber's onError afterwards.
        serverUrlUseCase.execute().observeOn(AndroidSchedulers.mainThread()).doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.w("StartPresenter", "Login failed: " + throwable.toString());
                    }
                }
        ).subscribe(
                new Subscriber<String>() {

                    @Override
                    public void onCompleted() {
                        view.submitForm();
                        view.showForm();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(String token) {
                        credentialsView.setText(token);
                    }
                }
        );

    }

    /**
     * Uses java.net.URL parsing purely as a syntax check. A string with no protocol, such as a
     * bare host name, throws MalformedURLException, so the field gets the check-URL error and null
     * is returned. A string with a known protocol is returned unchanged.
     */
    private String validateServerUrl() {
        String url = credentialsView.getServerUrl().toString();
        try {
            new URL(url);
            return url;
        } catch (MalformedURLException e) {
            credentialsView.setServerUrlError(resources.getString(R.string.checkServerUrl));
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the view and its input, then asks sessionRepository for a LogoutResult. An enabled
     * result clears the form, while a disabled result or an error falls back to fetchToken.
     * Completion alone does nothing, so a stream that completes empty leaves the form as it is.
     */
    public void attachView(FormView view) {
        this.view = view;
        credentialsView = view.getInput();
        sessionRepository.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<LogoutResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        fetchToken();
                    }

                    @Override
                    public void onNext(LogoutResult ready) {
                        if (ready.getEnabled()) {
                            view.clearForm();
                        } else {
                            fetchToken();
                        }
                    }
                }
        );
    }

    public void signIn() {
        resetForm();
        // Stops here without any extra message, because validateCredentials has already set its
        // own warning or error.
        if (validateCredentials(credentials)) {
            String url = validateServerUrl();
            // A null URL means validateServerUrl has already put an error on the server URL field.
            if (url == null) { return; }
            try {
                // Credentials are stored only after this step succeeds; a failure of either step
                // refetches the token and maps the error to a message.
                saveServerUrlUseCase.executeWith(url).observeOn(AndroidSchedulers.mainThread()).doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.w("StartPresenter", "Login failed: " + throwable.toString());
                            }
                        }
                ).subscribe(
                        new Subscriber<Void>() {

                            @Override
                            public void onCompleted() {
                                showLoadingState();
                                try {
                                    signInUseCase.executeWith(credentials).observeOn(AndroidSchedulers.mainThread()).doOnError(
                                            new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    Log.w("StartPresenter", "Login failed: " + throwable.toString());
                                                }
                                            }
                                    ).subscribe(
                                            new Subscriber<Void>() {
                                                @Override
                                                public void onCompleted() {
                                                    // After a successful sign-in the form is only
                                                    // cleared; no stored string is reloaded on this
                                                    // path.
                                                    view.clearForm();
                                                }

                                                @Override
                                                public void onError(Throwable throwable) {
                                                    fetchToken();
                                                    showError(throwable);
                                                }

                                                @Override
                                                public void onNext(Void dummy) {

                                                }
                                            }
                                    );
                                } catch (UseCaseException e) {
                                    // A UseCaseException raised while building the sign-in request
                                    // is only printed, so the user sees no message for it.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                fetchToken();
                                showError(throwable);
                            }

                            @Override
                            public void onNext(Void dummy) {

                            }
                        }
                );
            } catch (UseCaseException e) {
                // The same applies when building the URL-save request fails: the stack trace is
                // printed and the view is left unchanged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a failure to UI feedback. Each listed LoginException type sets a specific field error,
     * field warning or form message, and a LicenseUsingException asks the user to sign out first.
     * Anything else, including a LoginException whose type is not covered by the switch, leaves
     * unknownError true and ends in the generic "try later" message.
     */
    private void showError(Throwable throwable) {
        boolean unknownError = true;
        if (throwable instanceof LoginException) {
            switch (((LoginException) throwable).getType()) {
                case InvalidPassword:
                    credentialsView.setError(resources.getString(R.string.invalidPassword));
                    unknownError = false;
                    break;
                case InvalidUserName:
                    credentialsView.setWarning(resources.getString(R.string.invalidLogin));
                    unknownError = false;
                    break;
                case NetworkError:
                    // Network errors go to the form-level message instead of the input, joining
                    // two strings as "first. second".
                    view.showErrorMessage(
                            String.format(
                                    "%s. %s",
                                    resources.getString(R.string.errorMessage),
                                    resources.getString(R.string.checkSettings)));
                    unknownError = false;
                    break;
                case LicenseAbsent:
                    credentialsView.setWarning(resources.getString(R.string.noLicenses));
                    unknownError = false;
                    break;
                case LicenseUsing:
                    credentialsView.setWarning(resources.getString(R.string.subscriptionHasUsers));
                    unknownError = false;
                    break;
            }
        } else if (throwable instanceof LicenseUsingException) {
            view.showErrorMessage(resources.getString(R.string.signOutFirst));
            unknownError = false;
        }
        if (unknownError) {
            view.showErrorMessage(
                    String.format(
                            "%s. %s",
                            resources.getString(R.string.errorMessage),
                            resources.getString(R.string.tryLater)));
        }
    }

    /**
     * Reads the user name and password from the input. A null or empty user name sets a warning
     * and a null or empty password sets an error, both using the missing-credentials text. Only
     * when both are present are they copied into the passed object, so a failed check leaves the
     * values from the previous attempt in it.
     */
    private boolean validateCredentials(Credentials credentials) {
        CharSequence userName = credentialsView.getUserName();
        if (userName == null || userName.toString().isEmpty()) {
            credentialsView.setWarning(resources.getString(R.string.missingCredentials));
            return false;
        }
        CharSequence password = credentialsView.getPassword();
        if (password == null || password.toString().isEmpty()) {
            credentialsView.setError(resources.getString(R.string.missingCredentials));
            return false;
        }
        credentials.set(userName, password);
        return true;
    }
}
