/*
 * Warrant status change that is fixed to Done and also carries a report string.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.Calendar;

public class DoneWarrantStatusAction extends UpdateWarrantStatusAction {

	private static final long serialVersionUID = 7548519157337692383L;
	private final String _report;

	public DoneWarrantStatusAction(String warrantId, Calendar actionDate, String report) {
		// The status is always Done here, so callers pass only the report.
		super(warrantId, actionDate, WarrantBase.Status.Done);
		_report = report;
	}

	public String getReport() {
		return _report;
	}
}
