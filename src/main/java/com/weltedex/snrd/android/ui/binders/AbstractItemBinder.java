package com.weltedex.snrd.android.ui.binders;

/**
 * Base of the row binders; a subclass fills the row in bind.
 */
public abstract class AbstractItemBinder<T> implements ItemBinder<T> {
}
