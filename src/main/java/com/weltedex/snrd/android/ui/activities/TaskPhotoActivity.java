package com.weltedex.snrd.android.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.widgets.TouchImageView;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.presenter.TaskPhotoPresenter;
import com.weltedex.snrd.view.TaskPhotoView;
import com.bumptech.glide.Glide;

/**
 * One task photo, full screen. While the task is in progress the photo can be deleted, which
 * closes the screen.
 */
public class TaskPhotoActivity extends BaseActivity implements TaskPhotoView {
    private static final int DELETE_ITEM = 1;

    TaskPhotoPresenter presenter;

    private TouchImageView photoView;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_photo);
        getComponent().inject(this);
        setUpToolbar(findViewById(R.id.toolbar));
        photoView = findViewById(R.id.task_photo);
        presenter.showPhoto(this, getIntent().getStringExtra("NoteId"), getIntent().getStringExtra("TaskId"),
                getIntent().getStringExtra("WarrantId"));
    }

    @Override
    protected void onDestroy() {
        presenter.cancelPhotoLoad();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (editMode) {
            menu.add(Menu.NONE, DELETE_ITEM, Menu.NONE, R.string.task_photo_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == DELETE_ITEM) {
            presenter.deletePhoto();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showNote(TaskPhoto note, boolean editMode) {
        this.editMode = editMode;
        invalidateOptionsMenu();
        Glide.with(getApplicationContext()).load(note.getAttachment())
                .placeholder(R.drawable.image_24dp)
                .error(R.drawable.image_broken_24dp)
                .dontAnimate()
                .into(photoView);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
