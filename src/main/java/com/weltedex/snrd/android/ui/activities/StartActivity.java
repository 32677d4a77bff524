package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.gms.location.fused.FusedLocationClient;
import com.weltedex.snrd.android.ui.fragments.LoginFragment;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.presenter.SignInPresenter;
import com.weltedex.snrd.view.FormView;
import com.weltedex.snrd.view.InputView;

import rx.functions.Action0;

/**
 * Splash and sign-in screen: it shows progress and waits before handing control to the sign-in
 * presenter.
 */
public class StartActivity extends BaseActivity implements FormView, LoginFragment.LoginListener {
	
	@BindView(R.id.start_progress_bar)
	ProgressBar startProgressBar;
	
	SignInPresenter presenter;
	
	FusedLocationClient locationClient;
	
	FusedLocationClient locationSettings;
	
	PendingActionQueue requirementsManager;
	private LoginFragment loginFragment;
	/**
	 * Starts as true because onResume has not run yet, so no navigation can happen before the
	 * activity is visible.
	 */
	private boolean paused = true;
	private Toast toast;
	private boolean delayElapsed;
	/**
	 * Guards against attaching the presenter twice, since both the delay callback and onResume can
	 * trigger navigation.
	 */
	private boolean transitioned;
	
	// Proceeds only once, after the startup delay has elapsed and while the activity is in the foreground.
	private void navigateWhenReady() {
		if (transitioned) {
			return;
		}
		if (delayElapsed && !paused) {
			presenter.attachView(this);
			transitioned = true;
		}
	}
	
	@Override
	public void showForm() {
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(loginFragment);
		transaction.commit();
	}
	
	@Override
	public InputView getInput() {
		return loginFragment;
	}
	
	@Override
	public void showErrorMessage(CharSequence message) {
		toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
	@Override
	public void goBack() {
		
		presenter.signIn();
	}
	
	@Override
	public void hideForm() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
	
	@Override
	public void clearForm() {
		// Moves to the working screen and finishes, so Back does not return to the start screen.
		startActivity(new Intent(StartActivity.this, WorkingActivity.class));
		this.finish();
	}
	
	@Override
	public void submitForm() {
		startProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		ButterKnife.bind(this);
		getComponent().inject(this);
		
		loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
		loginFragment.setLoginListener(this);
		
		// The login fragment is hidden and the progress bar shown until the presenter decides to show
		// the form.
		resetForm();
		validateForm();
		
		transitioned = false;
		delayElapsed = false;
		// After 1500 ms the flag is set through the requirements manager's queue, not directly. If the activity
		// is paused by then, navigation waits for the next onResume.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requirementsManager.enqueue(new Action0() {
					@Override
					public void call() {
						delayElapsed = true;
						navigateWhenReady();
					}
				}, false);
			}
		}, 1500);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		navigateWhenReady();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}
	
	@Override
	public void resetForm() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(loginFragment);
		transaction.commit();
	}
	
	@Override
	public void validateForm() {
		
		startProgressBar.setVisibility(View.VISIBLE);
	}
}
