package com.weltedex.snrd.core.storage;

/**
 * Anything that reports a size limit in megabytes; long, so that callers can turn it into bytes
 * without int overflow.
 */
public interface KeyValueStore {
  /**
   * Multiply by 1024L * 1024 to get bytes; for example, 5 gives 5242880.
   */
  long getLimitMb();
}
