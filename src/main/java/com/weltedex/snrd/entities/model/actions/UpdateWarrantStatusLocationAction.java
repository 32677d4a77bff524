/*
 * Warrant status change paired with a location, allowed only for OnWay, InProgress or Done; the
 * constructor throws IllegalArgumentException for any other status.
 */
package com.weltedex.snrd.entities.model.actions;

import com.weltedex.snrd.entities.model.Location;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;

import java.util.Calendar;

public class UpdateWarrantStatusLocationAction extends UpdateAction {
	
	private static final long serialVersionUID = -1572533058852053817L;
	private final WarrantBase.Status _status;
	private final Location _location;

	public UpdateWarrantStatusLocationAction(String warrantId, Calendar actionDate, WarrantBase.Status status, Location location) {
		super(warrantId, actionDate);
		// A null status fails this check, and status.toString() then throws NullPointerException.
		if(!isStatusSupported(status)) {
			throw new IllegalArgumentException("Status " + status.toString() + " is not supported");
		}			
		
		_status = status;
		_location = location;
	}

	/**
	 * Public and static so callers can test a status before constructing and so avoid the
	 * exception.
	 */
	public static boolean isStatusSupported(WarrantBase.Status status) {
		return status == WarrantBase.Status.OnWay || status == WarrantBase.Status.InProgress || status == WarrantBase.Status.Done;
	}

	public Location getLocation() {
		return _location;
	}

	public WarrantBase.Status getStatus() {
		return _status;
	}
}
