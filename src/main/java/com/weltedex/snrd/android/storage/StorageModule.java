package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.ModelSource;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;

/**
 * Binds the concrete storage classes to their core interfaces; each method returns its argument
 * unchanged.
 */
public class StorageModule {
    WarrantScreen provideSurveyEntity(LocalDataSource dataSource) {
        return dataSource;
    }

    KeyValueStore provideKeyValueStore(AndroidKeyValueStore keyValueStore) {
        return keyValueStore;
    }

    ModelSource provideFileStore(AndroidBlobStorage blobStorage) {
        return blobStorage;
    }
}
