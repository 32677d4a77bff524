/*
 * Abstract layer between WarrantAction and the state-changing actions; it only passes the warrant
 * id and date on.
 */
package com.weltedex.snrd.entities.model.actions;

import java.util.Calendar;

public abstract class ChangeStateAction extends WarrantAction {

	private static final long serialVersionUID = -7654844622633897314L;

	protected ChangeStateAction(String warrantId, Calendar actionDate) {
		super(warrantId, actionDate);
	}
}
