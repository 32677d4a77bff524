/*
 * Sorted recycler adapter for warrants in which one shared item binder fills every row. For each
 * row it binds its view fields, sets the card colour, number, metrics line, critical marker and
 * title, connects a click to the caller's listener, and then unbinds. Holders only inflate the row
 * layout, so all row content is written again on each bind. Two warrants count as the same item
 * when their keys are equal.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.WarrantStatusResources;
import com.weltedex.snrd.android.ui.binders.AbstractItemBinder;
import com.weltedex.snrd.android.ui.binders.ItemBinder;
import com.weltedex.snrd.android.util.MinutesSeconds;
import com.weltedex.snrd.android.util.TextFormats;
import com.weltedex.snrd.entities.model.warrant.Warrant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WarrantSortedListAdapter extends SortedListAdapter<Warrant, WarrantSortedListAdapter.WarrantViewHolder> {

    /**
     * One instance serves all rows, and its fields point at the current row's views only between
     * the bind and unbind calls inside bind, so nothing may read them outside it.
     */
    class WarrantItemBinder extends AbstractItemBinder<Warrant> {
        @BindView(R.id.card_view)
        CardView cardView;

        @BindView(R.id.task_number)
        TextView taskNumber;

        @BindView(R.id.warrant_metrics)
        TextView warrantMetrics;

        @BindView(R.id.warrant_critical)
        View warrantCritical;

        @BindView(R.id.warrant_title)
        TextView warrantTitle;

        @Override
        public void bind(Context context, View item, Warrant warrant) {
            Unbinder unbinder = ButterKnife.bind(this, item);
            // A warrant with pending actions takes the upcoming colour instead of its status colour.
            int cardColor = ContextCompat.getColor(context,
                    warrant.hasPendingActions()
                            ? R.color.upcomingTaskColor
                            : WarrantStatusResources.getStatusColor(warrant.getStatus()));
            cardView.setCardBackgroundColor(cardColor);
            taskNumber.setText(context.getString(R.string.warrant_number, warrant.getNumber()));
            warrantMetrics.setText(formatMetrics(warrant, context));
            warrantCritical.setVisibility(warrant.isCritical() ? View.VISIBLE : View.GONE);
            warrantTitle.setText(warrant.getTitle());
            // The lambda captures this warrant and passes it with the tapped view to the listener;
            // rebinding a reused row replaces the earlier listener.
            item.setOnClickListener(v -> clickListener.call(warrant, v));
            // Clears the fields once the row is filled, leaving the shared binder ready for the
            // next row.
            unbinder.unbind();
        }
    }

    /**
     * The planned time, then the distance to the object (metres) and the time to get there
     * (seconds), each when it is known.
     */
    private static String formatMetrics(Warrant warrant, Context context) {
        List<String> parts = new ArrayList<>();
        if (warrant.getDate() != null) {
            parts.add(DateFormat.getTimeFormat(context).format(warrant.getDate().getTime()));
        }
        if (warrant.getDistanceToObject() != null) {
            parts.add(context.getString(R.string.warrant_metrics_distance, TextFormats.formatDistance(warrant.getDistanceToObject())));
        }
        if (warrant.getTimeToObject() != null) {
            parts.add(context.getString(R.string.warrant_metrics_time, MinutesSeconds.fromSeconds(warrant.getTimeToObject()).getMinutes()));
        }
        // Known parts are joined with a spaced middle dot, for example time · distance · minutes;
        // the result is empty when none of the three is known.
        return TextUtils.join(" · ", parts);
    }

    private rx.functions.Action2<Warrant, View> clickListener;
    private Context context;
    /**
     * Shared by all rows because the binder keeps no row views after bind returns.
     */
    private final ItemBinder<Warrant> itemBinder = new WarrantItemBinder();

    public WarrantSortedListAdapter(Comparator<Warrant> warrantComparator,
                                    rx.functions.Action2<Warrant, View> clickListener, Context context) {
        super(Warrant.class, warrantComparator);
        this.clickListener = clickListener;
        this.context = context;
    }


    @Override
    public WarrantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WarrantViewHolder(R.layout.item_warrant, parent);
    }

    @Override
    public boolean areItemsTheSame(Warrant oldItem, Warrant newItem) {
        // Identity is by key rather than by object, so an updated copy of the same warrant counts
        // as the same item; a null on either side never matches.
        return oldItem != null && newItem != null && oldItem.getKey().equals(newItem.getKey());
    }

    @Override
    public void onBindViewHolder(WarrantViewHolder holder, int position) {
        // Binds with the context given to the constructor, not the holder's own context.
        itemBinder.bind(context, holder.itemView, getItem(position));
    }

    /**
     * Holds only the inflated row and caches no view references, so every bind looks the views up
     * again.
     */
    protected class WarrantViewHolder extends RecyclerView.ViewHolder {
        WarrantViewHolder(int layoutRes, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        }
    }
}
