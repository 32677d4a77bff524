/*
 * Passes through the repository's stream of the selected warrant; the observable is created once
 * and reused by every execute call.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import rx.Observable;

public class SelectedWarrantUseCase extends NoParamUseCase<Warrant> {
    private final WarrantRepository repository;

    public SelectedWarrantUseCase(final WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Warrant> createObservable() {
        return repository.observeSelectedWarrant();
    }
}
