/*
 * Keeps blobs as files named by id inside one directory. put writes a blob under an id, through an
 * optional BlobWriter, or deletes that id's file when given null; get wraps an existing file, and
 * clear deletes the directory's entries. Returned FileBlob objects read straight from disk, so
 * later writes or deletes under the same id show through them.
 */
package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.errors.WrappedException;
import com.weltedex.snrd.core.util.StreamUtils;
import com.weltedex.snrd.entities.model.io.StreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

class FileBlobStore {
    private final File directory;

    FileBlobStore(File directory) {
        if (directory == null)
            throw new NullPointerException("directory");
        // An existing path must be a directory; a missing one is created below along with missing
        // parents.
        if (directory.exists() && !directory.isDirectory())
            throw new IllegalStateException(String.format("%s is not directory", directory));
        this.directory = directory;
        directory.mkdirs();
    }

    public StreamSource put(String id, StreamSource blobSource, BlobWriter blobWriter) throws WrappedException {
        // An empty id is rejected like null, with NullPointerException; the id is used directly as
        // a file name within the directory.
        if (id == null || id.isEmpty())
            throw new NullPointerException("id");
        if (blobSource == null) {
            // A null source means removal: the id's file is deleted if present and null is
            // returned.
            File file = new File(directory, id);
            if (file.exists())
                file.delete();
            return null;
        } else {
            // A blob already stored under this id in this directory is returned as is
            if (blobSource instanceof FileBlob && Objects.equals(((FileBlob) blobSource).file, new File(directory, id))) {
                return blobSource;
            } else {
                File file = new File(directory, id);
                // The file is created or truncated when opened; an IOException from opening,
                // writing or copying is rethrown as WrappedException.
                try (FileOutputStream fos = new FileOutputStream(file)){
                    // A BlobWriter decides how the source becomes bytes; without one the source's
                    // stream is copied as is and closed afterwards.
                    if (blobWriter != null) {
                        blobWriter.write(blobSource, fos);
                    } else {
                        try (InputStream inputStream = blobSource.openInputStream()) {
                            StreamUtils.copy(inputStream, fos);
                        }
                    }
                } catch (IOException e) {
                    throw new WrappedException(e);
                }
                return new FileBlob(file);
            }
        }
    }

    /**
     * Returns null when no file exists under the id; otherwise the FileBlob reads whatever the
     * file holds when opened.
     */
    public StreamSource get(String id) {
        if (id == null || id.isEmpty())
            throw new NullPointerException("id");
        File file = new File(directory, id);
        return file.exists() ? new FileBlob(file) : null;
    }

    public void clear() {
        File[] files = directory.listFiles();
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Writes the content of a blob source into the given output stream.
     */
    public interface BlobWriter {
        void write(StreamSource blobSource, OutputStream outputStream) throws IOException;
    }

    private final class FileBlob implements StreamSource {
        private final File file;

        public FileBlob(File file) {
            if (file == null)
                throw new NullPointerException("file");
            // Only an existing directory is rejected; a path that does not exist yet is accepted
            // and later fails in openInputStream with a RuntimeException wrapping
            // FileNotFoundException.
            if (file.exists() && file.isDirectory())
                throw new IllegalStateException("file is directory");
            this.file = file;
        }

        @Override
        public InputStream openInputStream() {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Long getSize() {
            return file.length();
        }
    }
}
