/*
 * Binds the material row holder's views: the constructor finds the name and needed-amount text
 * views in the row and stores them in the holder's fields, and lookup fails when a view is missing
 * or is not a TextView. unbind nulls those fields and may run only once, because it clears its
 * target first and a second call finds none and throws.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

public class TaskMaterialAdapter$MaterialViewHolder_ViewBinding implements Unbinder {
    private TaskMaterialAdapter.MaterialViewHolder target;

    public TaskMaterialAdapter$MaterialViewHolder_ViewBinding(TaskMaterialAdapter.MaterialViewHolder target, View source) {
        this.target = target;

        target.materialName = Utils.findRequiredViewAsType(source, R.id.material_name, "field 'materialName'", TextView.class);
        target.materialNeedAmount = Utils.findRequiredViewAsType(source, R.id.material_need_amount, "field 'materialNeedAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskMaterialAdapter.MaterialViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.materialName = null;
        target.materialNeedAmount = null;
    }
}
