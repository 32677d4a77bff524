package com.weltedex.snrd.android.ui.widgets.gallery.glide;

import android.content.Context;

import com.weltedex.snrd.entities.model.io.StreamSource;

import d.a.a.l.h.c_2;
import d.a.a.l.j.l;
import d.a.a.l.j.m;

import java.io.InputStream;

/**
 * Width and height are ignored; each model gets a fresh fetcher over its full stream.
 */
public class InputStreamLoader implements l<StreamSource, java.io.InputStream> {
    @Override
    public c_2<java.io.InputStream> a(StreamSource model, int width, int height) {
        return new InputStreamFetcher(model);
    }

    public static class Factory implements m<StreamSource, java.io.InputStream> {
        @Override
        public l<StreamSource, java.io.InputStream> a(Context context, d.a.a.l.j.c_2 multiFactory) {
            // Each call returns a new stateless loader, so nothing needs releasing when the
            // factory is torn down.
            return new InputStreamLoader();
        }

        @Override
        public void a() {
        }
    }
}
