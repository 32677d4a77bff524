package com.weltedex.snrd.android.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.requirements.PendingActionQueue;
import com.weltedex.snrd.android.ui.WarrantStatusResources;
import com.weltedex.snrd.android.ui.widgets.TaskMaterialAdapter;
import com.weltedex.snrd.android.ui.widgets.TaskToolAdapter;
import com.weltedex.snrd.android.ui.widgets.gallery.TaskPhotoGalleryAdapter;
import com.weltedex.snrd.android.util.Intents;
import com.weltedex.snrd.android.util.UriSurveyPhoto;
import com.weltedex.snrd.entities.model.Tool;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.presentation.model.records.NamedIdRecord;
import com.weltedex.snrd.presenter.WarrantTaskPresenter;
import com.weltedex.snrd.view.TaskView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A warrant ("WarrantId") with its tasks and the actions each allows. The warrant moves to its
 * next status, into jeopardy or to done with a report; a task starts, is done or cancelled (asking
 * for the materials used when it has any), gets a photo from the camera or the gallery, or gets a
 * survey. A photo opens full screen; the summary opens the whole description.
 */
public class WarrantDetailsActivity extends BaseActivity implements TaskView {

    /**
     * Package-visible so the injector in this package can set them; both are set by the inject
     * call in onCreate.
     */
    PendingActionQueue requirementsManager;
    WarrantTaskPresenter presenter;

    /**
     * Each is set just before its startActivityForResult and cleared when the result comes (1
     * camera, 2 gallery, 3 materials).
     */
    private TaskCallback photoCallback;
    private TaskBudgetCallback materialsCallback;
    /**
     * The camera writes its photo to this uri, so the camera result is read from here and not from
     * the returned intent.
     */
    private Uri pendingPhotoUri;
    /**
     * Taken from the "WarrantId" extra; it stays null when the extra is missing and is passed on
     * as it is.
     */
    private String warrantId;
    private TextView titleView;
    private TextView statusView;
    private TextView dateView;
    private TextView summaryView;
    private View nextStatusButton;
    private View jeopardyButton;
    private View doneButton;
    private ViewGroup taskList;
    private View noTasksView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrant_details);
        // Must come before attach and before any click, since every listener below calls the
        // presenter.
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        warrantId = getIntent().getStringExtra("WarrantId");
        titleView = findViewById(R.id.warrant_title);
        statusView = findViewById(R.id.warrant_status);
        dateView = findViewById(R.id.warrant_date);
        summaryView = findViewById(R.id.warrant_summary);
        nextStatusButton = findViewById(R.id.warrant_next_status);
        jeopardyButton = findViewById(R.id.warrant_jeopardy);
        doneButton = findViewById(R.id.warrant_done);
        taskList = findViewById(R.id.task_list);
        noTasksView = findViewById(R.id.task_list_empty);
        summaryView.setOnClickListener(v -> {
            Intent i = new Intent(this, WarrantDescriptionActivity.class);
            i.putExtra("WarrantId", warrantId);
            startActivity(i);
        });
        nextStatusButton.setOnClickListener(v -> presenter.showDetails());
        jeopardyButton.setOnClickListener(v -> askText(R.string.warrant_jeopardy_reason, presenter::removeNote));
        doneButton.setOnClickListener(v -> presenter.checkTasksDone());
        // Comes last, once every view the presenter may update has been found.
        presenter.attach(this, warrantId);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void showWarrant(Warrant warrant, EnumSet<WarrantAction> actions) {
        getSupportActionBar().setTitle(getString(R.string.warrant_number, warrant.getNumber()));
        titleView.setText(warrant.getTitle());
        statusView.setText(WarrantStatusResources.getStatusName(warrant.getStatus()));
        // A warrant with no date leaves the field empty.
        dateView.setText(warrant.getDate() == null ? null : DateUtils.formatDateTime(this,
                warrant.getDate().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        // GONE rather than INVISIBLE, so a hidden action leaves no gap in the layout.
        nextStatusButton.setVisibility(actions.contains(WarrantAction.NextStatus) ? View.VISIBLE : View.GONE);
        jeopardyButton.setVisibility(actions.contains(WarrantAction.MakeJeopardy) ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(actions.contains(WarrantAction.DoneWithReport) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showTaskItems(Collection<TaskItem> items) {
        // Every call rebuilds all rows and their adapters from scratch; no row view is reused.
        taskList.removeAllViews();
        for (TaskItem item : items) {
            taskList.addView(createTaskView(item));
        }
        noTasksView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDetails(WarrantDetails details) {
        summaryView.setText(details.text);
    }

    @Override
    public void requestMaterials(Task task, TaskBudgetCallback callback, boolean finishTask) {
        Intent i = new Intent(this, MaterialsWithdrawalActivity.class);
        // Copied into an ArrayList so the list goes as a Serializable extra; each Material must
        // therefore be serializable.
        i.putExtra("Materials", new ArrayList<Material>(task.getMaterials()));
        i.putExtra("FinishTask", finishTask);
        // Set before starting, so the result in onActivityResult finds it; the 3 must match the
        // case there.
        materialsCallback = callback;
        startActivityForResult(i, 3);
    }

    /**
     * The camera goes through the requirements queue, as it does on the survey screen.
     */
    @Override
    public void pickSource(TaskCallback callback) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.photo_source_camera), getString(R.string.photo_source_gallery)},
                        (dialog, which) -> {
                            // Index 0 is the camera, matching the order of the items above.
                            if (which == 0) {
                                requirementsManager.execute(() -> requestCameraPhoto(callback), true);
                            } else {
                                photoCallback = callback;
                                startActivityForResult(Intents.createPickImageIntent(false), 2);
                            }
                        })
                .show();
    }

    private void requestCameraPhoto(TaskCallback callback) {
        pendingPhotoUri = Intents.getTempImageUri(this);
        Intent intent = Intents.createCameraIntent(this, pendingPhotoUri);
        // With no camera app the uri is dropped and no callback is kept, so no result can be
        // waited for.
        if (intent == null) {
            pendingPhotoUri = null;
            Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_LONG).show();
        } else {
            photoCallback = callback;
            startActivityForResult(intent, 1);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes 1, 2 and 3 must match the startActivityForResult calls. The fields are not
        // saved with the instance state, so a result that finds its callback null is dropped.
        switch (requestCode) {
            case 1:
                // Cancelled or incomplete results skip the callback, but the fields are still
                // cleared, so a later result never reaches an old callback.
                if (resultCode == RESULT_OK && photoCallback != null && pendingPhotoUri != null) {
                    photoCallback.onSourceSelected(new UriSurveyPhoto(this, pendingPhotoUri));
                }
                pendingPhotoUri = null;
                photoCallback = null;
                break;
            case 2:
                // The gallery returns the picked image as the result's data uri.
                if (resultCode == RESULT_OK && photoCallback != null && data != null && data.getData() != null) {
                    photoCallback.onSourceSelected(new UriSurveyPhoto(this, data.getData()));
                }
                photoCallback = null;
                break;
            case 3:
                if (resultCode == RESULT_OK && materialsCallback != null && data != null) {
                    // The materials screen must return a HashMap<Long, BigDecimal> under
                    // "Materials"; if that extra is missing, the callback receives null.
                    materialsCallback.onMaterialsEntered((HashMap<Long, BigDecimal>) data.getSerializableExtra("Materials"));
                }
                materialsCallback = null;
                break;
        }
    }

    /**
     * Called when an action failed: the tasks give way to the empty state until the warrant is
     * shown again.
     */
    @Override
    public void showNoTasks() {
        taskList.removeAllViews();
        noTasksView.setVisibility(View.VISIBLE);
    }

    /**
     * Every task is done or failed, so the warrant can be done: its report is asked for.
     */
    @Override
    public void showSuccess() {
        askText(R.string.warrant_done_report, presenter::addNote);
    }

    /**
     * Opens a new survey of the template given as id, to be attached to the task.
     */
    @Override
    public void showTaskPhoto(long id, String warrantKey, String taskKey) {
        Intent i = new Intent(this, FillSurveyActivity.class);
        i.putExtra("SurveyModel", new NamedIdRecord(id, warrantKey, taskKey));
        startActivity(i);
    }

    /**
     * Some task is still open, so the warrant cannot be done yet.
     */
    @Override
    public void showTasksDone() {
        Toast.makeText(this, R.string.warrant_tasks_not_done, Toast.LENGTH_LONG).show();
    }

    /**
     * Asks before the warrant moves to its next status.
     */
    @Override
    public void showStatusChanged() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.warrant_next_status_question)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> presenter.refresh())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The typed text is passed as it is, possibly empty; cancel calls nothing.
     */
    private void askText(int titleRes, Consumer<String> onEntered) {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onEntered.accept(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private View createTaskView(TaskItem item) {
        Task task = item.task;
        View view = getLayoutInflater().inflate(R.layout.item_task, taskList, false);
        // The row's background colour follows the task status.
        view.setBackgroundColor(ContextCompat.getColor(this, WarrantStatusResources.getTaskStatusColor(task.getStatus())));
        ((TextView) view.findViewById(R.id.task_title)).setText(task.getTitle());
        ((TextView) view.findViewById(R.id.task_status)).setText(WarrantStatusResources.getTaskStatusName(task.getStatus()));
        bindAction(view, R.id.task_start, item, TaskAction.Start, () -> presenter.completeTask(task));
        bindAction(view, R.id.task_done, item, TaskAction.Done, () -> presenter.openTask(task));
        bindAction(view, R.id.task_cancel, item, TaskAction.Cancel, () -> presenter.closeTask(task));
        bindAction(view, R.id.task_photo, item, TaskAction.MakePhoto, () -> presenter.sendToServer(task));
        bindAction(view, R.id.task_survey, item, TaskAction.AttachSurvey, () -> presenter.showPhoto(task));

        TaskPhotoGalleryAdapter photos = new TaskPhotoGalleryAdapter(TaskPhoto.class,
                (a, b) -> String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey()))) {
            @Override
            public void onPhotoClick(TaskPhoto note, TaskPhotoViewHolder holder) {
                Intent i = new Intent(WarrantDetailsActivity.this, TaskPhotoActivity.class);
                i.putExtra("NoteId", note.getKey());
                i.putExtra("TaskId", task.getKey());
                i.putExtra("WarrantId", item.warrantId);
                startActivity(i);
            }
        };
        // Photos are added before showList, so the item count it checks is final.
        photos.addAll(task.getNotes());
        showList(view, R.id.task_photos, photos, LinearLayoutManager.HORIZONTAL);

        ArrayList<TaskToolAdapter.ToolItem> tools = new ArrayList<>();
        // One row per tool, showing its quantity.
        for (Map.Entry<Tool, Integer> entry : task.getQuantities().entrySet()) {
            tools.add(new TaskToolAdapter.ToolItem(entry.getKey(), entry.getValue()));
        }
        showList(view, R.id.task_tools, new TaskToolAdapter(tools,
                (a, b) -> String.valueOf(a.tool.getName()).compareTo(String.valueOf(b.tool.getName()))), LinearLayoutManager.VERTICAL);
        showList(view, R.id.task_materials, new TaskMaterialAdapter(task, task.getMaterials(),
                (a, b) -> Long.compare(a.getId(), b.getId())), LinearLayoutManager.VERTICAL);
        return view;
    }

    /**
     * The listener is set even when the button is hidden; visibility alone keeps an action that is
     * not allowed from being clicked.
     */
    private static void bindAction(View taskView, int buttonId, TaskItem item, TaskAction action, Runnable onClick) {
        View button = taskView.findViewById(buttonId);
        button.setVisibility(item.actions.contains(action) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> onClick.run());
    }

    private void showList(View taskView, int listId, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = taskView.findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        list.setAdapter(adapter);
        // Visibility is decided once, from the count at this moment; items added to the adapter
        // later do not show the list.
        list.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
