/*
 * Binds a journal row's date, title and sync-state labels to its view holder and sends debounced
 * clicks on the row's clickable view to onItemClick. Unbinding clears the labels and removes the
 * listener. Calling it twice throws IllegalStateException because the target is nulled first.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SurveyJournalActivity$SurveyViewHolder_ViewBinding implements Unbinder {
  private SurveyJournalActivity.SurveyViewHolder target;

  /**
   * Stored so unbind can detach the listener from the same view.
   */
  private View clickedView;

  public SurveyJournalActivity$SurveyViewHolder_ViewBinding(
      final SurveyJournalActivity.SurveyViewHolder target, View source) {
    this.target = target;

    target.dateView = Utils.findRequiredViewAsType(source, 2131230840, "field 'dateView'", TextView.class);
    target.templateView = Utils.findRequiredViewAsType(source, 2131231114, "field 'templateView'", TextView.class);
    target.syncStateView = Utils.findRequiredViewAsType(source, 2131231091, "field 'syncStateView'", TextView.class);
    // This view only receives the click listener and is never assigned to a holder field.
    View clickedView = Utils.findRequiredView(source, 2131231090, "method 'onItemClick'");
    this.clickedView = clickedView;
    clickedView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onItemClick();
      }
    });
  }

  @Override
  public void unbind() {
    SurveyJournalActivity.SurveyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateView = null;
    target.templateView = null;
    target.syncStateView = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
