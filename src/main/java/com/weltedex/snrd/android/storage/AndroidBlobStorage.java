/*
 * Provides scratch byte storage backed by temporary files in the app's cache. load() creates an
 * empty temp file wrapped as a StreamChannel, and load(source) fills a new one by copying the
 * source's stream into it. The temp file is deleted only when the wrapper is finalized by the
 * garbage collector, so its lifetime follows the last reference to the returned channel.
 */
package com.weltedex.snrd.android.storage;

import android.content.Context;

import com.weltedex.snrd.core.storage.FileStore;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.entities.model.io.StreamChannel;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class AndroidBlobStorage implements FileStore {
    private final Context context;

    public AndroidBlobStorage(Context context) {
        this.context = context;
    }

    @Override
    public StreamChannel load() throws IOException {
        return new TempFileBlob(context);
    }

    @Override
    public StreamChannel load(StreamSource source) throws IOException {
        StreamChannel channel = load();
        InputStream inputStream = source.openInputStream();
        OutputStream outputStream = channel.openOutputStream();
        // Both streams are closed even if the copy throws; the exception then propagates and the
        // channel is not returned.
        try {
            StreamUtils.copy(inputStream, outputStream);
        } finally {
            inputStream.close();
            outputStream.close();
        }
        return channel;
    }

    private static class TempFileBlob implements StreamChannel {
        private final File file;

        public TempFileBlob(Context context) throws IOException {
            this.file = createTempFile(context);
        }

        private static File createTempFile(Context context) throws IOException {
            // getExternalCacheDirs can hold null entries for unavailable storage, which the filter
            // skips before the first directory is taken.
            Iterable<File> externalCacheDirs = Arrays.asList(androidx.core.content.ContextCompat.getExternalCacheDirs(context));
            Optional<File> firstExternal = FluentIterable.from(externalCacheDirs)
                    .filter(Predicates.notNull())
                    .first();
            File dir = firstExternal.orNull();
            // Fall back to the internal cache when no external directory is available
            if (dir == null) dir = context.getCacheDir();
            // With an empty suffix the name gets no extension, only the blob prefix plus a unique
            // part, and the empty file is created on disk at once.
            return File.createTempFile("blob", "", dir);
        }

        @Override
        public OutputStream openOutputStream() {
            // Opening for output truncates the file, so each call starts the content over.
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public InputStream openInputStream() {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            file.delete();
            super.finalize();
        }

        @Override
        public Long getSize() {
            return file.length();
        }
    }
}
