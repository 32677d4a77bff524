package com.weltedex.snrd.core.storage;

import com.weltedex.snrd.entities.model.io.StreamChannel;
import com.weltedex.snrd.entities.model.io.StreamSource;

import java.io.IOException;

/**
 * Abstraction of a file store.
 */
public interface FileStore {

  /**
   * @param source source to load model from.
   */
  StreamChannel load(StreamSource source) throws IOException;

  /**
   * Overload without a source argument; where it loads from is left to the implementation.
   */
  StreamChannel load() throws IOException;
}
