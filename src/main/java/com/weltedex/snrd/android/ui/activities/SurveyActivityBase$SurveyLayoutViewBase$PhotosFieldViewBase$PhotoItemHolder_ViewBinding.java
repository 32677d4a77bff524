/*
 * Binds a PhotoItemHolder to its item view. The image view is stored in the holder and also gets a
 * click listener that calls onImageClick(). The view is also kept in viewImage, so unbind() can
 * detach that listener after clearing the holder's field.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

// Generated code from Butter Knife. Do not modify!
public class SurveyActivityBase$SurveyLayoutViewBase$PhotosFieldViewBase$PhotoItemHolder_ViewBinding implements Unbinder {
  private SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase.PhotoItemHolder target;

  private View viewImage;

  public SurveyActivityBase$SurveyLayoutViewBase$PhotosFieldViewBase$PhotoItemHolder_ViewBinding(SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase.PhotoItemHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, so the view is fetched once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.image, "field 'imageView' and method 'onImageClick'");
    target.imageView = Utils.castView(view, R.id.image, "field 'imageView'", ImageView.class);
    viewImage = view;
    // Repeat taps that arrive before the main thread re-enables debounced clicks are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    SurveyActivityBase.SurveyLayoutViewBase.PhotosFieldViewBase.PhotoItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    viewImage.setOnClickListener(null);
    viewImage = null;
  }
}
