/*
 * Hands the repository's details Observable for a warrant code straight to the caller: no
 * scheduler, filtering or error handling is added, so emissions and threading are those of
 * observeWarrantDetails.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;

import rx.Observable;

public class WarrantDetailsFetcher extends BaseUseCase<WarrantDetails, String> {

    private final WarrantRepository repository;

    WarrantDetailsFetcher(WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<WarrantDetails> buildObservable(final String warrantCode) {
        return repository.observeWarrantDetails(warrantCode);
    }
}
