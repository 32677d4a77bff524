/*
 * Task status change that also carries the materials used on the task.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.MaterialUsage;
import com.weltedex.snrd.entities.model.Task;

import java.util.Calendar;

public class FinishTaskStatusAction extends UpdateTaskStatusAction {

	private static final long serialVersionUID = 7452747505383567186L;
	/**
	 * Stored as passed; WarrantAction.toBytes writes it out, so the runtime Iterable and its
	 * elements must be serializable, or serializing throws NotSerializableException.
	 */
	private final Iterable<MaterialUsage> _materialUsageList;

	public FinishTaskStatusAction(String warrantId, Calendar actionDate, String taskId, Task.Status status, Iterable<MaterialUsage> materialUsageList) {
		super(warrantId, actionDate, taskId, status);
		_materialUsageList = materialUsageList;
	}

	public Iterable<MaterialUsage> getMaterialUsageList() {
		return _materialUsageList;
	}
}
