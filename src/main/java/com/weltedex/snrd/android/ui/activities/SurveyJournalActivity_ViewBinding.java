/*
 * Looks up the journal screen's toolbar, list and empty-list placeholder in the source view and
 * assigns them to the activity. Unbind nulls all three fields. Because the activity reference is
 * cleared first, a second unbind throws IllegalStateException.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SurveyJournalActivity_ViewBinding implements Unbinder {
  private SurveyJournalActivity target;

  public SurveyJournalActivity_ViewBinding(SurveyJournalActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, 2131231134, "field 'toolbar'", Toolbar.class);
    target.surveyListView = Utils.findRequiredViewAsType(source, 2131231089, "field 'surveyListView'", RecyclerView.class);
    // Bound as a plain View, so any view type with this id is accepted for the placeholder.
    target.emptyListView = Utils.findRequiredView(source, 2131230859, "field 'emptyListView'");
  }

  @Override
  public void unbind() {
    SurveyJournalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.surveyListView = null;
    target.emptyListView = null;
  }
}
