/*
 * Task photo screen: one note, optionally editable, plus messages and closing.
 */
package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.TaskPhoto;

public interface TaskPhotoView {
    void showNote(TaskPhoto note, boolean editMode);

    void close();

    void showMessage(String message);
}
