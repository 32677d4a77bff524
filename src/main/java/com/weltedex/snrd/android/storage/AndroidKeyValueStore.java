package com.weltedex.snrd.android.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.weltedex.snrd.core.storage.KeyValueStore;

/**
 * The photo storage limit the settings screen edits: an int number of megabytes in the default
 * shared preferences, under the key of R.string.key_images_quality.
 */
public class AndroidKeyValueStore implements KeyValueStore {
    /**
     * The value of R.string.key_images_quality.
     */
    private static final String KEY_IMAGES_QUALITY = "images_quality";
    /**
     * Until the user moves the slider the limit is its lower bound.
     */
    private static final int DEFAULT_LIMIT_MB = 200;

    private final Context context;

    public AndroidKeyValueStore(Context context) {
        this.context = context;
    }

    @Override
    public long getLimitMb() {
        // getInt throws ClassCastException if the key holds a non-int value such as a string; with
        // nothing stored the result is 200.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_IMAGES_QUALITY, DEFAULT_LIMIT_MB);
    }
}
