/*
 * Binds TextFieldView's input layout, auto-complete text and barcode button, and routes clicks on
 * that button to onBarcodeScannerClick. The button is looked up once, then both cast into the
 * target's field and kept here as the listener holder, so unbind can still detach the listener
 * after the target field is cleared. A second unbind throws because the target reference is nulled
 * first.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import androidx.annotation.UiThread;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class FillSurveyActivity$SurveyLayoutView$TextFieldView_ViewBinding implements Unbinder {
    private FillSurveyActivity.SurveyLayoutView.TextFieldView target;

    private View startBarcodeScannerView;

    @UiThread
    public FillSurveyActivity$SurveyLayoutView$TextFieldView_ViewBinding(final FillSurveyActivity.SurveyLayoutView.TextFieldView target, View source) {
        this.target = target;

        View view;

        target.textInputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'textInputLayout'", TextInputLayout.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", AutoCompleteTextView.class);
        // The description names both the field and the method, so a missing view reports both
        // users of this id.
        view = Utils.findRequiredView(source, R.id.start_barcode_scanner_imb, "field 'startBarcodeScannerImageButton' and method 'onBarcodeScannerClick'");
        target.startBarcodeScannerImageButton = Utils.castView(view, R.id.start_barcode_scanner_imb, "field 'startBarcodeScannerImageButton'", ImageButton.class);
        startBarcodeScannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBarcodeScannerClick();
            }
        });
    }

    @Override
    public void unbind() {
        FillSurveyActivity.SurveyLayoutView.TextFieldView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textInputLayout = null;
        target.textView = null;
        target.startBarcodeScannerImageButton = null;

        startBarcodeScannerView.setOnClickListener(null);
        startBarcodeScannerView = null;
    }
}
