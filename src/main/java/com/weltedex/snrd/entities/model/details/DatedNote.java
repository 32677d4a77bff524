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
	 * Also compares the OrderedRef fields; hashCode is not overridden to match, so hash-based
	 * collections may miss equal notes.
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

	public String getCode() {
		return code;
	}

	public boolean isActive() {
		return active;
	}
}
