/*
 * Streams the warrant whose code matches the id given to executeWith.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import rx.Observable;

public class WarrantByIdUseCase extends BaseUseCase<Warrant, String> {
    private final WarrantRepository repository;

    public WarrantByIdUseCase(final WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<Warrant> buildObservable(final String id) {
        // The id is wrapped in a one-element array because withCodes takes several codes; each
        // call builds a new query.
        return repository.observeWarrant(WarrantSpecification.withCodes(new String[]{id}));
    }
}
