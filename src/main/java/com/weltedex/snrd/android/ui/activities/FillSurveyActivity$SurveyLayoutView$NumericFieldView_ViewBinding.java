/*
 * Fills NumericFieldView's input layout and text view from the inflated row; each lookup throws if
 * the id is absent or its view has a different type. unbind may be called once: it drops its
 * target reference before clearing both fields, so a second call throws IllegalStateException.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class FillSurveyActivity$SurveyLayoutView$NumericFieldView_ViewBinding implements Unbinder {
    private FillSurveyActivity.SurveyLayoutView.NumericFieldView target;

    @UiThread
    public FillSurveyActivity$SurveyLayoutView$NumericFieldView_ViewBinding(FillSurveyActivity.SurveyLayoutView.NumericFieldView target, View source) {
        this.target = target;

        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'textInputLayout'", TextInputLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        FillSurveyActivity.SurveyLayoutView.NumericFieldView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textInputLayout = null;
        target.textView = null;
    }
}
