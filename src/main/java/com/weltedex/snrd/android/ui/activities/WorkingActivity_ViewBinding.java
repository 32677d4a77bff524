/*
 * Looks up the working screen's views inside a source view, stores them into the activity's fields
 * and hooks clicks on the title container; unbind reverses all of it. Each lookup throws if the id
 * is missing or the view has the wrong type, and the quoted text names the field or method in the
 * error message. After unbind the activity's fields are null, and calling unbind a second time
 * throws.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binds the working screen's list, refresh layout, app bar, calendar and title. A click on the
 * title goes to onCustomTitleClick, debounced.
 */
public class WorkingActivity_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind, which is how a repeated unbind is detected.
	 */
	private WorkingActivity target;

	/**
	 * Kept so that unbind can take the click listener off this view.
	 */
	private View titleContainerView;

	public WorkingActivity_ViewBinding(final WorkingActivity target, View source) {
		this.target = target;

		target.warrantListView = Utils.findRequiredViewAsType(source, R.id.warrantListView, "field 'warrantListView'", RecyclerView.class);
		// Looked up as a plain View, so no type check is made for this one.
		target.warrantListEmptyLabel = Utils.findRequiredView(source, R.id.warrantListEmptyLabel, "field 'warrantListEmptyLabel'");
		target.warrantListRefreshLayout = Utils.findRequiredViewAsType(source, R.id.warrantListRefresh, "field 'warrantListRefreshLayout'", SwipeRefreshLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
		target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
		target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CompactCalendarView.class);
		target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date_text_view, "field 'dateTextView'", TextView.class);
		titleContainerView = Utils.findRequiredView(source, R.id.title_container, "method 'onCustomTitleClick'");
		// The anonymous listener captures the activity, so it keeps the activity reachable until
		// unbind removes it.
		titleContainerView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onCustomTitleClick();
			}
		});
	}

	@Override
	public void unbind() {
		WorkingActivity target = this.target;
		// A second unbind fails here instead of clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.warrantListView = null;
		target.warrantListEmptyLabel = null;
		target.warrantListRefreshLayout = null;
		target.toolbar = null;
		target.appBarLayout = null;
		target.coordinator = null;
		target.calendarView = null;
		target.dateTextView = null;

		// Removing the listener drops its reference to the activity along with the view reference.
		titleContainerView.setOnClickListener(null);
		titleContainerView = null;
	}
}
