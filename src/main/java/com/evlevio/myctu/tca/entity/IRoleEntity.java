/*
 * Role id and name pair, set together by the two-argument constructor or left null by the empty
 * one.
 */
package com.evlevio.myctu.tca.entity;

import java.io.Serializable;

/**
 * Role信息
 * 
 */
public class IRoleEntity implements Serializable, BaseEntity {
	/**
	 * 
	 */
	private static final long serialVersionUID = -219885173757456536L;
	public String role_id;
	public String role_name;

	public IRoleEntity() {

	}

	public IRoleEntity(String role_id, String role_name) {
		this.role_id = role_id;
		this.role_name = role_name;

	}
}
