/*
 * Turns the repository's stream of warrant changes into a yes/no signal of whether any warrant is
 * currently Approved or Committed. Keys of such warrants are kept in a set that is updated for
 * each emitted warrant, and the stream emits only when the set switches between empty and
 * non-empty.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.specification.warrant.WarrantStatusRangeSpecification;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;

public class HasApprovedWarrantsUseCase extends NoParamUseCase<Boolean> {
    /**
     * Shared by every subscription to the cached observable, since NoParamUseCase builds it once
     * per instance.
     */
    private final Set<String> approvedIds;

    private final WarrantStatusRangeSpecification approvedFilter;
    private final WarrantRepository repository;

    public HasApprovedWarrantsUseCase(final WarrantRepository repository) {
        approvedFilter = WarrantSpecification.withStatusRange(
                WarrantBase.Status.Approved,
                WarrantBase.Status.Deleted
        );

        this.repository = repository;
        this.approvedIds = Collections.synchronizedSet(new HashSet<String>());
    }

    @Override
    protected Observable<Boolean> createObservable() {
        return repository.observeWarrant(approvedFilter)
                .map(warrant -> {
                    if (warrant.getStatus() == WarrantBase.Status.Approved || warrant.getStatus() == WarrantBase.Status.Committed) {
                        approvedIds.add(warrant.getKey());
                    } else if (approvedIds.contains(warrant.getKey())) {
                        approvedIds.remove(warrant.getKey());
                    }
                    // If A becomes Approved, B becomes Committed, and then both move to other
                    // statuses, the set goes {A}, {A,B}, {B}, {}. After distinctUntilChanged, only
                    // true and then false are emitted.
                    return !approvedIds.isEmpty();
                }).distinctUntilChanged();
    }
}
