package com.weltedex.snrd.presenter;

import com.weltedex.snrd.status.ItemListLoader;
import com.weltedex.snrd.entities.model.details.NestedItem;
import com.weltedex.snrd.view.TasksView;

import h.l;
import h.m.b.a_2;

/**
 * Shows the nested item list for the tasks view.
 */
public class ProfilePresenter {

  private final ItemListLoader itemListLoader;
  private l subscription;
  private TasksView view;

  ProfilePresenter(ItemListLoader itemListLoader) {
    this.itemListLoader = itemListLoader;
  }

  private void cancelSubscription() {
    if (subscription != null) {
      subscription.g();
      subscription = null;
    }
  }

  public void bind(TasksView view) {
    this.view = view;
    // The view is set before cancelling, so a late emission from the old stream already reaches
    // the new view.
    cancelSubscription();
    subscription = itemListLoader.execute()
        .a(a_2.b())
        .c(new h.o.b_2<Iterable<NestedItem>>() {
          @Override
          public void b(Iterable<NestedItem> items) {
            ProfilePresenter.this.view.showItems(items);
          }
        });
  }

  public void unbind() {
    cancelSubscription();
  }
}
