/*
 * Binds the warrant row binder's views: the constructor finds the card, number, metrics, critical
 * marker and title views in the given row and stores them in the binder's fields, and unbind
 * clears them. The critical marker is taken as a plain View, the card as a CardView and the rest
 * as TextViews, and a missing view or a wrong type makes the lookup fail. unbind works once; a
 * second call throws because the target is already cleared.
 */
package com.weltedex.snrd.android.ui.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

public class WarrantSortedListAdapter$WarrantItemBinder_ViewBinding implements Unbinder {
    private WarrantSortedListAdapter.WarrantItemBinder target;

    public WarrantSortedListAdapter$WarrantItemBinder_ViewBinding(WarrantSortedListAdapter.WarrantItemBinder target, View source) {
        this.target = target;

        target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
        target.taskNumber = Utils.findRequiredViewAsType(source, R.id.task_number, "field 'taskNumber'", TextView.class);
        target.warrantMetrics = Utils.findRequiredViewAsType(source, R.id.warrant_metrics, "field 'warrantMetrics'", TextView.class);
        target.warrantCritical = Utils.findRequiredView(source, R.id.warrant_critical, "field 'warrantCritical'");
        target.warrantTitle = Utils.findRequiredViewAsType(source, R.id.warrant_title, "field 'warrantTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        WarrantSortedListAdapter.WarrantItemBinder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardView = null;
        target.taskNumber = null;
        target.warrantMetrics = null;
        target.warrantCritical = null;
        target.warrantTitle = null;
    }
}
