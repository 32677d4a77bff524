/*
 * Abstract base for the status-with-location actions; it only passes the warrant id and date to
 * WarrantAction.
 */
package com.weltedex.snrd.entities.model.actions;

import java.util.Calendar;

public abstract class UpdateAction extends WarrantAction {
		
	private static final long serialVersionUID = -710197380298004883L;

	protected UpdateAction(String warrantId, Calendar actionDate) {
		super(warrantId, actionDate);
	}
}
