package com.weltedex.snrd.view;

import com.weltedex.snrd.entities.model.Note;

/**
 * editMode chooses whether the note is shown for editing.
 */
public interface TaskPhotoView {
    void showNote(Note note, boolean editMode);

    void close();

    void showMessage(String message);
}
