/*
 * Wires a value field's title, value, error label and action button to the field view, and routes
 * clicks on the button to its onActionClick. Unbinding clears every field reference and removes
 * the click listener. It may happen only once: the target is nulled first, so a second call throws
 * IllegalStateException.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.joanzapata.iconify.widget.IconButton;

public class ShowSurveyActivity$SurveyLayoutView$ValueAsTextFieldView_ViewBinding implements Unbinder {
  private ShowSurveyActivity.SurveyLayoutView.ValueAsTextFieldView target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View actionView;

  public ShowSurveyActivity$SurveyLayoutView$ValueAsTextFieldView_ViewBinding(
      final ShowSurveyActivity.SurveyLayoutView.ValueAsTextFieldView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, 2131231154, "field 'valueView'", TextView.class);
    target.errorView = Utils.findRequiredViewAsType(source, 2131230864, "field 'errorView'", TextView.class);
    // One lookup serves both purposes: the view is cast into the button field and also given the
    // click listener.
    View view = Utils.findRequiredView(source, 2131230761, "field 'actionButton' and method 'onActionClick'");
    target.actionButton = Utils.castView(view, 2131230761, "field 'actionButton'", IconButton.class);
    actionView = view;
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not run
    // onActionClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onActionClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShowSurveyActivity.SurveyLayoutView.ValueAsTextFieldView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.valueView = null;
    target.errorView = null;
    target.actionButton = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
