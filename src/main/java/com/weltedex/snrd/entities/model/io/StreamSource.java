package com.weltedex.snrd.entities.model.io;

import java.io.InputStream;

/**
 * Source of a readable stream, with a nullable size in bytes.
 */
public interface StreamSource {
    InputStream openInputStream();

    Long getSize();
}
