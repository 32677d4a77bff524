/*
 * Connects a location field row to LocationFieldView: three text views are written into its
 * fields, and the clear and edit buttons get click listeners that call onClearClick and
 * onEditClick. The two button views are kept here because the target has no field for them, and
 * unbind needs them to remove the listeners again. unbind may run once; the target reference is
 * nulled first, so a repeat throws IllegalStateException.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FillSurveyActivity$SurveyLayoutView$LocationFieldView_ViewBinding implements Unbinder {
    private FillSurveyActivity.SurveyLayoutView.LocationFieldView target;

    private View clearView;

    private View editView;

    @UiThread
    public FillSurveyActivity$SurveyLayoutView$LocationFieldView_ViewBinding(final FillSurveyActivity.SurveyLayoutView.LocationFieldView target, View source) {
        this.target = target;

        View view;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.clear, "method 'onClearClick'");
        clearView = view;
        // DebouncingOnClickListener ignores further clicks on any such button until a re-enable
        // posted to the main thread has run, so a fast double tap reaches onClearClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit, "method 'onEditClick'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
    }

    @Override
    public void unbind() {
        FillSurveyActivity.SurveyLayoutView.LocationFieldView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleView = null;
        target.textView = null;
        target.errorTextView = null;

        clearView.setOnClickListener(null);
        clearView = null;
        editView.setOnClickListener(null);
        editView = null;
    }
}
