/*
 * Serializable holder for a training contact's department, name, mobile, office phone and email,
 * read through public fields.
 */
package com.evlevio.myctu.tca.entity.train;

import java.io.Serializable;

public class TrainContactEntity implements Serializable{

	private static final long serialVersionUID = 1L;//姓名-手机号-办公电话-邮箱
	
	public String dept;
	
	public String mobile;
	
	public String name;
	
	public String email;
	
	public String phone;
	
}
