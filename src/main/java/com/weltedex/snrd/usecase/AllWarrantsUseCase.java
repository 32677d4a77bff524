/*
 * Exposes the repository's stream of all warrants as a use case without parameters. NoParamUseCase
 * caches the returned observable, so repeated execute calls share one repository stream.
 */
package com.weltedex.snrd.usecase;

import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.List;

import rx.Observable;

/**
 * Получает все наряды из репозитория
 */
public class AllWarrantsUseCase extends NoParamUseCase<List<Warrant>> {
    private final WarrantRepository repository;

    public AllWarrantsUseCase(final WarrantRepository repository) {
        this.repository = repository;
    }

    @Override
    protected Observable<List<Warrant>> createObservable() {
        return repository.observeAllWarrants();
    }
}
