/*
 * Glide module that leaves builder options at their defaults and registers
 * InputStreamLoader.Factory, so Glide can load a StreamSource model as InputStream data.
 */
package com.weltedex.snrd.android.ui.widgets.gallery.glide;

import android.content.Context;

import com.weltedex.snrd.entities.model.io.StreamSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.InputStream;

public class SnrdGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        registry.register(StreamSource.class, InputStream.class, new InputStreamLoader.Factory());
    }
}
