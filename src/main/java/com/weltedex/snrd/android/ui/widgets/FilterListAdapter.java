/*
 * Base list adapter whose rows come from an Android Filter. Subclasses supply filterItems to
 * produce the matches for a constraint, bindView to fill a row, and resultToText to turn a chosen
 * result into text. The filter stores the latest matches in items and notifies the list, and the
 * count, emptiness and item lookups all read that list. Every row uses the single layout given to
 * the constructor, inflated only when no view is offered for reuse.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.util.List;

public abstract class FilterListAdapter extends BaseAdapter implements Filterable {
	private final Filter filter;
	private final LayoutInflater inflater;
	private final int layoutRes;
	/**
	 * Null until the filter first publishes results, and null again whenever filterItems returns
	 * null.
	 */
	private List<String> items;

	public FilterListAdapter(LayoutInflater inflater, int layoutRes) {
		super();
		filter = new Filter() {

			@SuppressWarnings("unchecked")
            @Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
                // A null result from filterItems is allowed and is reported as a count of 0.
                Iterable<?> results = filterItems(constraint);
				filterResults.values = results;
				filterResults.count = results != null
                        ? Iterables.size(results)
                        : 0;
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread after filtering, and copies the matches into an immutable
				// list so later changes to the subclass's collection do not show here; Guava's
				// copyOf rejects null elements.
				items = results.values != null ? ImmutableList.copyOf((Iterable<String>) results.values) : null;
				notifyDataSetChanged();
			}

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return FilterListAdapter.this.resultToText(resultValue);
            }
        };
		this.inflater = inflater;
		this.layoutRes = layoutRes;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
    public int getCount() {
        // Returns 0 while no results have been published, so the list asks for no positions and
        // getItem is not reached with a null list.
        return items != null ? items.size() : 0;
    }

	@Override
    public final Filter getFilter() {
        return filter;
    }

	@Override
    public Object getItem(int position) {
        return items.get(position);
    }

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public int getItemViewType(int position) {
		return -1;
	}

	/**
	 * Reuses the offered row when there is one and inflates otherwise, then bindView fills it in
	 * either case, so bindView must reset every field it sets.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(layoutRes, parent, false);
        }
        bindView(position, view);
        return view;
    }

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

    protected abstract CharSequence resultToText(Object resultValue);

    protected abstract void bindView(int position, View view);

    /**
     * Called off the UI thread by the filter; it may return null for no matches.
     */
    protected abstract Iterable<?> filterItems(CharSequence constraint);
}
