/*
 * Adapter over a fixed list of strings that shows each string in a text view, using one layout for
 * the normal view and another for drop-down rows. Both paths go through createViewFromResource,
 * which reuses the offered view or inflates the given layout and writes the string into the root
 * view or into a named child text view. Drop-down rows also carry a divider that is hidden on the
 * first row.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ResourceStringAdapter extends BaseAdapter {
    private final Context context;
    private final int resource;
    /**
     * Layout for drop-down rows; it must contain both the text view and the divider.
     */
    private final int dropDownResource;
    private final int textViewId;
    private final List<String> items;
    private final LayoutInflater inflater;
    /**
     * Id of the divider view that every drop-down row layout must contain.
     */
    private final int dividerId;

    /**
     * Constructor
     *
     * @param context          The current context.
     * @param resource         The resource ID for a layout file containing a TextView to use when
     *                         instantiating views.
     * @param textViewId       The id of the TextView within the layout resource to be populated
     * @param objects          The objects to represent in the ListView.
     */
    public ResourceStringAdapter(Context context, int resource, int textViewId, int dividerId, int additionalViews,
            List<String> objects) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
        // The additionalViews argument becomes the drop-down row layout.
        this.dropDownResource = additionalViews;
        this.items = objects;
        this.dividerId = dividerId;
        this.textViewId = textViewId;
    }

    /**
     * Returns -1 when the string is not in the list, as List.indexOf does.
     */
    public int indexOf(String item) {
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = createViewFromResource(inflater, position, convertView, parent,
                dropDownResource);
        try {
            View divider = findRequiredView(view, dividerId);
            // Both branches are needed because rows are reused: a view first shown as row 0 would
            // otherwise keep its divider hidden at later positions. INVISIBLE keeps the divider's
            // space, so the first row has the same height as the others.
            if (position == 0) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter", "You must supply a resource ID for a View divider's");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a a View divider's", e);
        }

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(inflater, position, convertView, parent, resource);
    }

    private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
            ViewGroup parent, int resource) {
        View view;
        TextView text;

        // The offered view is reused only if the caller passes one; it is assumed to come from the
        // same layout.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                // If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                // Otherwise, find the TextView field within the layout
                text = (TextView) findRequiredView(view, this.textViewId);
            }
        } catch (ClassCastException e) {
            // Reached when the root view, or the view with textViewId, is not a TextView.
            Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        String item = getItem(position);
        text.setText(item);

        return view;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Fails with the resource name of the missing id, such as the divider or text view, rather
     * than returning null.
     */
    private View findRequiredView(View view, int id) {
        View rView = view.findViewById(id);
        if (rView == null) {
            throw new RuntimeException(
                    "Failed to find view with ID " + context.getResources().getResourceName(id)
                            + " in item layout");
        }
        return rView;

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }
}
