/*
 * Serializable record holding one immutable int index, set only through the constructor.
 */
package com.weltedex.snrd.presentation.model.records;

public class IndexRecord extends Record {
  public final int index;

  public IndexRecord(int key) {
    this.index = key;
  }
}
