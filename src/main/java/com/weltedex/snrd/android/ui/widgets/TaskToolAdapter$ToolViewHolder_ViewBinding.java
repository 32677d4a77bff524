/*
 * Binds the tool row holder's views: the constructor finds the name and needed-amount text views
 * in the row and stores them in the holder's fields, and lookup fails when a view is missing or is
 * not a TextView. unbind nulls them and works once only; a second call throws because the target
 * is already cleared.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

public class TaskToolAdapter$ToolViewHolder_ViewBinding implements Unbinder {
    private TaskToolAdapter.ToolViewHolder target;

    public TaskToolAdapter$ToolViewHolder_ViewBinding(TaskToolAdapter.ToolViewHolder target, View source) {
        this.target = target;

        target.toolName = Utils.findRequiredViewAsType(source, R.id.tool_name, "field 'toolName'", TextView.class);
        target.toolNeedAmount = Utils.findRequiredViewAsType(source, R.id.tool_need_amount, "field 'toolNeedAmount'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskToolAdapter.ToolViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolName = null;
        target.toolNeedAmount = null;
    }
}
