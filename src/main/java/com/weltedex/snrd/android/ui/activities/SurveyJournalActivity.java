/*
 * Shows survey records in a RecyclerView sorted newest first and opens a chosen one in
 * ShowSurveyActivity. The presenter is attached at the end of onCreate and adds items through
 * addItem, which posts each insertion to the UI thread; showList clears the list. An adapter
 * observer toggles the empty-list placeholder as the item count changes. Each row shows a
 * formatted date, a title and a sync-state label, and row clicks are forwarded to the presenter's
 * showSurvey. Back and home both call the presenter's refresh, and onDestroy unsubscribes it.
 */
package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.widgets.ItemChangeObserver;
import com.weltedex.snrd.android.ui.widgets.SortedListAdapter;
import com.weltedex.snrd.android.util.ColorUtils;
import com.weltedex.snrd.entities.model.SyncStatus;
import com.weltedex.snrd.presentation.model.records.IndexRecord;
import com.weltedex.snrd.presenter.SurveyJournalPresenter;
import com.weltedex.snrd.view.SurveyJournalView;

import java.util.Comparator;
import java.util.Objects;

public class SurveyJournalActivity extends BaseActivity implements SurveyJournalView {
	
	/**
	 * Set by getComponent().inject in onCreate, which must run before attachView uses it.
	 */
	SurveyJournalPresenter presenter;
	
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	
	@BindView(R.id.survey_list)
	RecyclerView surveyListView;
	
	@BindView(R.id.empty_list)
	View emptyListView;
	
	/**
	 * Keeps items ordered by the comparator below, with null items sorted last.
	 */
	private SortedListAdapter<SurveyJournalItem, SurveyViewHolder> adapter = new SortedListAdapter<SurveyJournalItem, SurveyViewHolder>(SurveyJournalItem.class,
	                                                                                                                       new Comparator<SurveyJournalItem>() {
		                                                                                                                       @Override
		                                                                                                                       public int compare(SurveyJournalItem o1, SurveyJournalItem o2) {
			                                                                                                                       if (o1 == null && o2 == null) {
				                                                                                                                       return 0;
			                                                                                                                       }
			                                                                                                                       if (o1 == null) {
				                                                                                                                       return 1;
			                                                                                                                       }
			                                                                                                                       if (o2 == null) {
				                                                                                                                       return -1;
			                                                                                                                       }
			                                                                                                                       // Negating compareTo gives descending order: an item
			                                                                                                                       // with a later date gets a negative result and sorts
			                                                                                                                       // first.
			                                                                                                                       return -o1.date.compareTo(o2.date);
		                                                                                                                       }
	                                                                                                                       }) {
		@Override
		public void onBindViewHolder(SurveyViewHolder holder, int position) {
			holder.bindSurvey(getItem(position));
		}
		
		@Override
		public boolean areItemsTheSame(SurveyJournalItem item1, SurveyJournalItem item2) {
			// Two items count as the same entry when their positions are equal; a null item never
			// matches.
			return item1 != null && item2 != null && Objects.equals(item1.position, item2.position);
		}
		
		@Override
		public SurveyViewHolder onCreateViewHolder(ViewGroup group, int i) {
			return new SurveyViewHolder(getLayoutInflater(), group);
		}
	};
	
	@Override
	public void showList() {
		
		adapter.clear();
	}
	
	@Override
	public void openSurvey(SurveyJournalItem item) {
		
		final Intent intent = new Intent(SurveyJournalActivity.this, ShowSurveyActivity.class);
		// Only the item's position goes to the next screen, wrapped in an IndexRecord under the
		// "SurveyModel" key.
		intent.putExtra("SurveyModel", new IndexRecord(item.position));
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super, so it never finishes the activity by itself; only closeScreen
		// calls finish.
		presenter.refresh();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_survey_journal);
		// Injection and binding both happen before any view or the presenter is used below.
		getComponent().inject(this);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		
		getSupportActionBar().setTitle(R.string.survey_journal_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		surveyListView.setHasFixedSize(false);
		surveyListView.setLayoutManager(new LinearLayoutManager(this));
		// Shown from the start because the list is empty until the presenter adds items.
		emptyListView.setVisibility(View.VISIBLE);
		adapter.registerAdapterDataObserver(new ItemChangeObserver() {
			@Override
			protected void onDataChanged() {
				// Re-evaluated on every adapter change, so the placeholder hides once the count is
				// above zero and reappears after clear.
				emptyListView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
		surveyListView.setAdapter(adapter);
		
		// Attached last, so the adapter, observer and views all exist before the presenter can
		// push items.
		presenter.attachView(this);
	}
	
	@Override
	protected void onDestroy() {
		
		// The survey subscription ends before the activity tears down, so no addItem arrives for a
		// destroyed screen.
		presenter.unsubscribeSurveys();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow behaves like back and defers to the presenter.
				presenter.refresh();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void addItem(final SurveyJournalItem item) {
		
		// Posting to the UI thread lets the presenter call this from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.add(item);
			}
		});
	}
	
	@Override
	public void closeScreen() {
		finish();
	}
	
	
	class SurveyViewHolder extends RecyclerView.ViewHolder {
		
		@BindView(R.id.date_view)
		TextView dateView;
		@BindView(R.id.template_view)
		TextView templateView;
		@BindView(R.id.sync_state_view)
		TextView syncStateView;
		
		/**
		 * The row's current item, replaced on each bind because holders are recycled; clicks send
		 * whichever item was bound last.
		 */
		private SurveyJournalItem survey;
		
		@OnClick(R.id.survey_item)
		void onItemClick() {
			presenter.showSurvey(survey);
		}
		
		public SurveyViewHolder(LayoutInflater inflater, ViewGroup parent) {
			super(inflater.inflate(R.layout.layout_survey_journal_item, parent, false));
			ButterKnife.bind(this, itemView);
		}
		
		public void bindSurvey(SurveyJournalItem item) {
			this.survey = item;
			
			// Formats the record's time in the device locale, showing date, year and time
			// together.
			final String dateText = DateUtils.formatDateTime(SurveyJournalActivity.this, item.date.getTimeInMillis(),
			                                                 DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
			dateView.setText(dateText);
			templateView.setText(item.title);
			syncStateView.setText(syncStateText(item.status));
			final int color = ColorUtils
					.getThemeColor(SurveyJournalActivity.this, item.status == SyncStatus.UploadError ? R.attr.colorError : android.R.attr.textColorTertiary);
			syncStateView.setTextColor(color);
		}
		
		private String syncStateText(SyncStatus syncState) {
			switch (syncState) {
				case LocalOnly:
					return getString(R.string.survey_sync_local_only);
				case RemoteOnly:
					return getString(R.string.survey_sync_remote_only);
				case InSync:
					return getString(R.string.survey_sync_in_sync);
				case UploadError:
					return getString(R.string.survey_sync_upload_error);
				default:
					// Any SyncStatus without a case here throws, so each new constant needs a
					// label string. A null status throws NullPointerException at the switch.
					throw new UnsupportedOperationException(String.format("Sync state %s is not supported", syncState));
			}
		}
	}
}
