/*
 * Extends the location picker's base bindings with its description box: the superclass constructor
 * runs first, then descriptionView is looked up and must exist as an AutoCompleteTextView. unbind
 * clears that field before handing over to the superclass unbind, and nulls its own target first
 * so a repeat call throws.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.UiThread;

import com.weltedex.snrd.android.R;
import butterknife.internal.Utils;

public class FillSurveyActivity$LocationPickerLayoutView_ViewBinding extends SurveyActivityBase$LocationPickerLayoutViewBase_ViewBinding {
    private FillSurveyActivity.LocationPickerLayoutView target;

    @UiThread
    public FillSurveyActivity$LocationPickerLayoutView_ViewBinding(FillSurveyActivity.LocationPickerLayoutView target, View source) {
        super(target, source);

        this.target = target;

        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", AutoCompleteTextView.class);
    }

    @Override
    public void unbind() {
        FillSurveyActivity.LocationPickerLayoutView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.descriptionView = null;

        super.unbind();
    }
}
