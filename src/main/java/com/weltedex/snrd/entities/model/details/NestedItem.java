package com.weltedex.snrd.entities.model.details;

import com.weltedex.snrd.entities.model.Entity;

/**
 * Сущность с иерархией потомков
 */
public class NestedItem extends Entity<Long>{
	
	private String title;
	private int level;
	private boolean hidden;

	
	/**
	 * Leaves title, rank and parent null and level zero.
	 */
	public NestedItem(Long id) {
		super(id);
	}

	private Integer rank;
	private NestedItem parent;


	public void setParent(NestedItem parent) {
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}

	public NestedItem getParent() {
		return parent;
	}

	public Integer getRank() {
		return rank;
	}

	public boolean isHidden() {
		return hidden;
	}

	/**
	 * Parent is stored as given; nothing checks for cycles or matches level against depth.
	 */
	public NestedItem(Long id, String title, int level, boolean hidden, Integer rank, NestedItem parent) {
		this(id);

		this.title = title;
		this.level = level;
		this.hidden = hidden;
		this.rank = rank;
		this.parent = parent;
	}


}
