/*
 * Task status change paired with a location, allowed only for InProgress, Done or Failed; the
 * constructor rejects any other status with IllegalArgumentException.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.Task;

import java.util.Calendar;

public class UpdateTaskStatusLocationAction extends UpdateAction {
	
	private static final long serialVersionUID = 7799321230634050710L;

	/**
	 * Held here because this class extends UpdateAction, not UpdateTaskAction, so it has no
	 * inherited task id.
	 */
	private final String _taskId;
	private final Task.Status _status;
	private final Location _location;

	public UpdateTaskStatusLocationAction(String warrantId, Calendar actionDate, String taskId, Task.Status status, Location location) {
		super(warrantId, actionDate);
		
		// A null status fails this check, and status.toString() then throws NullPointerException.
		if(!isStatusSupported(status)) {
			throw new IllegalArgumentException("Task status " + status.toString() + " is not supported");
		}			
		
		_taskId = taskId;
		_status = status;
		_location = location;
	}

	/**
	 * Public and static so callers can test a status before constructing; for example, Failed
	 * returns true.
	 */
	public static boolean isStatusSupported(Task.Status status) {
		return status == Task.Status.InProgress || status == Task.Status.Done || status == Task.Status.Failed;
	}
	
	public Location getLocation() {
		return _location;
	}

	public Task.Status getStatus() {
		return _status;
	}

	public String getTaskId() {
		return _taskId;
	}
}
