/*
 * Keeps a RecyclerView adapter's items in a SortedList that is ordered by a supplied comparator.
 * Each insert, remove, move and change that the list reports becomes the matching notify call, so
 * rows update without manual index bookkeeping. Subclasses create and bind the view holders. They
 * may also override areItemsTheSame and areContentsEqual, which the list consults to spot
 * duplicate entries and changed rows.
 */
package com.weltedex.snrd.android.ui.widgets;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import java.util.Collection;
import java.util.Comparator;

public abstract class SortedListAdapter<TItem, TItemViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TItemViewHolder> {
    /**
     * Holds every item, and getItemCount and getItem read straight from it, so a mutation only
     * reaches the view when it goes through this adapter's methods.
     */
    private final SortedList<TItem> sortedList;
    private Comparator<TItem> comparator;

    public SortedListAdapter(Class<TItem> itemClass, Comparator<TItem> comparator) {
        this.comparator = comparator;
        // The callback is an inner class, so it reads this adapter's comparator field and calls
        // its overridable equality hooks.
        sortedList = new SortedList<>(itemClass, new SortedCallback());
    }

    public boolean remove(TItem item) {
        return this.sortedList.remove(item);
    }

    @Override
    public final int getItemCount() {
        return this.sortedList.size();
    }

    public TItem getItem(int position) {
        return this.sortedList.get(position);
    }

    public void clear() {
        this.sortedList.clear();
    }

    /**
     * By default no two items count as the same entry, so SortedList never replaces an existing
     * item and each add inserts a new row, even for an equal object.
     */
    public boolean areItemsTheSame(TItem item1, TItem item2) {
        return false;
    }

    /**
     * True when both are null or item1 equals item2; a null item1 with a non-null item2 gives
     * false without calling equals.
     */
    public boolean areContentsEqual(TItem item1, TItem item2) {
        return item1 == null && item2 == null || item1 != null && item1.equals(item2);
    }

    public int add(TItem item) {
        return sortedList.add(item);
    }

    /**
     * Adds each item inside one batch so SortedList merges the callbacks into fewer notify calls;
     * items already in the list are kept, so the result is the old items plus these.
     */
    public void replaceAll(Iterable<TItem> items) {
        sortedList.beginBatchedUpdates();
        for (TItem item : items) {
            sortedList.add(item);
        }
        sortedList.endBatchedUpdates();
    }

    public void addAll(Collection<TItem> items) {
        sortedList.addAll(items);
    }

    private final class SortedCallback extends SortedList.Callback<TItem> {
        @Override
        public void onInserted(int position, int count) {
            SortedListAdapter.this.notifyItemRangeInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            SortedListAdapter.this.notifyItemRangeRemoved(position, count);
        }

        @Override
        public void onMoved(int position, int count) {
            // SortedList passes the old and new positions here, and the second int goes to
            // notifyItemMoved as the target position.
            SortedListAdapter.this.notifyItemMoved(position, count);
        }

        @Override
        public void onChanged(int position, int count) {
            SortedListAdapter.this.notifyItemRangeChanged(position, count);
        }

        @Override
        public int compare(TItem o1, TItem o2) {
            // With no comparator every pair compares equal, so the list keeps no meaningful order.
            if (comparator == null) {
                return 0;
            }

            return comparator.compare(o1, o2);
        }

        @Override
        public boolean areContentsTheSame(TItem oldItem, TItem newItem) {
            return areContentsEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(TItem item1, TItem item2) {
            return SortedListAdapter.this.areItemsTheSame(item1, item2);
        }
    }
}
