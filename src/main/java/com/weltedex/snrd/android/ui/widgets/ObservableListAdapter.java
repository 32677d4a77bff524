/*
 * Recycler view adapter backed by a data-binding ObservableList. A callback registered on the
 * current list turns each list change into the matching adapter notification, so rows update as
 * the list is edited. setItems moves that callback from the old list to the new one and refreshes
 * everything; subclasses still create and bind the view holders.
 */
package com.weltedex.snrd.android.ui.widgets;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ObservableListAdapter<TItem, TItemViewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<TItemViewHolder> {
    private ObservableList<TItem> items;
    private ObservableList.OnListChangedCallback<? extends ObservableList<TItem>> listCallback = new ObservableList.OnListChangedCallback<ObservableList<TItem>>() {
        @Override
        public void onChanged(ObservableList<TItem> sender) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList<TItem> sender, int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableList<TItem> sender, int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList<TItem> sender, int fromPosition, int toPosition, int itemCount) {
            // A move is reported as a full refresh rather than a move notification.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(ObservableList<TItem> sender, int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    /**
     * Unregistering from the previous list first keeps it from notifying this adapter after it has
     * been replaced; passing null leaves the adapter with zero items.
     */
    public void setItems(ObservableList<TItem> items) {
        if (this.items != null) {
            this.items.removeOnListChangedCallback(listCallback);
        }
        this.items = items;
        if (items != null) {
            items.addOnListChangedCallback(listCallback);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<TItem> items = this.items;
        return items == null ? 0 : items.size();
    }

    public ObservableList<TItem> getItems() {
        return items;
    }
}
