package com.weltedex.snrd.entities.model.details;

import java.util.Objects;

/**
 * A change of the employee's status: the status, its duration in minutes and the status to
 * follow it
 */
public class StatusChange {
	/**
	 * Not final, but nothing in this class changes them after construction.
	 */
	private Long statusId;
	private Integer duration;
	private final Long nextStatusId;

	/**
	 * Any argument may be null.
	 */
	public StatusChange(Long statusId, Long nextStatusId, Integer duration) {
		// The parameter order is statusId, nextStatusId, duration, which differs from the field
		// order.
		this.statusId = statusId;
		this.nextStatusId = nextStatusId;
		this.duration = duration;
	}

	public Long getStatusId() {
		return statusId;
	}

	public Integer getDuration() {
		return duration;
	}

	public Long getNextStatusId() {
		return nextStatusId;
	}
	
	/**
	 * Null-safe field comparison; a subclass instance can equal a plain StatusChange from this side
	 * only.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof StatusChange) {
				StatusChange o = (StatusChange) obj;
				if (Objects.equals(this.statusId, o.statusId) 
						&& Objects.equals(this.duration, o.duration)
						&& Objects.equals(this.nextStatusId, o.nextStatusId)) {
					result = true;
				}
			}
		}

		return result;
	}
}
