/*
 * Recycler view adapter observer that funnels full changes and range inserts, removals and
 * changes, with or without payload, into one onDataChanged call after the base handler runs. Moves
 * are not overridden, so they do not trigger it.
 */
package com.weltedex.snrd.android.ui.widgets;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemChangeObserver extends RecyclerView.AdapterDataObserver {

    @Override
    public void onChanged() {
        super.onChanged();
        onDataChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        super.onItemRangeChanged(positionStart, itemCount, payload);
        onDataChanged();
    }

    /**
     * Receives no positions, so subclasses must re-read the adapter as a whole.
     */
    protected abstract void onDataChanged();
}
