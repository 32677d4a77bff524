/*
 * Shows the warrants for a selected day, a month calendar with marks on days that have warrants,
 * and a navigation drawer, and acts as the WorkingView that WorkingPresenter drives. onCreate
 * binds views, builds the drawer and calendar, restores the selected day, registers a time-change
 * receiver and only then starts the presenter. Drawer clicks, day picks and pull-to-refresh go to
 * the presenter, which calls back through the view methods to fill the list, drawer items and
 * calendar marks. Drawer item identifiers double as indexes into drawerSections. onDestroy stops
 * the presenter and unregisters the receiver.
 */
package com.weltedex.snrd.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.receivers.TimeZoneReceiver;
import com.weltedex.snrd.android.ui.widgets.WarrantSortedListAdapter;
import com.weltedex.snrd.android.util.TransitionUtils;
import com.weltedex.snrd.presenter.WorkingPresenter;
import com.weltedex.snrd.entities.model.details.EmployeeStatus;
import com.weltedex.snrd.entities.model.surveys.IdentifiedLabel;
import com.weltedex.snrd.entities.model.warrant.WarrantPeriod;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.presentation.model.records.IdRecord;
import com.weltedex.snrd.view.WorkingView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.common.collect.Iterables;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class WorkingActivity extends BaseActivity implements WorkingView {
	/**
	 * Indexed by drawer item identifier: 0 (currentWarrantItem) maps to CurrentWarrant, 1
	 * (labelItem) to WarrantsForExecution, 2 to SurveyJournal, and so on up to 6 (signOutItem) to
	 * SignOut. Reordering this array changes what each drawer row does.
	 */
	private static final WorkingPresenter.MenuSection[] drawerSections = new WorkingPresenter.MenuSection[]
		{
			WorkingPresenter.MenuSection.CurrentWarrant,
			WorkingPresenter.MenuSection.WarrantsForExecution,
			WorkingPresenter.MenuSection.SurveyJournal,
			WorkingPresenter.MenuSection.Sync,
			WorkingPresenter.MenuSection.Settings,
			WorkingPresenter.MenuSection.About,
			WorkingPresenter.MenuSection.SignOut,
		};
	/**
	 * Filled by getAppComponent().inject(this) in onCreate, so it is still null in the constructor
	 * and in field initializers.
	 */
	@Inject
	WorkingPresenter presenter;
	@BindView(R.id.warrantListView) RecyclerView warrantListView;
	@BindView(R.id.warrantListEmptyLabel) View warrantListEmptyLabel;
	@BindView(R.id.warrantListRefresh) SwipeRefreshLayout warrantListRefreshLayout;
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.appbar) AppBarLayout appBarLayout;
	@BindView(R.id.coordinator) CoordinatorLayout coordinator;
	@BindView(R.id.calendar_view) CompactCalendarView calendarView;
	@BindView(R.id.date_text_view) TextView dateTextView;
	// Компаратор для списка
	private final Comparator<Warrant> warrantComparator = (left, right) -> {
		// Orders by date, and by number only when dates are equal. For example, two warrants on
		// the same day numbered 3 and 7 sort with 3 first.
		int res = left.getDate().compareTo(right.getDate());
		if (res == 0) {
			res = left.getNumber().compareTo(right.getNumber());
		}
		return res;
	};
	// Назначения
	private final WarrantSortedListAdapter warrantAdapter
		= new WarrantSortedListAdapter(warrantComparator,
	                                   (warrant, v) -> openWarrantDetails(warrant, v),
	                                   this);
	// Скрываемая область
	private boolean titleExpanded = false;
	// Диалог прогресса
	private ProgressDialog progressDialog;
	// Шторка
	private Drawer drawer;
	/**
	 * Kept as fields so later view callbacks can change these items and ask the drawer to redraw
	 * them.
	 */
	private final PrimaryDrawerItem currentWarrantItem;
	private final PrimaryDrawerItem labelItem;
	/**
	 * Placeholder sub-item that stays in surveysItem only while there are no real surveys.
	 */
	private final SecondaryDrawerItem noSurveysItem;
	private final ExpandableDrawerItem surveysItem;
	// Дата, на которую выбран текущий список
	private Date selectedDate;
	// Слушатель изменения таймзоны
	private final TimeZoneReceiver timeZoneReceiver;

	/**
	 * The empty label is shown only while warrantAdapter.getItemCount() is 0. Otherwise it is GONE, so it
	 * takes no space.
	 */
	private void updateEmptyLabel() {
		// Called from every data-observer callback registered in onCreate and once right after
		// setAdapter, so the label follows each list change.
		warrantListEmptyLabel.setVisibility((warrantAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
	}

	/**
	 * The items built here exist before onCreate hands them to the drawer builder. The
	 * current-warrant and favorites rows start disabled until updateCurrentWarrantItem or
	 * updateLabelItem enables them.
	 */
	public WorkingActivity() {
		// Этикетка
		currentWarrantItem = new PrimaryDrawerItem()
			.withIdentifier(0)
			.withName(R.string.current_warrant_title)
			.withIcon(GoogleMaterial.Icon.gmd_label_outline)
			.withSelectable(false)
			.withEnabled(false);
		labelItem = new PrimaryDrawerItem()
			.withIdentifier(1)
			.withName(R.string.favorites_title)
			.withIcon(GoogleMaterial.Icon.gmd_label)
			.withSelectable(false)
			.withEnabled(false);
		noSurveysItem = new SecondaryDrawerItem()
			.withName(R.string.no_surveys_title)
			.withIcon(GoogleMaterial.Icon.gmd_star_border)
			.withEnabled(false);
		// Опросы
		surveysItem = new ExpandableDrawerItem()
			.withName(R.string.surveys_title)
			.withIcon(GoogleMaterial.Icon.gmd_assignment)
			.withSelectable(false)
			.withSubItems(noSurveysItem);
		// Created here, registered in onCreate and unregistered in onDestroy.
		timeZoneReceiver = new TimeZoneReceiver();
	}

	@Override
	public void showSignOutDialog() {
		// Confirming calls presenter.onSignOut. Cancel, back or an outside tap only closes the
		// dialog.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setTitle(R.string.sign_out_title);
		builder.setMessage(R.string.sign_out_message);
		builder.setPositiveButton(R.string.action_sign_out_confirmation, (d, w) -> presenter.onSignOut());
		builder.setNegativeButton(R.string.dialog_cancel, (d, w) -> d.cancel());
		androidx.appcompat.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void showProgress(CharSequence message) {
		// progressDialog is created in onCreate, so this method and dismissProgress work only
		// after onCreate. The dialog cannot be cancelled, so only dismissProgress hides it.
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void dismissProgress() {
		progressDialog.dismiss();
	}

	@Override
	public void showToast() {
		Toast.makeText(WorkingActivity.this, R.string.sync_error, Toast.LENGTH_LONG).show();
	}

	@Override
	public void navigateToStart() {
		// Открываем стартовую активность и закрываем текущую
		Intent i = new Intent(this, com.weltedex.snrd.android.ui.activities.StartActivity.class);
		// finish() right after startActivity removes this screen, so back does not return to it.
		startActivity(i);
		finish();
	}

	@Override
	public void hideRefresh() {
		// Stops the spinner that a pull-to-refresh started.
		warrantListRefreshLayout.setRefreshing(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.bind, which looks its ids up in it. Injection
		// runs before any line that uses presenter.
		this.setContentView(R.layout.working_activity);
		getAppComponent().inject(this);
		ButterKnife.bind(this);
		// Диалог прогресса
		progressDialog = new ProgressDialog(WorkingActivity.this);
		progressDialog.setTitle("");
		progressDialog.setMessage("");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The user cannot dismiss the dialog; it stays up until dismissProgress.
		progressDialog.setCancelable(false);
		// Панель
		setSupportActionBar(toolbar);
		// Installed only from API 21. Every child receives the same result object, not one reduced
		// by earlier children. consumed records whether isConsumed() held after any child.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ViewCompat.setOnApplyWindowInsetsListener(coordinator,
			    (v, insets) -> {
				    // The coordinator applies the insets to itself first; if that consumes them,
				    // the children receive nothing.
				    WindowInsetsCompat result = ViewCompat.onApplyWindowInsets(v, insets);
				    if (result.isConsumed()) {
					    return result;
				    }
				    int childCount = coordinator.getChildCount();
				    boolean consumed = false;
				    for (int i = 0; i < childCount; i++) {
					    ViewCompat.dispatchApplyWindowInsets(coordinator.getChildAt(i), result);
					    if (result.isConsumed()) {
						    consumed = true;
					    }
				    }
				    // Example: with three children where only the second consumes, consumed
				    // becomes true and the system-window part of the returned insets is consumed.
				    return consumed ? result.consumeSystemWindowInsets() : result;
			    });
		}
		warrantListView.setLayoutManager(new LinearLayoutManager(this));
		// The list size changes with every day and sync, so no fixed size is assumed.
		warrantListView.setHasFixedSize(false);
		warrantListView.setAdapter(warrantAdapter);
		warrantAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				updateEmptyLabel();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				super.onItemRangeInserted(positionStart, itemCount);
				updateEmptyLabel();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				super.onItemRangeRemoved(positionStart, itemCount);
				updateEmptyLabel();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				super.onItemRangeChanged(positionStart, itemCount);
				updateEmptyLabel();
			}
		});
		// Sets the initial state, because no observer callback fires for the empty adapter.
		updateEmptyLabel();
		// SwipeRefreshLayout
		warrantListRefreshLayout.setOnRefreshListener(() -> presenter.refresh());
		// Строим шторку
		drawerHeader = new DrawerHeaderHolder();
		// Identifiers 2 to 6 on the rows below index drawerSections in the same way as 0 and 1.
		PrimaryDrawerItem workPlanningItem = new PrimaryDrawerItem()
			.withIdentifier(2)
			.withName(R.string.warrant_details_title)
			.withIcon(GoogleMaterial.Icon.gmd_list)
			.withSelectable(false);
		SecondaryDrawerItem synchronizationItem = new SecondaryDrawerItem()
			.withIdentifier(3)
			.withName(R.string.synchronization_title)
			.withIcon(GoogleMaterial.Icon.gmd_sync)
			.withSelectable(false);
		SecondaryDrawerItem settingsItem = new SecondaryDrawerItem()
			.withIdentifier(4)
			.withName(R.string.settings_title)
			.withIcon(GoogleMaterial.Icon.gmd_settings)
			.withSelectable(false);
		SecondaryDrawerItem infoItem = new SecondaryDrawerItem()
			.withIdentifier(5)
			.withName(R.string.action_about_title)
			.withIcon(GoogleMaterial.Icon.gmd_help_outline)
			.withSelectable(false);
		SecondaryDrawerItem signOutItem = new SecondaryDrawerItem()
			.withIdentifier(6)
			.withName(R.string.action_sign_out_title)
			.withIcon(GoogleMaterial.Icon.gmd_power_settings_new)
			.withSelectable(false);

		DrawerBuilder builder = new DrawerBuilder();
		builder.withActivity(this);
		// Passes the saved state so the drawer can restore its own state after recreation.
		builder.withSavedInstance(savedInstanceState);
		builder.withToolbar(toolbar);
		builder.withActionBarDrawerToggle(true);
		builder.withHeader(drawerHeader.getHeaderView());
		builder.addDrawerItems(currentWarrantItem,
		                       labelItem,
		                       surveysItem,
		                       workPlanningItem,
		                       synchronizationItem,
		                       new DividerDrawerItem(),
		                       settingsItem,
		                       infoItem,
		                       new DividerDrawerItem(),
		                       signOutItem);
		builder.withSelectedItem(-1);
		// Rows with identifiers 0 to 6 map to a section; other rows count only when their tag is
		// an IdentifiedLabel, which holds for the survey sub-items built in updateSurveyItem.
		// Returning false leaves the drawer's default click handling in place.
		builder.withOnDrawerItemClickListener((view, position, drawerItem) -> {
			long id = drawerItem.getIdentifier();
			if (id >= 0 && id < drawerSections.length) {
				// The cast to int is safe because the range was checked just above.
				presenter.onSectionSelected(drawerSections[(int) id]);
			} else if (drawerItem.getTag() instanceof IdentifiedLabel) {
				presenter.onSurveySelected((IdentifiedLabel) drawerItem.getTag());
			}
			return false;
		});
		// The drawer field is used by the update and reset methods, so they work only after this
		// build.
		drawer = builder.build();
		// Настраиваем календарь
		getSupportActionBar().setTitle("");
		calendarView.setShouldDrawDaysHeader(true);
		calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
			// Converts the picked Date to a Calendar in the default time zone. Both day clicks and
			// month scrolls report a date, so scrolling to another month also selects a date.
			private void selectDate(Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				presenter.onDateSelected(c);
			}

			@Override
			public void onDayClick(Date date) {
				selectDate(date);
			}

			@Override
			public void onMonthScroll(Date date) {
				selectDate(date);
			}
		});
		// Инициализируем представление
		Calendar selectedDate = null;
		// Long.MIN_VALUE means "not given". Saved state wins over the intent extra "SelectedDay".
		// If neither has a value, the local selectedDate stays null and presenter.start receives
		// null.
		long selectedTime = Long.MIN_VALUE;
		if (savedInstanceState != null) {
			selectedTime = savedInstanceState.getLong("SelectedDay", Long.MIN_VALUE);
		}
		if (selectedTime == Long.MIN_VALUE) {
			selectedTime = getIntent().getLongExtra("SelectedDay", Long.MIN_VALUE);
		}
		if (selectedTime != Long.MIN_VALUE) {
			selectedDate = Calendar.getInstance();
			selectedDate.setTimeInMillis(selectedTime);
		}
		// Слушаем изменение таймзоны
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
		// Manual clock changes are watched as well as time-zone changes.
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		registerReceiver(timeZoneReceiver, filter);
		// Each emission switches the calendar to the new time zone on the main thread; the same
		// stream also goes to presenter.start.
		timeZoneReceiver.timeZoneChanges()
		                           .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
		                           .subscribe(tz -> calendarView.setLocale(tz, Locale.getDefault()));
		// Инициализируем работу основного представления
		presenter.start(this, selectedDate, timeZoneReceiver.timeZoneChanges());
	}

	@Override
	public void resetSurveyItems() {
		// Leaves only the placeholder, then redraws the surveys row at its current drawer
		// position.
		surveysItem.getSubItems().clear();
		surveysItem.getSubItems().add(noSurveysItem);
		int drawerPosition = drawer.getAdapter().getPosition(surveysItem);
		drawer.getAdapter().notifyAdapterItemChanged(drawerPosition);
	}

	@OnClick(R.id.title_container)
	public void onCustomTitleClick() {
		// titleExpanded is flipped only here, and each click asks for the opposite animated state.
		titleExpanded = !titleExpanded;
		appBarLayout.setExpanded(titleExpanded, true);
	}

	@Override
	protected void onDestroy() {
		// The presenter is stopped first, then the receiver registered in onCreate is
		// unregistered.
		presenter.stop();
		unregisterReceiver(timeZoneReceiver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The field selectedDate is set only by showDate. Until that runs nothing is saved, and
		// onCreate falls back to the intent extra. getTime gives the milliseconds that onCreate
		// reads back.
		if (selectedDate != null) {
			outState.putLong("SelectedDay", selectedDate.getTime());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home pops the fragment back stack. The method returns false in every case.
		if (item.getItemId() == android.R.id.home) {
			getSupportFragmentManager().popBackStack();
		}
		return false;
	}

	@Override
	public void openWarrantsForExecution() {
		Intent i = new Intent(this,
		                      com.weltedex.snrd.android.ui.activities.WarrantsForExecutionActivity.class);
		startActivity(i, ActivityOptionsCompat.makeBasic().toBundle());
	}

	@Override
	public void openSurveyJournal() {
		// Открываем активность журнала
		Intent i = new Intent(this, SurveyJournalActivity.class);
		startActivity(i);
	}

	@Override
	public void openSettings() {
		// Открываем настройки
		Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
		startActivity(i);
	}

	@Override
	public void openAbout() {
		// Открываем страницу с информацией
		Intent i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}

	@Override
	public void setProfileName(CharSequence name) {
		// A null name is passed on as null text.
		drawerHeader.setName(name != null ? name.toString() : null);
	}

	@Override
	public void setProfileInfo(EmployeeStatus info) {
		// A null info clears the status, info without a name shows no_profile_message, and
		// otherwise the name is shown.
		String s = null;
		if (info != null) {
			s = info.getName();
			if (s == null) {
				s = getString(R.string.no_profile_message);
			}
		}
		drawerHeader.setStatus(s);
	}

	@Override
	public void updateCurrentWarrantItem(Warrant warrant) {
		// Only whether warrant is null matters: null shows current_warrant_title disabled, any
		// warrant shows current_warrant_title_2 enabled.
		int numNameId;
		boolean enabled;
		if (warrant == null) {
			numNameId = R.string.current_warrant_title;
			enabled = false;
		} else {
			numNameId = R.string.current_warrant_title_2;
			enabled = true;
		}
		currentWarrantItem.withName(numNameId)
		                  .withIcon(GoogleMaterial.Icon.gmd_label_outline)
		                  .withSelectable(false)
		                  .withEnabled(enabled);
		// Pushes the changed item to the drawer so the row redraws.
		drawer.updateItem(currentWarrantItem);
	}

	@Override
	public void updateLabelItem(boolean selected) {
		// selected picks both the title and the enabled state: true gives favorites_title_2
		// enabled, false gives favorites_title disabled.
		int numNameId = (selected) ? R.string.favorites_title_2 : R.string.favorites_title;
		labelItem.withName(numNameId)
		         .withIcon(GoogleMaterial.Icon.gmd_label)
		         .withSelectable(false)
		         .withEnabled(selected);
		drawer.updateItem(labelItem);
	}

	@Override
	public void openWarrant(Warrant warrant) {
		// Opens the details without a shared-element transition.
		openWarrantDetails(warrant, null);
	}

	@Override
	public void openSurvey(IdentifiedLabel item) {
		// Открываем активность заполнения опроса
		Intent i = new Intent(this, FillSurveyActivity.class);
		// getKey() must be non-null, or unboxing throws.
		i.putExtra("SurveyModel", new IdRecord(item.getKey().longValue()));
		startActivity(i);
	}

	@Override
	public void updateSurveyItem(IdentifiedLabel item) {
		// Обновляем список опросов
		List<IDrawerItem> surveyItems = surveysItem.getSubItems();
		// Ищем, был ли уже такой опрос
		int pos_each = Iterables.indexOf(surveyItems, k -> {
			if (k == null || !(k.getTag() instanceof IdentifiedLabel)) {
				return false;
			}
			return Objects.equals(((IdentifiedLabel) k.getTag()).getKey(), item.getKey());
		});
		// A known survey is removed if deleted and renamed otherwise. An unknown survey is added
		// unless it is deleted; an unknown deleted one changes nothing.
		if (pos_each >= 0) {
			if (item.isDeleted()) {
				surveyItems.remove(pos_each);
			} else {
				BaseDrawerItem existItem = (BaseDrawerItem) surveyItems.get(pos_each);
				// Renames the existing row in place instead of replacing it.
				existItem.getName().setText(item.getLabel());
			}
		} else if (!item.isDeleted()) {
			// Добавляем опрос
			SecondaryDrawerItem newItem = new SecondaryDrawerItem()
				.withTag(item)
				.withName(item.getLabel())
				.withIcon(GoogleMaterial.Icon.gmd_star)
				.withSelectable(false);
			surveyItems.add(newItem);
		}
		// Example: [placeholder] plus new key 5 gives [placeholder, 5], and the placeholder is
		// then removed, giving [5]. Deleting key 5 leaves an empty list, so the placeholder comes
		// back.
		if (surveyItems.size() == 0) {
			surveyItems.add(noSurveysItem);
		} else if (surveyItems.size() > 1 && surveyItems.get(0) == noSurveysItem) {
			surveyItems.remove(0);
		}
		// Sub-item changes show only after the surveys row is redrawn.
		int drawerPosition = drawer.getAdapter().getPosition(surveysItem);
		drawer.getAdapter().notifyAdapterItemChanged(drawerPosition);
	}

	@Override
	public void showDate(Date date) {
		// Устанавливаем заголовок
		SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale
			.getDefault());
		// Uses the default locale, so the month name follows the device language.
		dateTextView.setText(dateFormat.format(date));
		// Обновляем календарь
		calendarView.setCurrentDate(date);
		// Remembered so onSaveInstanceState can store it.
		selectedDate = date;
	}

	@Override
	public void clearWarrants() {
		warrantAdapter.clear();
	}

	@Override
	public void toggleWarrantFavorite(Warrant warrant) {
		// The deleted flag decides the action: deleted warrants leave the list and others are
		// added, with the adapter placing them by warrantComparator.
		if (warrant.isDeleted()) {
			warrantAdapter.remove(warrant);
		} else {
			warrantAdapter.add(warrant);
		}
	}

	@Override
	public void markWarrantDays(Iterable<WarrantPeriod> daysWithWarrants) {
		// Отмечаем события
		for (WarrantPeriod item : daysWithWarrants) {
			// Clears that day's old events first, so calling again for the same day replaces its
			// marks.
			calendarView.removeEvents(item.day.getTime());
			// Добавляем события
			com.github.sundeepk.compactcalendarview.domain.Event e = createDayEvent(item.day);
			// Adds item.value copies of one event, for example 3 events for a value of 3 and none
			// for 0. A negative value makes nCopies throw.
			calendarView.addEvents(Collections.nCopies(item.value, e));
		}
	}

	private com.github.sundeepk.compactcalendarview.domain.Event createDayEvent(Calendar date) {
		// Every marker uses the orange color and the day's time in milliseconds.
		int color = androidx.core.content.ContextCompat.getColor(this, R.color.orange);
		return new com.github.sundeepk.compactcalendarview.domain.Event(color, date.getTimeInMillis());
	}

	@Override
	public void clearCalendarEvents() {
		calendarView.removeAllEvents();
	}

	private void openWarrantDetails(Warrant warrant, View transitionView) {
		Intent i = new Intent(this, WarrantDetailsActivity.class);
		// The details screen receives only the warrant key.
		i.putExtra("WarrantId", warrant.getKey());
		ActivityOptionsCompat animation = ActivityOptionsCompat.makeBasic();
		// With no transitionView the basic options are used. Otherwise the shared elements that
		// TransitionUtils collects from that view drive a scene transition.
		if (transitionView != null) {
			List<Pair<View, String>> sharedElements = new ArrayList<>();
			TransitionUtils.collectTransitionViews(transitionView, sharedElements);
			animation = ActivityOptionsCompat
				.makeSceneTransitionAnimation(this, sharedElements.toArray(new Pair[0]));
		}
		startActivity(i, animation.toBundle());
	}

	/**
	 * Set in onCreate; setProfileName and setProfileInfo need it.
	 */
	private DrawerHeaderHolder drawerHeader;

	/**
	 * Inner class so it can use the activity's layout inflater, drawer and startActivity.
	 */
	class DrawerHeaderHolder {
		@BindView(R.id.username_text_view) TextView nameView;
		@BindView(R.id.useremployee_text_view) TextView statusView;
		@BindView(R.id.wrapper_container) View clickAreaView;
		private final View headerView;

		View getHeaderView() {
			return headerView;
		}

		void setName(String name) {
			nameView.setText(name);
		}

		void setStatus(String status) {
			statusView.setText(status);
		}

		@SuppressLint("InflateParams")
		private DrawerHeaderHolder() {
			// Inflated with no parent because the drawer builder attaches it. Binding also wires
			// the click area to onHeaderClick.
			headerView = getLayoutInflater().inflate(R.layout.drawer_header, null, false);
			ButterKnife.bind(this, headerView);
		}

		/**
		 * Closes the drawer, then opens the profile screen. drawer is set by build() in onCreate,
		 * after the header is created.
		 */
		@OnClick(R.id.wrapper_container)
		void onHeaderClick() {
			// Открываем страницу с профилем
			drawer.closeDrawer();
			Intent i = new Intent(WorkingActivity.this, ProfileActivity.class);
			startActivity(i);
		}
	}
}
