/*
 * Binds a PhotoLayoutViewBase to its inflated view, filling its toolbar and zoomable image fields
 * in the constructor and clearing them in unbind(), which may run only once per binding.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.ui.widgets.TouchImageView;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$PhotoLayoutViewBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.PhotoLayoutViewBase target;

  public SurveyActivityBase$PhotoLayoutViewBase_ViewBinding(SurveyActivityBase.PhotoLayoutViewBase target,
      View source) {
    this.target = target;

    // Each lookup throws when the view is missing or is not of the requested class, so a layout
    // lacking either view fails at construction.
    target.toolbar = Utils.findRequiredViewAsType(source, 2131231134, "field 'toolbar'", Toolbar.class);
    target.photoView = Utils.findRequiredViewAsType(source, 2131231015, "field 'photoView'", TouchImageView.class);
  }

  @Override
  public void unbind() {
    SurveyActivityBase.PhotoLayoutViewBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.photoView = null;
  }
}
