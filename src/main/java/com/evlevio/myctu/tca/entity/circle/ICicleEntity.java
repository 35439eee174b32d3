/*
 * Serializable value holder for a circle, keeping its id, name and an int rid, exposed both as
 * public fields and through getters.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.tca.entity.BaseEntity;

import java.io.Serializable;

/**
 * 圈子实体
 */
public class ICicleEntity implements Serializable, BaseEntity {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public int rid;

	public ICicleEntity() {

	}

	public ICicleEntity(String id, String name, int rid) {
		this.id = id;
		this.name = name;
		this.rid = rid;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getRid() {
		return rid;
	}

}
