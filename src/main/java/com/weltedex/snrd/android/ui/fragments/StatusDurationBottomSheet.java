/*
 * Bottom-sheet dialog that lists durations from 5 to 180 minutes in 5-minute steps and reports the
 * tapped one to the host activity. The list is built once in the constructor and handed to a
 * sorted adapter that orders by integer value, and onCreateView attaches that adapter to the
 * recycler view. onAttach takes the host activity as the listener, and each row's click handler
 * passes its minutes to that listener and then dismisses the sheet.
 */
package com.weltedex.snrd.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.android.ui.widgets.SortedListAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StatusDurationBottomSheet extends BottomSheetDialogFragment {

    /**
     * The host activity must implement this; it receives the chosen duration in minutes.
     */
    public interface OnStatusDurationSelectedListener {
        void onDurationSelected(int minutes);
    }

    private final SortedListAdapter<Integer, DurationViewHolder> durationAdapter;

    /**
     * Set in onAttach from the host activity; the click handler checks it for null before calling
     * it.
     */
    private OnStatusDurationSelectedListener listener;

    public StatusDurationBottomSheet() {
        // The comparator orders durations by ascending value, so 5 comes before 10 whatever order
        // they are added in.
        durationAdapter = new SortedListAdapter<Integer, DurationViewHolder>(Integer.class, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(a, b);
            }
        }) {
            @Override
            public void onBindViewHolder(DurationViewHolder holder, int position) {
                holder.bindDuration(getItem(position));
            }

            @Override
            public boolean areItemsTheSame(Integer oldItem, Integer newItem) {
                // Objects.equal is null-safe, and two durations are the same row when their minute
                // values are equal.
                return Objects.equal(oldItem, newItem);
            }

            @Override
            public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DurationViewHolder(getLayoutInflater(), parent);
            }
        };
        // Fills 5, 10, ..., 180 with both ends included, which is 180 / 5 = 36 entries.
        List<Integer> allDurations = new ArrayList<>();
        for (int minutes = 5; minutes <= 180; minutes += 5) {
            allDurations.add(minutes);
        }
        durationAdapter.replaceAll(allDurations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.bottomsheet_task_status_duration, container, false);

        ButterKnife.bind(this, result);

        RecyclerView durations = result.findViewById(R.id.item_list);
        durations.setHasFixedSize(false);
        durations.setLayoutManager(new LinearLayoutManager(getContext()));
        durations.setAdapter(durationAdapter);

        return result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails for an activity that does not implement the listener, and the rethrown
        // exception names that activity.
        try {
            listener = (OnStatusDurationSelectedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnStatusDurationSelectedListener");
        }

    }

    private class DurationViewHolder extends RecyclerView.ViewHolder {
        DurationViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_bottomsheet_task_status_duration, parent, false));
        }

        public void bindDuration(final int duration) {
            ((TextView) itemView.findViewById(R.id.duration)).setText(getString(R.string.cmn_minutes_count, duration));
            itemView.findViewById(R.id.duration_wrapper).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed after a tap even when no listener is set.
                    if (listener != null) {
                        listener.onDurationSelected(duration);
                    }
                    StatusDurationBottomSheet.this.dismiss();
                }
            });
        }
    }
}
