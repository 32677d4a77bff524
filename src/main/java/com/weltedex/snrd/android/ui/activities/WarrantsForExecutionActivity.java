/*
 * Shows the warrants the presenter hands over and keeps their times in step with the device clock.
 * onCreate builds a sorted adapter, registers a receiver for clock and time-zone broadcasts and
 * then binds the presenter to this view together with that receiver's change stream. While bound,
 * the presenter calls showWarrants with a whole list and updateTimeZone to redraw. onDestroy first
 * unbinds the presenter and then unregisters the receiver.
 */
package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.receivers.TimeZoneReceiver;
import com.weltedex.snrd.android.ui.widgets.WarrantSortedListAdapter;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.presenter.WarrantsForExecutionPresenter;
import com.weltedex.snrd.view.WarrantsListView;

import java.util.List;

/**
 * The warrants ready for execution, by planned date; times are shown in the device's time zone and
 * redrawn when it changes. A warrant opens its details.
 */
public class WarrantsForExecutionActivity extends BaseActivity implements WarrantsListView {

    /**
     * Set by getComponent().inject(this) in onCreate, which must run before the presenter is bound
     * further down.
     */
    WarrantsForExecutionPresenter presenter;

    private final TimeZoneReceiver timeZoneReceiver = new TimeZoneReceiver();
    private WarrantSortedListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrants_for_execution);
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        emptyView = findViewById(R.id.warrant_list_empty);
        adapter = new WarrantSortedListAdapter((left, right) -> {
            // Warrants are ordered by date and then by number, so two warrants on the same date
            // appear in the order of their numbers.
            int res = left.getDate().compareTo(right.getDate());
            return res != 0 ? res : left.getNumber().compareTo(right.getNumber());
        }, (warrant, v) -> {
            Intent i = new Intent(this, WarrantDetailsActivity.class);
            // The chosen warrant's key travels to the details screen under the extra name
            // WarrantId.
            i.putExtra("WarrantId", warrant.getKey());
            startActivity(i);
        }, this);
        RecyclerView listView = findViewById(R.id.warrant_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        // Manual clock changes are listened for as well as time-zone changes.
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeZoneReceiver, filter);
        // Binding comes last, once the adapter, the empty view and the receiver are ready, because
        // the presenter may call showWarrants or updateTimeZone back on them.
        presenter.bind(this, timeZoneReceiver.timeZoneChanges());
    }

    @Override
    protected void onDestroy() {
        // Unbinding first stops presenter callbacks before the receiver and its stream go away.
        presenter.unbind();
        unregisterReceiver(timeZoneReceiver);
        super.onDestroy();
    }

    @Override
    public void showWarrants(List<Warrant> warrants) {
        adapter.clear();
        adapter.addAll(warrants);
        // The empty label is shown only when the list is still empty after the replacement, and
        // hidden otherwise.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows format their times in the default zone when bound, so binding them again shows the
     * new zone.
     */
    @Override
    public void updateTimeZone() {
        adapter.notifyDataSetChanged();
    }
}
