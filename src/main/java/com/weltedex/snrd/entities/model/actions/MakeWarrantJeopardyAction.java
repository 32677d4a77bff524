/*
 * Warrant state change that marks the warrant in jeopardy and keeps the reason text the caller
 * gives.
 */
package com.weltedex.snrd.entities.model.actions;

import java.util.Calendar;

public class MakeWarrantJeopardyAction extends ChangeStateAction {

	private static final long serialVersionUID = 1285211639956992270L;
	private final String _reason;

	public MakeWarrantJeopardyAction(String warrantId, Calendar actionDate, String reason) {
		super(warrantId, actionDate);
		_reason = reason;
	}
	
	public String getReason() {
		return _reason;
	}
	
}
