package com.weltedex.snrd.android.ui.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.fragments.ChooseEmployeeStatusFragment;
import com.weltedex.snrd.android.ui.fragments.StatusDurationBottomSheet;
import com.weltedex.snrd.entities.model.UserInfo;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.presenter.ProfilePresenter;
import com.weltedex.snrd.view.ProfileView;

/**
 * The employee's name and current status with its time, the statuses to choose from, a button to
 * move to the status planned next and, for a status that lasts, one to set how long.
 */
public class ProfileActivity extends BaseActivity implements ProfileView,
        ChooseEmployeeStatusFragment.OnEmployeeStatusSelectedListener,
        StatusDurationBottomSheet.OnStatusDurationSelectedListener {

    ProfilePresenter presenter;

    private TextView nameView;
    private TextView statusView;
    private TextView statusTimeView;
    private Button nextStatusButton;
    private Button durationButton;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        nameView = findViewById(R.id.profile_name);
        statusView = findViewById(R.id.profile_status);
        statusTimeView = findViewById(R.id.profile_status_time);
        nextStatusButton = findViewById(R.id.profile_next_status);
        durationButton = findViewById(R.id.profile_status_duration);
        errorView = findViewById(R.id.profile_status_error);
        nextStatusButton.setOnClickListener(v -> presenter.switchToNextStatus());
        durationButton.setOnClickListener(v ->
                new StatusDurationBottomSheet().show(getSupportFragmentManager(), "StatusDuration"));
        // A tap on the error report dismisses it.
        errorView.setOnClickListener(v -> presenter.refresh());
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onStatusSelected(EmployeeStatusType status) {
        presenter.selectStatus(status);
    }

    @Override
    public void onDurationSelected(int minutes) {
        presenter.setStatusDuration(minutes);
    }

    @Override
    public void showStatusError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSettings(UserInfo details) {
        nameView.setText(details != null ? details.userName : null);
    }

    /**
     * The time is when the status was set, followed by its duration when it has one.
     */
    @Override
    public void showStatus(EmployeeStatus note) {
        statusView.setText(note.getName() != null ? note.getName() : getString(R.string.no_profile_message));
        String time = note.getDate() == null ? "" : DateUtils.formatDateTime(this, note.getDate().getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        if (note.getDuration() != null) {
            time = getString(R.string.profile_status_time_duration, time, note.getDuration());
        }
        statusTimeView.setText(time);
        nextStatusButton.setVisibility(note.getNextStatusId() != null ? View.VISIBLE : View.GONE);
        nextStatusButton.setText(getString(R.string.profile_next_status, note.getNextStatusName()));
        durationButton.setVisibility(note.getDuration() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideStatusError() {
        errorView.setVisibility(View.GONE);
    }
}
