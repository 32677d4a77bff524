/*
 * Adapts a content URI to StreamSource so that image code can open it repeatedly through the app's
 * ContentResolver.
 */
package com.weltedex.snrd.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.weltedex.snrd.entities.model.io.StreamSource;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class UriSurveyPhoto implements StreamSource {
    private final ContentResolver resolver;
    private final Uri uri;

    public UriSurveyPhoto(Context context, Uri uri) {
        resolver = context.getContentResolver();
        this.uri = uri;
    }

    /**
     * The size of a content URI is not known, so getSize always throws.
     */
    @Override
    public Long getSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public InputStream openInputStream() {
        try {
            // Each call opens a new stream, which the caller must close.
            return resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A URI that cannot be opened yields null rather than an exception, so callers must
            // handle a null stream.
            return null;
        }
    }
}
