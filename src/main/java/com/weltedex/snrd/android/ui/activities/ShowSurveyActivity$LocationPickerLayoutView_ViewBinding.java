/*
 * Binds the location picker's description label on top of the views the parent binding already
 * binds, and on unbind clears it before delegating upward. A second unbind throws
 * IllegalStateException because the target is nulled first.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

public class ShowSurveyActivity$LocationPickerLayoutView_ViewBinding extends SurveyActivityBase$LocationPickerLayoutViewBase_ViewBinding {
  private ShowSurveyActivity.LocationPickerLayoutView target;

  public ShowSurveyActivity$LocationPickerLayoutView_ViewBinding(ShowSurveyActivity.LocationPickerLayoutView target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws if the source view lacks this id or the view found is not a TextView, so the picker
    // layout must supply it.
    target.descriptionView = Utils.findRequiredViewAsType(source, 2131230845, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowSurveyActivity.LocationPickerLayoutView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;

    super.unbind();
  }
}
