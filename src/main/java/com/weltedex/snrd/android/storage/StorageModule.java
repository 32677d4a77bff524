package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.storage.KeyValueStore;
import com.weltedex.snrd.core.storage.WarrantScreen;

/**
 * Binds the concrete storage classes to their core interfaces; each method returns its argument
 * unchanged.
 */
public class StorageModule {
    /**
     * The WarrantScreen is the LocalDataSource object itself, not a copy or wrapper.
     */
    WarrantScreen provideWarrantScreen(LocalDataSource dataSource) {
        return dataSource;
    }

    KeyValueStore provideKeyValueStore(AndroidKeyValueStore keyValueStore) {
        return keyValueStore;
    }

    FileStore provideFileStore(AndroidBlobStorage blobStorage) {
        return blobStorage;
    }
}
