/*
 * Base for use cases that change every warrant matched by a specification. buildObservable first
 * checks canRun; then, on subscription, it hands the specification to subscribeWarrants and runs
 * applyTo on each warrant of every collection delivered. The result is a Void Observable on the io
 * scheduler whose completion and errors come from the repository's callbacks.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.exception.UseCaseException;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.Collection;

public abstract class WarrantUseCase<TParams extends WarrantUseCase.WarrantParams>
    extends BaseUseCase<Void, TParams> {

    protected final WarrantRepository repository;

    protected WarrantUseCase(WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Void> buildObservable(final TParams warrantParams) throws UseCaseException {
        // Checked when the Observable is built, not on subscription, so refused params throw to
        // the caller of buildObservable.
        if (!canRun(warrantParams)) {
            throw new UseCaseException();
        }

        return Observable.unsafeCreate((Observable.OnSubscribe<Void>) subscriber -> {
            repository.subscribeWarrants(
                warrantParams.warrant,
                w -> {
                    // An exception stops the loop at that warrant, so earlier warrants keep their
                    // changes and later ones are skipped.
                    try {
                        applyToAll(w, warrantParams);
                    } catch (Throwable t) {
                        subscriber.onError(t);
                    }
                },
                subscriber::onCompleted,
                subscriber::onError);
        }).subscribeOn(Schedulers.io());
    }

    private void applyToAll(Collection<Warrant> warrants, TParams params) {
        for (Warrant warrant : warrants) {
            applyTo(warrant, params);
        }
    }

    protected abstract void applyTo(Warrant warrant, TParams params);

    protected boolean canRun(TParams params) { return true; }

    public static class WarrantParams {
        public final Specification<Warrant> warrant;

        public WarrantParams(Specification<Warrant> warrant) {
            this.warrant = warrant;
        }
    }
}
