package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.c.b_2;
import butterknife.c.c_2;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase$TemplateItemHolderBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase.TemplateItemHolderBase target;

  private View view2131230777;

  private View viewListItem;

  public SurveyActivityBase$SurveyLayoutViewBase$TemplateFieldViewBase$TemplateItemHolderBase_ViewBinding(
      SurveyActivityBase.SurveyLayoutViewBase.TemplateFieldViewBase.TemplateItemHolderBase target, View source) {
    this.target = target;

    View view;
    target.titleView = c_2.b(source, R.id.title, "field 'titleView'", TextView.class);
    view = c_2.a(source, 2131230777, "field 'deleteButton' and method 'onDeleteClick'");
    target.deleteButton = view;
    view2131230777 = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onDeleteClick();
      }
    });
    // The list item is bound only for its click, with no field. Its view is kept so the listener
    // can be removed later.
    view = c_2.a(source, com.facebook.stetho.R.id.list_item, "method 'onItemClick'");
    viewListItem = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onItemClick();
      }
    });
  }

  /**
   * Can be called only once, and a second call throws. It removes the delete and item click
   * listeners, so recycled views stop calling this holder.
   */
  @Override
  public void a() {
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
