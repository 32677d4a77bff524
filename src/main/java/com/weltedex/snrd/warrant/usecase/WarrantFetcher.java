/*
 * Returns the repository's Observable for a warrant looked up by number, passing the
 * buildObservable argument through as that number with no scheduler or mapping of its own.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.usecase.BaseUseCase;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;

import rx.Observable;

public class WarrantFetcher extends BaseUseCase<WarrantRecord, String> {
    private final WarrantRepository warrantRepository;

    public WarrantFetcher(WarrantRepository warrantRepository) {
        this.warrantRepository = warrantRepository;
    }

    @Override
    protected Observable<WarrantRecord> buildObservable(String warrantId) {
        return warrantRepository.observeWarrantByNumber(warrantId);
    }
}
