/*
 * Serializable holder for a circle's topic category: circle id, category id, name and icon. Each
 * constructor fills a different subset of these fields.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.tca.entity.BaseEntity;

import java.io.Serializable;

/**
 * A topic category (forum) of a circle. An entity without a categoryId stands for all
 * categories.
 */
public class ICategoryEntity implements Serializable, BaseEntity {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String circleId;
	public String categoryId;
	public String categoryName;
	public String categoryIcon;

	public ICategoryEntity() {
	}

	public ICategoryEntity(String categoryId, String categoryName) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
	}

	/**
	 * Note the argument order: the name comes before categoryId here, unlike in the two-argument
	 * constructor.
	 */
	public ICategoryEntity(String circleId, String categoryName, String categoryId) {
		this.circleId = circleId;
		this.categoryName = categoryName;
		this.categoryId = categoryId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}
}
