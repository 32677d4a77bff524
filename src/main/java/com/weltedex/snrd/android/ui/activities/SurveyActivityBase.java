/*
 * Hosts a survey screen driven by SurveyPresenter. onCreate injects dependencies, reads the Record
 * from the SurveyModel extra and binds the presenter, which then asks for survey, location-picker
 * and photo layouts through getSurveyData, getLocationPickerView and getPhotoView. Each layout is
 * a LayoutViewBase that owns its view and one retained ViewLayoutFragment. showDialog puts that
 * fragment into R.id.container, stacking later layouts on the back stack, and dismiss pops back to
 * the index recorded at commit. Load failures replace the content with ErrorFragment, while
 * progress and save errors use dialogs.
 */
package com.weltedex.snrd.android.ui.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.android.ui.widgets.ItemChangeObserver;
import com.weltedex.snrd.android.ui.widgets.ObservableListAdapter;
import com.weltedex.snrd.android.ui.widgets.TouchImageView;
import com.weltedex.snrd.core.util.callback.ThrowableHandler;
import com.weltedex.snrd.presentation.model.records.Record;
import com.weltedex.snrd.presenter.SurveyPresenter;
import com.weltedex.snrd.view.SurveyView;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.surveys.SurveyPhoto;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/** Экран опроса или подопроса */
public abstract class SurveyActivityBase extends BaseActivity implements SurveyView {

    /**
     * Injected in onCreate; the location picker holds back its map setup through runWhenSatisfied
     * until its conditions hold.
     */
    PendingActionQueue requirementsManager;
    /**
     * Set in onCreate from the activity component. Each layout's getPresenter() takes its own
     * sub-presenter from it with takePresenter, so layouts must not ask for one before onCreate
     * has run.
     */
    SurveyPresenter presenter;
    ThrowableHandler surveyLogger;
    /**
     * True once showDialog has placed a layout fragment. The first showDialog after start, or
     * after showLoadError, clears the back stack and adds no entry; later calls stack on the back
     * stack.
     */
    private boolean fragmentShown = false;
    /**
     * Built lazily by showProgress and dropped in onPause, so the first showProgress after a pause
     * builds a fresh dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Hides the soft keyboard using the window token of the focused view, and does nothing when no
     * view has focus. requireNonNull throws if the input method service is unavailable.
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) ((InputMethodManager)Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE)))
                .hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void showLoadError(String errorMessg) {
        // A null name with flag 1, FragmentManager.POP_BACK_STACK_INCLUSIVE, pops every back-stack
        // entry, so no layout stays under the error screen. fragmentShown is reset so the next
        // showDialog starts over as a base screen.
        getSupportFragmentManager().popBackStack(null, 1);
        fragmentShown = false;
        ErrorFragment fragment = new ErrorFragment();
        // The text and listener are set before the fragment has a view; ErrorFragment keeps them
        // and applies them in onCreateView.
        fragment.setErrorText(errorMessg);
        fragment.setBackClickListener(view -> close());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is replaced without addToBackStack, and its back button calls close(),
        // which finishes the activity.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Builds the location picker's view. The shared layout_location_picker frame is inflated with
     * no parent, and the layoutRes content is inflated into its description_container. Passing
     * frameContainer as root with attachToRoot false gives the content that container's layout
     * params before addView. The wrapper is returned, so the caller binds the toolbar and
     * description container from it.
     */
    @SuppressLint("InflateParams")
    private static View inflateWrapped(LayoutInflater i, int layoutRes) {
        View wrapperView = i.inflate(R.layout.layout_location_picker, null, false);
        ViewGroup frameContainer = wrapperView.findViewById(R.id.description_container);
        frameContainer.addView(i.inflate(layoutRes, frameContainer, false));
        return wrapperView;
    }

    /**
     * Runs on the UI thread, so the presenter may call it from any thread. A non-empty message
     * shows the dialog, or updates its text if it is already showing. A null or empty message
     * hides it; for example, showProgress("") after showProgress("Saving") hides the spinner. The
     * dialog is reused across calls and the user cannot cancel it.
     */
    @Override
    public void showProgress(String message) {
        runOnUiThread(() -> {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("");
                progressDialog.setMessage("");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            if (message != null && !message.isEmpty()) {
                if (!progressDialog.isShowing()) progressDialog.show();
            } else progressDialog.hide();
        });
    }

    /**
     * Returns whatever createPhotoLayout builds; nothing is cached here, so every call asks the
     * subclass again.
     */
    @Override
    public SurveyPhotoView getPhotoView() {
        return createPhotoLayout();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the default back handling pops a back-stack entry or
        // finishes the activity.
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        // Injection must run before attachPresenter, because requirementsManager and the other injected
        // fields are used by the layouts the presenter creates.
        getActivityComponent().inject(this);
        // requireNonNull throws when the intent has no extras at all. A missing SurveyModel key
        // gives a null model, and a value that is not a Record throws ClassCastException.
        final Record model = (Record) Objects.requireNonNull(getIntent().getExtras())
                .getSerializable("SurveyModel");
        // The presenter field is assigned inside the argument list, so it is set before
        // attachPresenter runs and before any layout's getPresenter() reads it.
        attachPresenter(presenter = getActivityComponent().surveyPresenter(), model, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed when the activity pauses, so no dialog window stays attached;
        // clearing the field makes the next showProgress create a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public SurveyDataView getSurveyData() {
        // Like getPhotoView, this delegates to the subclass factory without caching.
        return createSurveyLayout();
    }

    @Override
    public LocationPickerView getLocationPickerView() {
        return createLocationPickerLayout();
    }

    /**
     * Shows a layout in R.id.container. While no layout fragment is shown, the back stack is
     * cleared and the layout is committed without a back-stack entry; commit() then returns a
     * negative number, so that layout's dismiss pops nothing. Later layouts are added to the back
     * stack and record their entry index. For example, with survey, then location picker (index
     * 0), then photo (index 1), dismissing the picker pops both entries 0 and 1.
     */
    @Override
    public void showDialog(SurveyDialog dialog) {
        if (!fragmentShown) getSupportFragmentManager().popBackStack(null, 1);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Every dialog passed here must be a LayoutViewBase, or this cast throws
        // ClassCastException.
        LayoutViewBase layout = (LayoutViewBase)dialog;
        fragmentTransaction.replace(R.id.container, layout.getFragment());
        if (fragmentShown) fragmentTransaction.addToBackStack(null);
        // The index is stored on the layout so that its dismiss() can pop back to exactly this
        // entry.
        layout.backStackIndex = fragmentTransaction.commit();
        fragmentShown = true;
    }

    @Override
    public void showSaveError(String message) {
        // A null or empty message shows nothing. Otherwise a cancelable alert with no title and a
        // single OK button shows the message, and OK only dismisses it.
        if (message != null && !message.isEmpty()) {
            androidx.appcompat.app.AlertDialog.Builder infoDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            //noinspection RedundantCast
            infoDialogBuilder.setTitle((CharSequence)null);
            infoDialogBuilder.setMessage(message);
            infoDialogBuilder.setNegativeButton(getString(R.string.survey_dialog_ok), (dialog, which) -> dialog.dismiss());
            infoDialogBuilder.setCancelable(true);
            infoDialogBuilder.create().show();
        }
    }

    @Override
    public void close() {
        // Used by the error screen's back button, and by the survey layout's dismiss when no
        // back-stack entry is left.
        finish();
    }

    protected void attachPresenter(SurveyPresenter presenter, Record model, Bundle savedInstanceState){
        // This default binding ignores savedInstanceState and passes null as the third argument;
        // subclasses override the method to bind differently.
        presenter.bind(this, model, null);
    }

    /**
     * The three factories are called from getSurveyData, getLocationPickerView and getPhotoView,
     * so subclasses choose the concrete layouts.
     */
    protected abstract SurveyLayoutViewBase createSurveyLayout();

    protected abstract LocationPickerLayoutViewBase createLocationPickerLayout();

    protected abstract PhotoLayoutViewBase createPhotoLayout();


    /**
     * Error screen. The message and back listener live in fields, so the setters work both before
     * the view exists and while it is bound. onCreateView binds the views and then replays both
     * setters, so values set earlier reach the new views.
     */
    public static class ErrorFragment extends Fragment {
        private String mErrorMessage;
        private View.OnClickListener mOnBackClickListener;
        @BindView(R.id.error_text_view)
        TextView errorTextView;
        @BindView(R.id.back_button)
        Button backButton;
        private Unbinder unbinder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.layout_survey_error, container, false);
            unbinder = ButterKnife.bind(this, fragmentView);
            setErrorText(mErrorMessage);
            setBackClickListener(mOnBackClickListener);
            return fragmentView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // unbind() nulls both views, so setters called after the view is gone only store their
            // values for the next onCreateView.
            unbinder.unbind();
        }

        public void setErrorText(String message) {
            mErrorMessage = message;
            if (errorTextView != null) errorTextView.setText(message);
        }

        /**
         * A null listener removes the button's click handler while the view is bound.
         */
        public void setBackClickListener(View.OnClickListener onClickListener) {
            this.mOnBackClickListener = onClickListener;
            if (backButton != null) backButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Hosts a LayoutViewBase's prebuilt view. Its own view is an empty FrameLayout; the layout's
     * view is moved into it on resume and out of it on pause, so the same view object can pass
     * between fragment view instances. Menu creation and item clicks are forwarded to the layout.
     */
    public static class ViewLayoutFragment extends Fragment {
        private SurveyActivityBase.LayoutViewBase viewLayout;
        /**
         * setRetainInstance(true) is called from the constructor, so this happens before any lifecycle callback.
         */
        public ViewLayoutFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // This is only a placeholder; the layout's view is added in onResume, or in
            // setViewLayout if this view already exists.
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return viewLayout.onMenuItemSelected(item);
        }

        /**
         * A retained fragment skips onDestroy during configuration changes, so the layout's
         * onViewDestroyed cleanup runs only when the fragment is finally removed, for example
         * after its back-stack entry is popped.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            if (viewLayout != null) viewLayout.onViewDestroyed();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without setHasOptionsMenu the fragment would not receive onCreateOptionsMenu or
            // onOptionsItemSelected.
            setHasOptionsMenu(true);
        }

        /**
         * Order matters here. A view can have only one parent, and addView throws
         * IllegalStateException if it still has one. So the layout view is first removed from any
         * earlier parent, then added to this fragment's FrameLayout, and only then does attachTo
         * make its toolbar the action bar.
         */
        @Override
        public void onResume() {
            super.onResume();
            View view = viewLayout != null ? viewLayout.view : null;
            detachFromParent(view);
            addViewTo(view, getView());
            viewLayout.attachTo((androidx.appcompat.app.AppCompatActivity)requireActivity());
        }

        @Override
        public void onPause() {
            super.onPause();
            // Removing the view on pause frees it for the next fragment view or the next resume.
            detachFromParent(viewLayout.view);
        }

        /**
         * Does nothing for a null view, or when the parent is not a ViewGroup.
         */
        private static void detachFromParent(View oldView) {
            if (oldView == null) return;
            ViewParent oldParent = oldView.getParent();
            if (oldParent instanceof ViewGroup) ((ViewGroup)oldParent).removeView(oldView);
        }

        private void addViewTo(View view, View parent) {
            ((ViewGroup)parent).addView(view);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            viewLayout.inflateMenu(menu, inflater);
        }

        /**
         * Links the layout once; a second call throws IllegalStateException. getFragment calls
         * this right after construction, when getView() is still null, so in that path the view is
         * added by onResume instead of here.
         */
        public void setViewLayout(SurveyActivityBase.LayoutViewBase viewLayout) {
            if (this.viewLayout != null) {
                throw new IllegalStateException("_viewLayout could be set only once");
            }
            this.viewLayout = viewLayout;
            if(getView() instanceof ViewGroup) {
                ((ViewGroup) getView()).addView(this.viewLayout.view);
                getView().requestLayout();
            }
        }
    }

    /**
     * Base of every screen shown through showDialog. As an inner class it uses the activity's
     * fragment manager, keyboard helper and presenter. It owns its view, a lazily created
     * ViewLayoutFragment and a lazily taken sub-presenter.
     */
    protected abstract class LayoutViewBase<T extends SurveyPresenter.BasePresenter> implements SurveyDialog{
        private SurveyActivityBase.ViewLayoutFragment fragment;
        /**
         * Back-stack index from the last commit in showDialog, or -1 when there is nothing to
         * pop.
         */
        private int backStackIndex = -1;
        private Context context;
        protected View view;
        private T presenter;

        protected LayoutViewBase(Context context, View view) {
            this.context = context;
            this.view = view;
        }
        public Context getContext() {
            return context;
        }
        /**
         * Creates the fragment on the first call and links it to this layout; later calls return
         * the same fragment, so showing a layout again reuses it.
         */
        Fragment getFragment() {
            if (fragment == null) {
                fragment = new SurveyActivityBase.ViewLayoutFragment();
                fragment.setViewLayout(this);
            }
            return fragment;
        }
        /**
         * Hides the keyboard, then pops the back stack inclusively down to this layout's own
         * entry, which removes it and any layout shown after it. A layout committed without an
         * entry keeps -1 and pops nothing. Resetting to -1 makes a second dismiss a no-op.
         */
        @Override
        public synchronized void dismiss() {
            hideKeyboard();
            if (backStackIndex >= 0) {
                getSupportFragmentManager().popBackStack(backStackIndex, 1);
                backStackIndex = -1;
            }
        }
        /**
         * Takes this layout's presenter from the activity's presenter on first use and caches a
         * non-null result, so later calls skip takePresenter.
         */
        protected T getPresenter() {
            if (presenter == null) {
                presenter = SurveyActivityBase.this.presenter.takePresenter(this);
            }
            return presenter;
        }
        /**
         * Called from ViewLayoutFragment.onResume on every resume, so the action bar follows the
         * toolbar of the layout currently shown.
         */
        public void attachTo(androidx.appcompat.app.AppCompatActivity activity) {
            activity.setSupportActionBar(getToolbar());
            configureActionBar(activity.getSupportActionBar());
        }
        /**
         * Shows the up arrow by default; subclasses override this to configure the bar
         * differently.
         */
        protected void configureActionBar(androidx.appcompat.app.ActionBar actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        /**
         * The up arrow (android.R.id.home) dismisses this layout; other items return false so the
         * default menu handling continues.
         */
        public boolean onMenuItemSelected(MenuItem item) {
            if (item.getItemId() == android.R.id.home) {
                dismiss();
                return true;
            }
            return false;
        }
        /**
         * Both hooks do nothing by default: the first lets a subclass add menu items, and the
         * second runs when the hosting fragment is destroyed.
         */
        public void inflateMenu(Menu menu, MenuInflater inflater) {}
        public void onViewDestroyed() {}
        protected abstract Toolbar getToolbar();
    }

    /**
     * Survey form screen. Its view holds a toolbar and layoutContainer, and blocks and fields are
     * appended to the container in call order. The concrete field views come from the abstract
     * create methods, and each field reaches its presenter through this layout's presenter.
     */
    abstract class SurveyLayoutViewBase extends LayoutViewBase<SurveyPresenter.LayoutPresenter> implements SurveyDataView {
        @BindView(R.id.layout_container)
        ViewGroup layoutContainer;
        @BindView(R.id.toolbar)
        Toolbar toolbar;
        protected abstract PhotosFieldViewBase createPhotosField(ViewGroup container, String title, boolean canAdd);
        protected abstract TemplateFieldViewBase createTemplateField(ViewGroup container, String title);
        protected abstract FieldViewBase<BigDecimal, SurveyPresenter.LayoutPresenter.NumericFieldPresenter> createDecimalField(ViewGroup container, String title);
        protected abstract FieldViewBase<String, SurveyPresenter.LayoutPresenter.TextFieldPresenter> createTextField(ViewGroup container, String title, int maxLength, boolean hasSuggestions, boolean isBarcode);
        protected abstract FieldViewBase<GeoPosition, SurveyPresenter.LayoutPresenter.LocationFieldPresenter> createSurveyField(ViewGroup container, String title, boolean autoCompleted);
        protected abstract FieldViewBase<String, SurveyPresenter.LayoutPresenter.ChoiceFieldPresenter> createSelectField(ViewGroup container, String title, Iterable<String> categories);

        @SuppressLint("InflateParams")
        SurveyLayoutViewBase() {
            // Inflated without a parent; ViewLayoutFragment adds the view to its own container
            // later.
            super(SurveyActivityBase.this, getLayoutInflater().inflate(R.layout.layout_survey, null, false));
            ButterKnife.bind(this, view);
        }
        /**
         * Each call appends a new block at the end of layoutContainer. Fields added through the
         * returned source go into that block's container, while addPhotosField and
         * addTemplateField place fields directly in layoutContainer.
         */
        @Override
        public SurveyAnswerSource addBlock(String title) {
            return new BlockLayoutView(layoutContainer, title);
        }
        /**
         * With no back-stack entry left, this form is the base screen committed without an entry,
         * so dismissing it closes the activity; otherwise the normal pop runs.
         */
        @Override
        public synchronized void dismiss() {
            if (SurveyActivityBase.this.getSupportFragmentManager().getBackStackEntryCount() == 0)
                SurveyActivityBase.this.close();
            else super.dismiss();
        }
        @Override
        public void setTitle(String title) {
            toolbar.setTitle(title);
        }
        @Override
        protected Toolbar getToolbar() {
            return toolbar;
        }
        final SurveyActivityBase getActivity() {
            return SurveyActivityBase.this;
        }

        @Override
        public SurveyAnswerHolder<List<SurveyPhoto>> addPhotosField(String title, boolean canAdd) {
            return createPhotosField(layoutContainer, title, canAdd);
        }

        @Override
        public SurveyAnswerHolder<List<JSONObject>> addTemplateField(String title) {
            return createTemplateField(layoutContainer, title);
        }

        /**
         * One titled block. Its add methods forward to the outer layout's factories, with the
         * block's container as the parent.
         */
        class BlockLayoutView implements SurveyView.SurveyDataView.SurveyAnswerSource {
            @BindView(R.id.block_title)
            TextView titleView;
            @BindView(R.id.container)
            ViewGroup container;
            BlockLayoutView(ViewGroup parent, String title) {
                View blockView = getLayoutInflater().inflate(R.layout.layout_survey_block, parent, false);
                parent.addView(blockView);
                ButterKnife.bind(this, blockView);
                // A null title falls back to the survey_block_default_title string.
                titleView.setText(title == null ? getString(R.string.survey_block_default_title) : title);
            }
            @Override
            public SurveyAnswerHolder<String> addTextField(String title, int maxLength, boolean hasSuggestions, boolean isBarcode) {
                return SurveyLayoutViewBase.this.createTextField(container, title, maxLength, hasSuggestions, isBarcode);
            }
            @Override
            public SurveyAnswerHolder<BigDecimal> addNumericField(String title) {
                return SurveyLayoutViewBase.this.createDecimalField(container, title);
            }
            @Override
            public SurveyAnswerHolder<GeoPosition> addLocationField(String title, boolean autoCompleted) {
                return SurveyLayoutViewBase.this.createSurveyField(container, title, autoCompleted);
            }
            @Override
            public SurveyAnswerHolder<String> addChoiceField(String title, Iterable<String> categories) {
                return SurveyLayoutViewBase.this.createSelectField(container, title, categories);
            }
        }

        /**
         * Shared base of all field views. clear() is setValue(null), and getPresenter() asks the
         * layout presenter for this field's presenter on every call instead of caching it.
         */
        abstract class FieldViewBase <TVal, TPresenter extends SurveyPresenter.LayoutPresenter.FieldPresenter>
                implements SurveyAnswerHolder<TVal> {
            @Override
            public void clear() {
                setValue(null);
            }
            protected TPresenter getPresenter() {
                return SurveyLayoutViewBase.this.getPresenter().presenterFor(this);
            }
        }

        /**
         * Field that shows a list of JSON items in a vertical list. The add button appears only
         * when allowModification is true, and each row comes from the abstract createItemHolder.
         */
        abstract class TemplateFieldViewBase extends FieldViewBase<List<JSONObject>, SurveyPresenter.LayoutPresenter.TemplateFieldPresenter> {

            @BindView(R.id.title)
            TextView titleView;

            @BindView(R.id.add_button)
            View addButton;

            @BindView(R.id.child_surveys_list)
            RecyclerView childSurveysListView;

            @BindView(R.id.empty_list)
            View emptyListTextView;

            @BindView(R.id.error_text_view)
            TextView errorTextView;

            private final ObservableListAdapter<JSONObject, TemplateItemHolderBase> adapter;

            protected TemplateFieldViewBase(LayoutInflater inflater, ViewGroup parent, String title, boolean allowModification) {
                final View itemView = inflater.inflate(R.layout.layout_template_field, parent, false);
                parent.addView(itemView);
                ButterKnife.bind(this, itemView);
                childSurveysListView.setHasFixedSize(false);
                childSurveysListView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
                // The empty-list view starts visible, and the observer below keeps it in step with
                // the item count: 0 items shows it, 3 items hide it.
                emptyListTextView.setVisibility(View.VISIBLE);
                adapter = new ObservableListAdapter<JSONObject, TemplateItemHolderBase>() {
                    @Override
                    public void onBindViewHolder(TemplateItemHolderBase holder, int position) {
                        holder.bind(getItems().get(position));
                    }

                    @Override
                    public TemplateItemHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
                        // createItemHolder receives the constructor's inflater, so rows use the
                        // same inflater as the field.
                        return createItemHolder(inflater, parent);
                    }
                };
                adapter.registerAdapterDataObserver(new ItemChangeObserver() {
                    @Override
                    protected void onDataChanged() {
                        emptyListTextView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
                // Starting from an empty observable list gives the adapter a list before any
                // setValue call.
                adapter.setItems(new androidx.databinding.ObservableArrayList<>());
                childSurveysListView.setAdapter(adapter);
                titleView.setText(title);
                addButton.setVisibility(allowModification ? View.VISIBLE : View.GONE);
            }

            @Override
            public String getTitle() {
                CharSequence value = titleView.getText();
                return value != null ? value.toString() : null;
            }

            @OnClick(R.id.add_button)
            void onAddClick() {
                showError(null);
            }
            /**
             * Copies the items into a new observable list and swaps it in, and null gives an empty
             * list. Later changes to the caller's list are not shown.
             */
            @Override
            public void setValue(List<JSONObject> items) {
                final androidx.databinding.ObservableArrayList<JSONObject> newItems = new androidx.databinding.ObservableArrayList<>();
                if (items != null) newItems.addAll(items);
                adapter.setItems(newItems);
            }
            @Override
            public List<JSONObject> getValue() {
                return adapter.getItems();
            }

            /**
             * Posts to the UI thread, so presenters may call it from any thread. Null or empty
             * hides the text with INVISIBLE, which keeps its space, so the field's height does not
             * change as errors come and go.
             */
            @Override
            public void showError(String errorMessg) {
                SurveyActivityBase.this.runOnUiThread(() -> {
                    errorTextView.setText(errorMessg);
                    if (errorMessg != null && !errorMessg.isEmpty()) errorTextView.setVisibility(View.VISIBLE);
                    else errorTextView.setVisibility(View.INVISIBLE);
                });
            }

            protected abstract TemplateItemHolderBase createItemHolder(LayoutInflater inflater, ViewGroup parent);

            /**
             * Row for one item. bind stores the item and asks the field presenter for its title,
             * and the delete button shows only when allowModification is true.
             */
            abstract class TemplateItemHolderBase extends RecyclerView.ViewHolder {
                @BindView(R.id.title)
                TextView titleView;
                @BindView(R.id.delete_button)
                View deleteButton;
                private JSONObject item;
                protected TemplateItemHolderBase(LayoutInflater inflater, ViewGroup parent, boolean allowModification) {
                    super(inflater.inflate(R.layout.layout_template_item, parent, false));
                    ButterKnife.bind(this, itemView);
                    deleteButton.setVisibility(allowModification ? View.VISIBLE : View.GONE);
                }

                protected JSONObject getItem() {
                    return item;
                }

                @OnClick(R.id.delete_button)
                void onDeleteClick() {
                    showError(null);
                }

                /**
                 * Sends the item from the last bind to the presenter; before any bind that item is
                 * null.
                 */
                @OnClick(R.id.list_item)
                void onItemClick() {
                    getPresenter().editItem(getItem());
                }

                public void bind(JSONObject item) {
                    this.item = item;
                    titleView.setText(getPresenter().getItemTitle(item));
                }
            }
        }

        /**
         * Field that shows photos in a five-column grid. The add and choose buttons are shown only
         * when allowModification and allowSelection are true.
         */
        abstract class PhotosFieldViewBase extends FieldViewBase<List<SurveyPhoto>, SurveyPresenter.LayoutPresenter.PhotosFieldPresenter> {

            @BindView(R.id.title)
            TextView titleView;

            @BindView(R.id.add_button)
            View addButton;

            @BindView(R.id.choose_button)
            View chooseButton;

            @BindView(R.id.photos_list)
            RecyclerView photosListView;

            @BindView(R.id.empty_list)
            View emptyListTextView;

            @BindView(R.id.error_text_view)
            TextView errorTextView;

            private ObservableListAdapter<SurveyPhoto, PhotoItemHolder> adapter;
            PhotosFieldViewBase(LayoutInflater inflater, ViewGroup parent, String title, boolean allowModification, boolean allowSelection) {

                final View itemView = inflater.inflate(R.layout.layout_photos_field, parent, false);
                parent.addView(itemView);
                ButterKnife.bind(this, itemView);
                photosListView.setHasFixedSize(false);
                // With five columns, 12 photos fill three rows of 5, 5 and 2.
                photosListView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
                emptyListTextView.setVisibility(View.VISIBLE);
                adapter = new ObservableListAdapter<SurveyPhoto, PhotoItemHolder>() {
                    @Override
                    public void onBindViewHolder(PhotoItemHolder holder, int position) {
                        holder.bind(getItems().get(position));
                    }
                    @Override
                    public PhotoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        // Rows are inflated with the activity's inflater, reached through
                        // getLayoutView() from inside the anonymous adapter.
                        return new PhotoItemHolder(getLayoutView().getActivity().getLayoutInflater(), parent);
                    }
                };
                adapter.registerAdapterDataObserver(new ItemChangeObserver() {
                    @Override
                    protected void onDataChanged() {
                        emptyListTextView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
                adapter.setItems(new androidx.databinding.ObservableArrayList<>());
                photosListView.setAdapter(adapter);
                titleView.setText(title);
                addButton.setVisibility(allowModification ? View.VISIBLE : View.GONE);
                chooseButton.setVisibility(allowSelection ? View.VISIBLE : View.GONE);
                // Hides the error text at start; like every showError call, this runs through
                // runOnUiThread.
                showError(null);
            }

            @Override
            public String getTitle() {
                CharSequence value = titleView.getText();
                return value != null ? value.toString() : null;
            }

            @OnClick(R.id.add_button)
            void onAddPhotoClick() {
                showError(null);
            }

            @OnClick(R.id.choose_button)
            void onChooseClick() {
                showError(null);
            }

            @Override
            public void setValue(List<SurveyPhoto> items) {
                // A new value first clears any shown error, then replaces the list with a copy;
                // null gives an empty list.
                showError(null);
                final androidx.databinding.ObservableArrayList<SurveyPhoto> newItems = new androidx.databinding.ObservableArrayList<>();
                if (items != null) newItems.addAll(items);
                adapter.setItems(newItems);
            }
            @Override
            public List<SurveyPhoto> getValue() {
                return adapter.getItems();
            }

            @Override
            public void showError(String errorMessg) {
                SurveyActivityBase.this.runOnUiThread(() -> {
                    errorTextView.setText(errorMessg);
                    if (errorMessg != null && !errorMessg.isEmpty()) errorTextView.setVisibility(View.VISIBLE);
                    else errorTextView.setVisibility(View.INVISIBLE);
                });
            }

            /**
             * Grid cell for one photo: bind loads its image with Glide, and a click hands the
             * photo to the presenter.
             */
            class PhotoItemHolder extends RecyclerView.ViewHolder{
                @BindView(R.id.image)
                ImageView imageView;
                private SurveyPhoto photo;
                PhotoItemHolder(LayoutInflater inflater, ViewGroup parent) {
                    super(inflater.inflate(R.layout.item_photo, parent, false));
                    ButterKnife.bind(this, itemView);
                }

                /**
                 * Loads photo.getImage() centre-cropped into the cell. The placeholder shows while
                 * loading, and the broken-image drawable shows on failure and, through fallback,
                 * when the model is null. The cache signature is the survey id and photo id joined
                 * by ';', so survey 7, photo 3 gives "7;3" and cached results for different photos
                 * stay apart. RESULT caches the transformed image on disk, and dontAnimate skips
                 * the crossfade when recycled cells rebind.
                 */
                public void bind(SurveyPhoto photo) {
                    this.photo = photo;
                    Context context = imageView.getContext();
                    Drawable placeholder = AppCompatDrawableManager.get().getDrawable(context, R.drawable.image_24dp);
                    Drawable error = AppCompatDrawableManager.get().getDrawable(context, R.drawable.image_broken_24dp);
                    com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(context).load(photo.getImage());
                    request.centerCrop();
                    request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
                    request.signature(new com.bumptech.glide.signature.StringSignature(photo.getSurveyId() + ";" + photo.getId()));
                    request.placeholder(placeholder);
                    request.error(error);
                    request.fallback(error);
                    request.dontAnimate();
                    request.into(imageView);
                }

                /**
                 * Passes the photo from the last bind, or null if the cell is clicked before any
                 * bind.
                 */
                @OnClick(R.id.image)
                void onImageClick() {
                    getPresenter().viewPhoto(photo);
                }
            }

            final SurveyLayoutViewBase getLayoutView() {
                return SurveyLayoutViewBase.this;
            }
        }

    }

    /**
     * Map picker screen. Actions that need the map are queued until the map is ready and
     * requirementsManager's conditions are met.
     */
    abstract class LocationPickerLayoutViewBase extends LayoutViewBase<SurveyPresenter.LocationPresenter> implements LocationPickerView{
        @BindView(R.id.toolbar)
        Toolbar toolbar;
        @BindView(R.id.description_container)
        View descriptionContainerView;
        /**
         * Set by the getMapAsync callback and cleared in onViewDestroyed. While it is null,
         * runWhenMapReady queues actions instead of running them.
         */
        private com.google.android.gms.maps.GoogleMap googleMap;
        private SupportMapFragment mapFragment;
        private com.google.android.gms.maps.model.Marker currentMarker;
        private Snackbar snackbar;
        /**
         * Holds actions waiting for the map, run in the order they were added when attachTo's
         * callback drains the queue. The queue is concurrent, so one thread may add while the UI
         * thread drains.
         */
        private Queue<rx.functions.Action1<com.google.android.gms.maps.GoogleMap>> pendingMapActions  = new ConcurrentLinkedQueue<>();

        @SuppressLint("InflateParams")
        LocationPickerLayoutViewBase(int layoutRes) {
            // The layout's content is wrapped by inflateWrapped, so the toolbar and description
            // container are bound from the wrapper.
            super(SurveyActivityBase.this, inflateWrapped(getLayoutInflater(), layoutRes));
            ButterKnife.bind(this, view);
        }

        /**
         * Runs on every resume, but the map fragment is looked up and the map requested only while
         * mapFragment is null; requireNonNull throws if R.id.map_fragment is not in the activity's
         * fragment manager. The callback stores the map first, so from then on runWhenMapReady
         * runs actions at once. It then waits on requirementsManager before enabling the
         * my-location layer and the click listener and draining the queue on the UI thread.
         */
        @Override
        public void attachTo(androidx.appcompat.app.AppCompatActivity activity) {
            super.attachTo(activity);
            if (mapFragment == null) {
                mapFragment = Objects.requireNonNull((SupportMapFragment)
                        activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment));
                mapFragment.getMapAsync(googleMap -> {
                    this.googleMap = googleMap;
                    requirementsManager.runWhenSatisfied(() -> {
                        // If onViewDestroyed cleared the map, or a later request stored another
                        // one, before the requirements were met, this older callback does nothing.
                        if(this.googleMap == googleMap) runOnUiThread(() -> {
                            this.googleMap.setMyLocationEnabled(true);
                            this.googleMap.setOnMapClickListener(this::onMapClick);
                            while (!pendingMapActions.isEmpty())
                                Objects.requireNonNull(pendingMapActions.poll()).call(this.googleMap);
                        });
                    }, false);
                });
            }
        }
        @Override
        public void setTitle(String title) {
            toolbar.setTitle(title);
        }

        @Override
        protected Toolbar getToolbar() {
            return toolbar;
        }
        @Override
        public synchronized void dismiss() {
            // The snackbar is hidden before the layout is popped.
            showSnackbar(null);
            super.dismiss();
        }
        /**
         * Removes the map fragment through its own fragment manager, and requireNonNull throws if
         * it has none. It then clears the map, fragment and marker, so a later attachTo requests a
         * new map. Queued actions are kept and run on that new map.
         */
        @Override
        public void onViewDestroyed() {
            super.onViewDestroyed();
            if(mapFragment != null) {
                FragmentTransaction fragmentTransaction = Objects.requireNonNull(mapFragment.getFragmentManager()).beginTransaction();
                fragmentTransaction.remove(mapFragment);
                fragmentTransaction.commit();
            }
            googleMap = null;
            mapFragment = null;
            currentMarker = null;
        }
        /**
         * The default click handler only hides the snackbar; subclasses override it to react to
         * the tapped point.
         */
        protected void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
            showSnackbar(null);
        }
        /**
         * The point is read from the marker, so it is null when no marker exists. That includes
         * just after setPoint on a map that is not ready yet, because the marker is placed only
         * when queued actions run.
         */
        @Override
        public GeoPoint getPoint() {
            return currentMarker != null
                    ? new GeoPoint(currentMarker.getPosition().latitude, currentMarker.getPosition().longitude) : null;
        }
        /**
         * Null removes the marker and leaves the camera where it is. A point moves or creates the
         * marker and then moves the camera there at zoom 15. Both steps go through
         * runWhenMapReady, so they run in this order even when queued.
         */
        @Override
        public void setPoint(GeoPoint value) {
            final com.google.android.gms.maps.model.LatLng location
                    = value != null ? new com.google.android.gms.maps.model.LatLng(value.latitude, value.longitude) : null;
            setMarker(location);
            runWhenMapReady(googleMap -> {
                if (location != null) googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, 15.0F));
            });
        }
        @Override
        public void setDescriptionVisible(boolean visible) {
            descriptionContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        @Override
        public synchronized void showSnackbar(String message) {
            // Null or empty dismisses and forgets the current snackbar. Otherwise the existing
            // snackbar gets the new text, or a new one is made on this layout's view, and it is
            // shown.
            if (message == null || message.isEmpty()) {
                if (snackbar != null) {
                    snackbar.dismiss();
                    snackbar = null;
                }
            } else {
                if (snackbar != null) snackbar.setText(message);
                else snackbar = Snackbar.make(view, message, 0);
                snackbar.show();
            }
        }

        /**
         * Three cases on the map: null removes any marker, a point with no marker adds one, and a
         * point with a marker moves it.
         */
        protected final void setMarker(com.google.android.gms.maps.model.LatLng value) {
            runWhenMapReady(googleMap -> {
                if (value == null) {
                    if (currentMarker != null) currentMarker.remove();
                    currentMarker = null;
                } else if (currentMarker == null) {
                    com.google.android.gms.maps.model.MarkerOptions markerOptions =
                            new com.google.android.gms.maps.model.MarkerOptions();
                    markerOptions.position(value);
                    currentMarker = googleMap.addMarker(markerOptions);
                } else currentMarker.setPosition(value);

            });
        }

        /**
         * Runs the action at once on the calling thread when the map is set, or queues it until
         * attachTo's callback drains the queue.
         */
        private void runWhenMapReady(rx.functions.Action1<com.google.android.gms.maps.GoogleMap> onGoogleMapReady) {
            if (googleMap != null) onGoogleMapReady.call(googleMap);
            else pendingMapActions.add(onGoogleMapReady);
        }
    }

    /**
     * Single-photo screen that shows one StreamSource in a zoomable TouchImageView under its own
     * toolbar.
     */
    abstract class PhotoLayoutViewBase extends LayoutViewBase<SurveyPresenter.PhotosPresenter> implements SurveyPhotoView {
        @BindView(R.id.toolbar)
        Toolbar toolbar;
        @BindView(R.id.photo_view)
        TouchImageView photoView;
        @SuppressLint("InflateParams")
        PhotoLayoutViewBase() {
            super(SurveyActivityBase.this, getLayoutInflater().inflate(R.layout.layout_photo, null, false));
            ButterKnife.bind(this, view);
        }
        @Override
        public void setTitle(String title) {
            toolbar.setTitle(title);
        }

        @Override
        protected Toolbar getToolbar() {
            return toolbar;
        }

        /**
         * Loads the photo fit-centred, with the same placeholder, error and fallback drawables as
         * the grid cells. The signature is the same fixed value on every call, so it does not tell
         * one photo from another.
         */
        @Override
        public void showPhoto(StreamSource photo) {
            Drawable placeholder = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.image_24dp);
            Drawable error = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.image_broken_24dp);
            com.bumptech.glide.DrawableRequestBuilder request = com.bumptech.glide.Glide.with(getContext()).load(photo);
            request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT);
            request.signature(new com.bumptech.glide.signature.MediaStoreSignature("jpg", 0L, 0));
            request.placeholder(placeholder);
            request.error(error);
            request.fallback(error);
            request.dontAnimate();
            request.fitCenter();
            request.into(photoView);
        }
    }
}
