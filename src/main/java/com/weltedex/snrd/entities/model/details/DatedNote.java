package com.weltedex.snrd.entities.model.details;

import java.util.Calendar;
import java.util.Objects;

/**
 * Ordered note with a label, an active flag, a code and a date; the constructor's type argument
 * becomes code.
 */
public class DatedNote extends OrderedRef {
	private String label;
	private boolean active;
	private final String code;
	private final Calendar date;

	public DatedNote(Long humanId, String label, boolean isActive, Integer ordinalNumber, Long parentHumanId,
			String type, Calendar date) {
		super(humanId, parentHumanId, ordinalNumber);
		this.label = label;
		this.active = isActive;
		this.code = type;
		this.date = date;
	}

	public String getLabel() {
		return label;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * Also compares the OrderedRef fields; hashCode hashes the same fields.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof DatedNote) {
				DatedNote o = (DatedNote) obj;
				if (super.equals(obj) 
						&& Objects.equals(this.label, o.label)
						&& Objects.equals(this.active, o.active)
						&& Objects.equals(this.code, o.code)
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
		return Objects.hash(getOwnerId(), getPosition(), getParentId(), label, active, code, date);
	}

	public String getCode() {
		return code;
	}

	public boolean isActive() {
		return active;
	}
}
