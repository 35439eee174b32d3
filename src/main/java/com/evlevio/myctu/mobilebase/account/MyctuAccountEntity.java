package com.evlevio.myctu.mobilebase.account;

/**
 * The signed-in account: id and display name from the sign-in cookies, and the credentials used.
 */
public class MyctuAccountEntity {
	public String accountId;
	public String accountName;
	public String username;
	public String password;
}
