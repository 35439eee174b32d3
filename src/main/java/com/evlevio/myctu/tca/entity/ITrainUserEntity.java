/*
 * Plain serializable roster member: user id, role, displayed post name, real name, organization,
 * contact details, intro, integer gender and icon url, with no behaviour of its own.
 */
package com.evlevio.myctu.tca.entity;

import java.io.Serializable;

/***
 * 班级,个人成员实体
 */
public class ITrainUserEntity  implements Serializable,BaseEntity{
	
	private static final long serialVersionUID = -2249867726518035453L;

	public String user_id;
	
	public IRoleEntity role;
	//角色显示的名称
	public String post_name;
	//用户真实姓名
	public String name;
	public String organization_name;
	//电子邮箱
	public String email;
	//手机
	public String phone;
	//移动
	public String mobile;
	
	public String intro;
	
	public int gender;
	
	public String icon_url;
}
