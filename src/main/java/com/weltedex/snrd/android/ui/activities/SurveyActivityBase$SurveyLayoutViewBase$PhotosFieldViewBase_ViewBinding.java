/*
 * Binds a PhotosFieldViewBase to its field view. The constructor fills the title, photo grid,
 * empty-list view and error text, and hooks the add and choose buttons to onAddPhotoClick() and
 * onChooseClick(). The two clickable views are also kept in private fields, so unbind() can remove
 * their listeners after it nulls the target's fields. unbind() throws IllegalStateException if the
 * binding was already cleared.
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
public class SurveyActivityBase$SurveyLayoutViewBase$PhotosFieldViewBase_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase target;

  private View view2131230763;

  private View view2131230773;

  public SurveyActivityBase$SurveyLayoutViewBase$PhotosFieldViewBase_ViewBinding(
      SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase target, View source) {
    this.target = target;

    // The local view is reused for both clickable lookups, and each result is copied into its own
    // field before the next lookup overwrites it.
    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.photosListView = Utils.findRequiredViewAsType(source, 2131231016, "field 'photosListView'", RecyclerView.class);
    // The empty-list view is bound as a plain View without a cast, so any view type with that id
    // is accepted.
    target.emptyListTextView = Utils.findRequiredView(source, 2131230859, "field 'emptyListTextView'");
    target.errorTextView = Utils.findRequiredViewAsType(source, 2131230864, "field 'errorTextView'", TextView.class);
    view = Utils.findRequiredView(source, 2131230763, "field 'addButton' and method 'onAddPhotoClick'");
    target.addButton = view;
    view2131230763 = view;
    // The listener calls the constructor's target parameter, not this.target, so it keeps working
    // until unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhotoClick();
      }
    });
    view = Utils.findRequiredView(source, 2131230773, "field 'chooseButton' and method 'onChooseClick'");
    target.chooseButton = view;
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseClick();
      }
    });
  }

  @Override
  public void unbind() {
    SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.photosListView = null;
    target.emptyListTextView = null;
    target.errorTextView = null;
    target.addButton = null;
    target.chooseButton = null;

    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
  }
}
