/*
 * Adds writing to a stream source by opening an output stream.
 */
package com.weltedex.snrd.entities.model.io;

import java.io.OutputStream;

public interface StreamChannel extends StreamSource {
    OutputStream openOutputStream();
}
