/*
 * Sets a warrant to a new status; no status is rejected, and DoneWarrantStatusAction builds on
 * this class.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.Calendar;

public class UpdateWarrantStatusAction extends ChangeStateAction {

	private static final long serialVersionUID = -5286358194071780005L;
	/**
	 * May be null, because unlike in the location variant, nothing checks it.
	 */
	private final WarrantBase.Status _status;

	public UpdateWarrantStatusAction(String warrantId, Calendar actionDate, WarrantBase.Status status) {
		super(warrantId, actionDate);
		_status = status;			
	}

	public WarrantBase.Status getStatus() {
		return _status;
	}
}
