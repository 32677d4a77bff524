package com.weltedex.snrd.android.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortedListAdapterTest {

    @Test
    public void keepsItemsSortedAndTellsTheRowsWhatChanged() {
        // Items are the same entry when their first letter matches; the comparator sorts by it.
        SortedListAdapter<String, RecyclerView.ViewHolder> adapter =
                new SortedListAdapter<String, RecyclerView.ViewHolder>(String.class, (a, b) -> a.charAt(0) - b.charAt(0)) {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return null;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }

                    @Override
                    public boolean areItemsTheSame(String item1, String item2) {
                        return item1.charAt(0) == item2.charAt(0);
                    }
                };
        List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("changed " + positionStart + "+" + itemCount);
            }
        });

        adapter.replaceAll(Arrays.asList("c1", "a1"));
        assertEquals(2, adapter.getItemCount());
        assertEquals("a1", adapter.getItem(0));
        assertEquals("c1", adapter.getItem(1));

        adapter.addAll(Collections.singletonList("b1"));
        assertEquals("b1", adapter.getItem(1));

        events.clear();
        // Same entry with new contents: changed in place, not inserted again.
        adapter.replaceAll(Collections.singletonList("c2"));
        assertEquals(Collections.singletonList("changed 2+1"), events);
        assertEquals("c2", adapter.getItem(2));

        events.clear();
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        assertEquals(Collections.singletonList("removed 0+3"), events);
    }
}
