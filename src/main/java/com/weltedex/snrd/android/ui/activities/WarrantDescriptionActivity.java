package com.weltedex.snrd.android.ui.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.presenter.WarrantDescriptionPresenter;
import com.weltedex.snrd.view.WarrantDetailView;

/**
 * A warrant's description: its number and title, then the description, whose HTML is shown as
 * formatted text. A warrant that is not there shows the empty state.
 */
public class WarrantDescriptionActivity extends BaseActivity implements WarrantDetailView {

    WarrantDescriptionPresenter presenter;

    private TextView summaryView;
    private TextView descriptionView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_description);
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        summaryView = findViewById(R.id.warrant_summary);
        descriptionView = findViewById(R.id.warrant_description);
        emptyView = findViewById(R.id.warrant_description_empty);
        presenter.loadWarrant(this, getIntent().getStringExtra("WarrantId"));
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribeAll();
        super.onDestroy();
    }

    @Override
    public void showDetails(String description) {
        descriptionView.setText(description != null ? Html.fromHtml(description) : null);
    }

    @Override
    public void showWarrant(Warrant warrant) {
        emptyView.setVisibility(View.GONE);
        getSupportActionBar().setTitle(getString(R.string.warrant_number, warrant.getNumber()));
        summaryView.setText(warrant.getTitle());
    }

    @Override
    public void showEmpty() {
        summaryView.setText(null);
        descriptionView.setText(null);
        emptyView.setVisibility(View.VISIBLE);
    }
}
