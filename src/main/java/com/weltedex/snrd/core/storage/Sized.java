package com.weltedex.snrd.core.storage;

/**
 * Anything that can report an int element count.
 */
public interface Sized {
  int size();
}
