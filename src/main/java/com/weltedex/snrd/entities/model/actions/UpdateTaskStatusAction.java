/*
 * Sets one task of a warrant to a new status; any Task.Status is accepted here, unlike in
 * UpdateTaskStatusLocationAction.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.Task;

import java.util.Calendar;

public class UpdateTaskStatusAction extends UpdateTaskAction {

	private static final long serialVersionUID = -1993332233844838265L;
	private final Task.Status _status;
	
	/**
	 * The parameter order differs from UpdateTaskAction, where the task id comes before the date.
	 */
	public UpdateTaskStatusAction(String warrantId, Calendar actionDate, String taskId, Task.Status status) {
		super(warrantId, taskId, actionDate);
		_status = status;
	}

	public Task.Status getStatus() {
		return _status;
	}
}
