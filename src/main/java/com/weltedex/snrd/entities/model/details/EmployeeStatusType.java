package com.weltedex.snrd.entities.model.details;

import com.weltedex.snrd.entities.model.Entity;

/**
 * One of the employee statuses to choose from, with the status that follows it
 */
public class EmployeeStatusType extends Entity<Long>{
	
	/**
	 * Set only through the constructors; nextStatus is the only field with a setter.
	 */
	private String name;
	private int order;
	private boolean trackProhibited;

	
	/**
	 * Leaves name, duration and nextStatus null and order zero.
	 */
	public EmployeeStatusType(Long id) {
		super(id);
	}

	private Integer duration;
	private EmployeeStatusType nextStatus;


	/**
	 * Replaces the link in place. Any status holding this instance as its next one sees the
	 * change.
	 */
	public void setNextStatus(EmployeeStatusType nextStatus) {
		this.nextStatus = nextStatus;
	}

	public String getName() {
		return name;
	}

	public int getOrder() {
		return order;
	}

	public EmployeeStatusType getNextStatus() {
		return nextStatus;
	}

	public Integer getDuration() {
		return duration;
	}

	public boolean isTrackProhibited() {
		return trackProhibited;
	}

	/**
	 * The next status is stored as given; nothing checks for cycles.
	 */
	public EmployeeStatusType(Long id, String name, int order, boolean trackProhibited, Integer duration, EmployeeStatusType nextStatus) {
		this(id);

		this.name = name;
		this.order = order;
		this.trackProhibited = trackProhibited;
		this.duration = duration;
		this.nextStatus = nextStatus;
	}


}
