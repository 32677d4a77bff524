/*
 * Sorted recycler adapter that lists a task's tools, each row showing the tool's name and a
 * required count. Items pair a tool with its amount, and the caller's comparator sets their order,
 * applied when the constructor loads the initial items.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.entities.model.Tool;

import java.util.Collection;
import java.util.Comparator;

public class TaskToolAdapter extends SortedListAdapter<TaskToolAdapter.ToolItem, TaskToolAdapter.ToolViewHolder> {

    public TaskToolAdapter(Collection<ToolItem> items, Comparator<ToolItem> comparator) {
        super(ToolItem.class, comparator);
        replaceAll(items);
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(R.layout.item_task_tool, parent);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem item = getItem(position);
        Tool tool = item.tool;
        Integer amount = item.amount;

        holder.toolName.setText(tool.getName());
        // Appends a fixed unit suffix to the count, so amount 3 gives "3" followed by that suffix;
        // amount must not be null because it is unboxed here.
        holder.toolNeedAmount.setText(Integer.toString(amount) + " шт.");

    }

    public static class ToolViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tool_name)
        public TextView toolName;

        @BindView(R.id.tool_need_amount)
        public TextView toolNeedAmount;

        /**
         * Inflates the row without attaching it to the parent, then fills the two annotated text
         * views from that row.
         */
        public ToolViewHolder(int layoutRes, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Pairs a tool with how many are needed; the comparator works on these pairs, so it can order
     * by either part.
     */
    public static class ToolItem{
        public final Tool tool;
        public final Integer amount;

        public ToolItem(Tool tool, Integer amount) {
            this.tool = tool;
            this.amount = amount;
        }
    }
}
