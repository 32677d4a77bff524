package com.weltedex.snrd.android.ui.binders;

import android.content.Context;
import android.view.View;

/**
 * Fills a row view from one item.
 */
public interface ItemBinder<T> {
    /**
     * item is the row view to fill, value its data; context serves resources.
     */
    void bind(Context context, View item, T value);
}
