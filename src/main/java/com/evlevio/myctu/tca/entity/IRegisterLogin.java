/*
 * Pairs a user id with a name, set together through the two-argument constructor.
 */
package com.evlevio.myctu.tca.entity;

public class IRegisterLogin{
	String userId;
	String name;

	public IRegisterLogin(String userid,String name)
	{
		this.userId=userid;
		this.name=name;
		
	}
	public IRegisterLogin()
	{
		
	}

}
