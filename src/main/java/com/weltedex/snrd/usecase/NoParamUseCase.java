/*
 * Base for use cases without input: the parameter is ignored, and the observable from
 * createObservable is built on the first request and reused afterwards.
 */
package com.weltedex.snrd.usecase;

import rx.Observable;

public abstract class NoParamUseCase<TResult> extends BaseUseCase<TResult, Void> {
  private Observable<TResult> cachedObservable;

  protected abstract Observable<TResult> createObservable();

  @Override
  protected final Observable<TResult> buildObservable(Void none) {
    if (cachedObservable == null) {
      cachedObservable = createObservable();
    }

    return cachedObservable;
  }
}
