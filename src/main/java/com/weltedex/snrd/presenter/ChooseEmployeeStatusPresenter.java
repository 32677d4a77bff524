package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.EmployeeStatusesLoader;
import com.weltedex.snrd.entities.model.details.EmployeeStatusType;
import com.weltedex.snrd.view.EmployeeStatusesView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shows the employee statuses to choose from, as a list of employee status types.
 */
public class ChooseEmployeeStatusPresenter {

  private final EmployeeStatusesLoader itemListLoader;
  private Subscription subscription;
  private EmployeeStatusesView view;

  ChooseEmployeeStatusPresenter(EmployeeStatusesLoader itemListLoader) {
    this.itemListLoader = itemListLoader;
  }

  /**
   * The field is nulled after unsubscribing, so a repeated call does nothing.
   */
  private void cancelSubscription() {
    if (subscription != null) {
      subscription.unsubscribe();
      subscription = null;
    }
  }

  public void bind(EmployeeStatusesView view) {
    this.view = view;
    // The view is set before cancelling, so a late emission from the old stream already reaches
    // the new view.
    cancelSubscription();
    subscription = itemListLoader.execute()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<Iterable<EmployeeStatusType>>() {
          @Override
          public void call(Iterable<EmployeeStatusType> items) {
            // Runs on the main thread through observeOn. It reads the view field at delivery time,
            // so it uses whichever view is bound then.
            ChooseEmployeeStatusPresenter.this.view.showItems(items);
          }
        }, new rx.functions.Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // Statuses that cannot be loaded (the server out of reach) leave the list as it is.
          }
        });
  }

  /**
   * Only the stream is stopped; the view reference is kept.
   */
  public void unbind() {
    cancelSubscription();
  }
}
