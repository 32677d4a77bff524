package com.weltedex.snrd.android.ui.widgets.gallery.glide;

import android.content.Context;

import com.weltedex.snrd.entities.model.io.StreamSource;

import d.a.a.e_2;
import d.a.a.f_2;

import java.io.InputStream;

/**
 * Registers the loader that lets the image library read StreamSource models as input streams.
 */
public class SnrdGlideModule implements d.a.a.n.a_2 {
    @Override
    public void a(Context context, f_2 builder) {
    }

    @Override
    public void a(Context context, e_2 registry) {
        // Maps StreamSource models to InputStream data through InputStreamLoader.
        registry.a(StreamSource.class, InputStream.class, new InputStreamLoader.Factory());
    }
}
