/*
 * Butter Knife binding for TaskPhotoGalleryAdapter.TaskPhotoViewHolder: the constructor finds the
 * view with id image in the item view and stores it in the holder's imageView, and unbind clears
 * both that field and the target reference.
 */
package com.weltedex.snrd.android.ui.widgets.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

public class TaskPhotoGalleryAdapter$TaskPhotoViewHolder_ViewBinding implements Unbinder {
    private TaskPhotoGalleryAdapter.TaskPhotoViewHolder target;

    public TaskPhotoGalleryAdapter$TaskPhotoViewHolder_ViewBinding(final TaskPhotoGalleryAdapter.TaskPhotoViewHolder target, View source) {
        this.target = target;
        // Throws if the item has no view with that id or it is not an ImageView, naming the field
        // in the message.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        TaskPhotoGalleryAdapter.TaskPhotoViewHolder target = this.target;

        // A second unbind throws, because the first one already nulled the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.imageView = null;
    }
}
