package com.weltedex.snrd.entities.model.io;

import java.io.InputStream;

/**
 * Source of a readable stream, identified by a nullable id.
 */
public interface StreamSource {
    InputStream openInputStream();

    Long getId();
}
