/*
 * Wires a choice field's title, spinner and error text from the inflated row into the
 * ChoiceFieldView's fields; each lookup throws if the id is missing or its view has another type.
 * unbind nulls the target reference first, so a second call throws IllegalStateException, and then
 * clears the three view fields so the target no longer holds the views.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FillSurveyActivity$SurveyLayoutView$ChoiceFieldView_ViewBinding implements Unbinder {
    private FillSurveyActivity.SurveyLayoutView.ChoiceFieldView target;

    @UiThread
    public FillSurveyActivity$SurveyLayoutView$ChoiceFieldView_ViewBinding(FillSurveyActivity.SurveyLayoutView.ChoiceFieldView target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", AppCompatSpinner.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        FillSurveyActivity.SurveyLayoutView.ChoiceFieldView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.spinner = null;
        target.errorTextView = null;
    }
}
