package com.weltedex.snrd.android.ui.activities;

import com.weltedex.snrd.presenter.TaskPhotoPresenter;

/**
 * Sets the screen's package-visible injected fields; the object graph calls it.
 */
public final class TaskPhotoActivityInjector {
    public static void injectPresenter(TaskPhotoActivity instance, TaskPhotoPresenter value) {
        instance.presenter = value;
    }
}
