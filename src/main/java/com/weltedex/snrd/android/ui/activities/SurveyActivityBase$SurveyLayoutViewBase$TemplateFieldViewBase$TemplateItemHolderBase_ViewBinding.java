/*
 * Binds a TemplateItemHolderBase to one list row. It fills titleView and deleteButton, and
 * attaches click listeners that call onDeleteClick() for the delete button and onItemClick() for
 * the whole row. The row view is bound only for its click method, so it has no holder field and is
 * tracked only in viewListItem.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import com.weltedex.snrd.android.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase$TemplateItemHolderBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase.TemplateItemHolderBase target;

  private View view2131230777;

  private View viewListItem;

  public SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase$TemplateItemHolderBase_ViewBinding(
      SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase.TemplateItemHolderBase target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, 2131230777, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = view;
    view2131230777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    // The description names only a method because the row view is not stored on the holder.
    view = Utils.findRequiredView(source, R.id.list_item, "method 'onItemClick'");
    viewListItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind() nulls the two holder fields, then detaches both listeners through the views kept at
    // construction; a second call throws because target is already null.
    SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase.TemplateItemHolderBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.deleteButton = null;

    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    viewListItem.setOnClickListener(null);
    viewListItem = null;
  }
}
