package com.weltedex.snrd.status;

import com.weltedex.snrd.sync.DeviceSession;

/**
 * Only a static creator is shown; instances come from the caller-supplied session.
 */
public final class ItemListLoaderFactory implements e.b.c_2<ItemListLoader> {
  public static ItemListLoader create(DeviceSession source) {
    return new ItemListLoader(source);
  }
}
