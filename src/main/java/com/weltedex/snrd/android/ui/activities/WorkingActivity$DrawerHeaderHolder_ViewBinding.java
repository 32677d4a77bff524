/*
 * Connects a DrawerHeaderHolder to its header views. The constructor finds the name text, the
 * status text and the click area inside source, stores them in the holder, and attaches a
 * debounced click listener that calls onHeaderClick. unbind reverses this once: it clears the
 * holder's fields and detaches the listener.
 */
package com.weltedex.snrd.android.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weltedex.snrd.android.R;

public class WorkingActivity$DrawerHeaderHolder_ViewBinding implements Unbinder {
	private WorkingActivity.DrawerHeaderHolder target;

	private View view2131230824;

	/**
	 * Each lookup throws if source has no view with that id or the view has the wrong type; the
	 * quoted text names the field in that error.
	 */
	public WorkingActivity$DrawerHeaderHolder_ViewBinding(final WorkingActivity.DrawerHeaderHolder target, View source) {
		this.target = target;

		View view;
		target.nameView = Utils.findRequiredViewAsType(source, R.id.username_text_view, "field 'nameView'", TextView.class);
		target.statusView = Utils.findRequiredViewAsType(source, R.id.useremployee_text_view, "field 'statusView'", TextView.class);
		view = Utils.findRequiredView(source, R.id.wrapper_container, "field 'clickAreaView' and method 'onHeaderClick'");
		target.clickAreaView = view;
		view2131230824 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onHeaderClick();
			}
		});
	}

	@Override
	public void unbind() {
		WorkingActivity.DrawerHeaderHolder target = this.target;
		// A second unbind finds target already null and throws, so each binding can be unbound
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.nameView = null;
		target.statusView = null;
		target.clickAreaView = null;

		// The listener is removed through the kept view, because target.clickAreaView was set to
		// null just above.
		view2131230824.setOnClickListener(null);
		view2131230824 = null;
	}
}
