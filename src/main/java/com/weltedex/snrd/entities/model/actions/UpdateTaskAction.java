/*
 * Abstract base that adds a task id to a warrant state change, so task actions name both the
 * warrant and the task.
 */
package com.weltedex.snrd.entities.model.actions;

import java.util.Calendar;

public abstract class UpdateTaskAction extends ChangeStateAction {

	private static final long serialVersionUID = 465003909495037956L;
	private final String _taskId;
	
	protected UpdateTaskAction(String warrantId, String taskId, Calendar actionDate) {
		super(warrantId, actionDate);
		_taskId = taskId;
	}

	public String getTaskId() {
		return _taskId;
	}
}
