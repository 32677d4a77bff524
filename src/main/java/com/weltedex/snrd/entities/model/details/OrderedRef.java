package com.weltedex.snrd.entities.model.details;

import java.util.Objects;

/**
 * Типы сущностей, имеющие привязку к владельцу и упорядоченные в этой привязке
 */
public class OrderedRef {
	private Long ownerId;
	private Integer position;
	private final Long parentId;

	/**
	 * The ordinal number is stored as position; any argument may be null.
	 */
	public OrderedRef(Long ownerId, Long parentId, Integer ordinalNumber) {
		this.ownerId = ownerId;
		this.parentId = parentId;
		this.position = ordinalNumber;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public Integer getPosition() {
		return position;
	}

	public Long getParentId() {
		return parentId;
	}
	
	/**
	 * Null-safe field comparison; a subclass instance can equal a plain OrderedRef from this side
	 * only.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof OrderedRef) {
				OrderedRef o = (OrderedRef) obj;
				if (Objects.equals(this.ownerId, o.ownerId) 
						&& Objects.equals(this.position, o.position)
						&& Objects.equals(this.parentId, o.parentId)) {
					result = true;
				}
			}
		}

		return result;
	}
}
