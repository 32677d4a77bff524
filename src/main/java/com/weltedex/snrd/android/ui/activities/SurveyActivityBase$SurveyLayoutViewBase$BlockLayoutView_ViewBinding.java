/*
 * Binds a BlockLayoutView to one inflated block. The constructor fills the title view and the
 * container that later receives the block's field views, and unbind() clears both.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase$BlockLayoutView_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.BlockLayoutView target;

  public SurveyActivityBase$SurveyLayoutViewBase$BlockLayoutView_ViewBinding(SurveyActivityBase.SurveyLayoutViewBase.BlockLayoutView target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, 2131230807, "field 'titleView'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, 2131230830, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SurveyActivityBase.SurveyLayoutViewBase.BlockLayoutView target = this.target;
    // After the first unbind() this.target is null, so a repeated call throws instead of nulling
    // the same fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.container = null;
  }
}
