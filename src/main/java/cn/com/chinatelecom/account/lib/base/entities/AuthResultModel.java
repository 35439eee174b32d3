package cn.com.chinatelecom.account.lib.base.entities;

/**
 * Result of a sign-in with the carrier account. Every public field is sent, as name=value, in the
 * signed request of the password-free web sign-in, and the whole model is kept as JSON.
 */
public class AuthResultModel {

	/** 结果码 */
	public int result;
	/** 结果描述 */
	public String msg;
	public String openId;
	public String accessToken;
}
