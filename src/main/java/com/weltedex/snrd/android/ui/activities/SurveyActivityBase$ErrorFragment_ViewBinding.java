/*
 * Connects an ErrorFragment to the views of its inflated layout. The constructor looks up the
 * error text view and the back button and stores them in the fragment's fields, and unbind() sets
 * those fields back to null.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$ErrorFragment_ViewBinding implements Unbinder {
  private SurveyActivityBase.ErrorFragment target;

  public SurveyActivityBase$ErrorFragment_ViewBinding(SurveyActivityBase.ErrorFragment target, View source) {
    this.target = target;

    target.errorTextView = Utils.findRequiredViewAsType(source, 2131230864, "field 'errorTextView'", TextView.class);
    target.backButton = Utils.findRequiredViewAsType(source, 2131230764, "field 'backButton'", Button.class);
  }

  @Override
  public void unbind() {
    SurveyActivityBase.ErrorFragment target = this.target;
    // A second unbind() fails here instead of passing silently, because this.target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorTextView = null;
    target.backButton = null;
  }
}
