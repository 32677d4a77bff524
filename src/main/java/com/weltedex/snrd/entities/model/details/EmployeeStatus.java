package com.weltedex.snrd.entities.model.details;

import java.util.Calendar;
import java.util.Objects;

/**
 * The employee's status as the server reports it: the change with the status name, whether
 * tracking is prohibited, the next status name and the date of the change.
 */
public class EmployeeStatus extends StatusChange {
	/**
	 * Not final, but nothing in this class changes them after construction.
	 */
	private String name;
	private boolean trackProhibited;
	private final String nextStatusName;
	private final Calendar date;

	/**
	 * super takes statusId, nextStatusId, duration, which is not the order used by this
	 * constructor.
	 */
	public EmployeeStatus(Long statusId, String name, boolean trackProhibited, Integer duration, Long nextStatusId,
			String nextStatusName, Calendar date) {
		super(statusId, nextStatusId, duration);
		this.name = name;
		this.trackProhibited = trackProhibited;
		this.nextStatusName = nextStatusName;
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * Also compares the StatusChange fields; hashCode hashes the same fields.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof EmployeeStatus) {
				EmployeeStatus o = (EmployeeStatus) obj;
				// super.equals compares the StatusChange fields; the instanceof check above
				// guarantees the cast.
				if (super.equals(obj) 
						&& Objects.equals(this.name, o.name)
						&& Objects.equals(this.trackProhibited, o.trackProhibited)
						&& Objects.equals(this.nextStatusName, o.nextStatusName)
						&& Objects.equals(this.date, o.date)
						) {
					result = true;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the parent fields through their getters, so objects that equals matches get equal
		// hash codes.
		return Objects.hash(getStatusId(), getDuration(), getNextStatusId(), name, trackProhibited, nextStatusName, date);
	}

	public String getNextStatusName() {
		return nextStatusName;
	}

	public boolean isTrackProhibited() {
		return trackProhibited;
	}
}
