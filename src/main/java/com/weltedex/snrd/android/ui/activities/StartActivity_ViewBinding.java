/*
 * Finds the start screen's progress bar in the source view and assigns it to the activity. Unbind
 * nulls it, and a second unbind throws IllegalStateException.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // Fails at bind time if the view is missing or is not a ProgressBar.
    target.startProgressBar = Utils.findRequiredViewAsType(source, 2131231075, "field 'startProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startProgressBar = null;
  }
}
