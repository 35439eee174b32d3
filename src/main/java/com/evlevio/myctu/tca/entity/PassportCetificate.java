/*
 * Holds login credentials. The password is produced on first request by Blowfish hex decryption of
 * originalPwd together with the domain, and is then cached.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.code.BlowfishEncryptor;

public class PassportCetificate {
	String passport;
	String loginName;
	String originalPwd;
	String password;
	String domain;

	public String getDomain() {
		return this.domain;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getOriginalPwd() {
		return originalPwd;
	}

	public void setOriginalPwd(String originalPwd) {
		this.originalPwd = originalPwd;
	}

	public String getPassword() {
		// Decryption runs only while password is null. If it throws, the trace is printed,
		// password stays null and the next call tries again.
		if (this.password == null) {
			BlowfishEncryptor decryptor = new BlowfishEncryptor();
			try {
				this.password = decryptor.decryptHex(getDomain(), this.originalPwd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return password;
	}

	@Override
	public String toString() {
		return "Passport [passport=" + passport + ", loginName=" + loginName + ", originalPwd="
				+ originalPwd + ", password=" + password + "]";
	}

}
