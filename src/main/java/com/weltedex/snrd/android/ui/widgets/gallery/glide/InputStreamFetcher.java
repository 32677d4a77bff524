/*
 * Glide data fetcher that opens the InputStream of a StreamSource on load and closes it in
 * cleanup, keeping the stream in a field between those two calls. Its id, which Glide uses in the
 * cache key, is the source's toString.
 */
package com.weltedex.snrd.android.ui.widgets.gallery.glide;

import com.weltedex.snrd.entities.model.io.StreamSource;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamFetcher implements DataFetcher<java.io.InputStream> {
    private final StreamSource model;
    /**
     * Remembered so that cleanup closes the same stream that loadData opened.
     */
    private InputStream stream;

    public InputStreamFetcher(StreamSource model) {
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) {
        return stream = model.openInputStream();
    }

    @Override
    public void cleanup() {
        // Nothing to close if loadData was never called or cleanup already ran.
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException ignored) {
            //do nothing
        } finally {
            // Cleared even when close fails, so a repeated cleanup does nothing.
            stream = null;
        }
    }

    @Override
    public void cancel() {
        // Cannot cancel
    }

    @Override
    public String getId() {
        // Two sources with the same toString share cached images, so StreamSource's toString has
        // to tell sources apart.
        return model.toString();
    }
}
