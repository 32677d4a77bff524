/*
 * Binds a LocationPickerLayoutViewBase to its wrapper view. The constructor fills the toolbar and
 * description container fields, and unbind() nulls them, throwing IllegalStateException if it is
 * called a second time.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$LocationPickerLayoutViewBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.LocationPickerLayoutViewBase target;

  public SurveyActivityBase$LocationPickerLayoutViewBase_ViewBinding(
      SurveyActivityBase.LocationPickerLayoutViewBase target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, 2131231134, "field 'toolbar'", Toolbar.class);
    // The container is looked up without a type check because the field is a plain View, so only
    // its presence is required.
    target.descriptionContainerView = Utils.findRequiredView(source, 2131230846, "field 'descriptionContainerView'");
  }

  @Override
  public void unbind() {
    SurveyActivityBase.LocationPickerLayoutViewBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.descriptionContainerView = null;
  }
}
