package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.sync.WarrantRepository;

import dagger.internal.Factory;

/**
 * Builds a jeopardy use case from a repository.
 */
public final class JeopardyUseCaseFactory implements Factory<JeopardyUseCase> {
    public static JeopardyUseCase create(WarrantRepository warrantRepository) {
        return new JeopardyUseCase(warrantRepository);
    }
}
