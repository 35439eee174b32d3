package com.evlevio.myctu.tca.entity.ctAuth;

/**
 * 获取token返回信息的解析对象
 */
public class ResponseToken {

	// token的有限时间
	public String expiresIn;

	// 当前时间的token
	public String accessToken;

	// 用于刷新token时候使用
	public String refreshToken;

	// 返回信息
	public String msg;

	// 经过解码后的值
	public String result;

}
