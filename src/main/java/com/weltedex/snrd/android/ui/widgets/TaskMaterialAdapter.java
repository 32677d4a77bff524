/*
 * Sorted recycler adapter that lists a task's materials with their names and amounts. Each row
 * uses one layout, whose two text views are bound through the holder, and the amount text depends
 * on the task's status, read each time a row is bound.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weltedex.snrd.android.R;
import com.weltedex.snrd.entities.model.Material;
import com.weltedex.snrd.entities.model.Task;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Comparator;

public class TaskMaterialAdapter extends SortedListAdapter<Material, TaskMaterialAdapter.MaterialViewHolder> {
    /**
     * The status is checked on every bind, so a status change shows only after the rows are bound
     * again.
     */
    private final Task task;

    public TaskMaterialAdapter(Task task, Collection<Material> materials, Comparator<Material> comparator) {
        super(Material.class, comparator);
        replaceAll(materials);
        this.task = task;
    }


    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MaterialViewHolder(R.layout.item_task_material, parent);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, int position) {
        Material material = getItem(position);
        holder.materialName.setText(material.getName());
        // The pattern keeps at most two decimals and drops trailing zeros: 2.5 gives "2.5", 3.0
        // gives "3", and 1.256 gives "1.26".
        String materialQuantity = new DecimalFormat("#.##").format(material.getPlanAmount());
        // Done or failed tasks show the used amount in bold over the plan, so used 1.5, plan 2 and
        // unit kg give bold 1.5 then /2 kg; any other status shows only the plan, as 2 kg.
        if (task.getStatus() == Task.Status.Done || task.getStatus() == Task.Status.Failed) {
            Spanned text = Html.fromHtml(String.format("<b>%s</b>/%s %s",
                    new DecimalFormat("#.##").format(material.getUsedAmount()),
                    materialQuantity,
                    material.getUnit()));
            holder.materialNeedAmount.setText(text);
        } else {
            holder.materialNeedAmount.setText(String.format("%s %s", materialQuantity, material.getUnit()));
        }
    }

    public static class MaterialViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.material_name)
        TextView materialName;

        @BindView(R.id.material_need_amount)
        TextView materialNeedAmount;

        /**
         * Inflates the row into the parent without attaching it, as RecyclerView requires, then
         * fills the annotated fields from that row.
         */
        public MaterialViewHolder(int layoutRes, ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
            ButterKnife.bind(this, itemView);
        }
    }
}
