package com.evlevio.myctu.tca;

/**
 * Reply codes the screens compare against, kept as text.
 */
public class Config {

	/** 验证码错误 (the same code the mobile-code check treats as a wrong code) */
	public static final String VERIFICATIONCODERRROR = "96100";
}
