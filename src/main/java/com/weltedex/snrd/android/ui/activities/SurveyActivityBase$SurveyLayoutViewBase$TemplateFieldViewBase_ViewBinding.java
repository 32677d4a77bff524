/*
 * Binds a TemplateFieldViewBase to its field view. The constructor fills the title, child-survey
 * list, empty-list view and error text, and binds the add button both to the addButton field and
 * to a click listener calling onAddClick(). unbind() clears these fields, removes the add button's
 * listener through the view kept in view2131230763, and throws IllegalStateException on a repeated
 * call.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase target;

  private View view2131230763;

  public SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase_ViewBinding(
      SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.childSurveysListView = Utils.findRequiredViewAsType(source, 2131230822, "field 'childSurveysListView'", RecyclerView.class);
    // The empty-list view is looked up without a type cast because the field is declared as a
    // plain View.
    target.emptyListTextView = Utils.findRequiredView(source, 2131230859, "field 'emptyListTextView'");
    target.errorTextView = Utils.findRequiredViewAsType(source, 2131230864, "field 'errorTextView'", TextView.class);
    view = Utils.findRequiredView(source, 2131230763, "field 'addButton' and method 'onAddClick'");
    target.addButton = view;
    view2131230763 = view;
    // The listener uses the constructor's target parameter, so it keeps calling onAddClick() until
    // unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  public void unbind() {
    SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.childSurveysListView = null;
    target.emptyListTextView = null;
    target.errorTextView = null;
    target.addButton = null;

    view2131230763.setOnClickListener(null);
    view2131230763 = null;
  }
}
