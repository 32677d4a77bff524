/*
 * Glide model loader that turns a StreamSource into InputStream data by wrapping it in a new
 * InputStreamFetcher for each request. The nested Factory is what gets registered with Glide.
 */
package com.weltedex.snrd.android.ui.widgets.gallery.glide;

import android.content.Context;

import com.weltedex.snrd.entities.model.io.StreamSource;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

public class InputStreamLoader implements ModelLoader<StreamSource, java.io.InputStream> {
    @Override
    public DataFetcher<java.io.InputStream> getResourceFetcher(StreamSource model, int width, int height) {
        return new InputStreamFetcher(model);
    }

    /**
     * Builds a stateless loader on each call, so teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<StreamSource, java.io.InputStream> {
        @Override
        public ModelLoader<StreamSource, java.io.InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new InputStreamLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
