/*
 * Binds a SurveyLayoutViewBase to its inflated survey layout. It fills the toolbar and the
 * container that receives blocks and fields, and nulls both in unbind(), which throws
 * IllegalStateException if the binding was already cleared.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase target;

  public SurveyActivityBase$SurveyLayoutViewBase_ViewBinding(SurveyActivityBase.SurveyLayoutViewBase target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, 2131231134, "field 'toolbar'", Toolbar.class);
    // The container must be a ViewGroup, or the typed lookup fails at construction.
    target.layoutContainer = Utils.findRequiredViewAsType(source, 2131230907, "field 'layoutContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SurveyActivityBase.SurveyLayoutViewBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.layoutContainer = null;
  }
}
