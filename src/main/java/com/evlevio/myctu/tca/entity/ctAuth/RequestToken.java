/*
 * Holds the four values of a refresh-token request and renders them two ways: as a key/value map
 * from getPrams and as a query-style string from toString.
 */
package com.evlevio.myctu.tca.entity.ctAuth;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取token的封装器
 */
public class RequestToken {

	public String clientId = "YOUR_CLIENT_ID";
	public String refreshToken;// 用于刷新令牌，
	public String grantType = "refresh_token";
	public String format = "json";

	public RequestToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public Map<String, String> getPrams() {
		Map<String, String> params = new HashMap<String, String>();

		params.put("clientId", clientId);
		params.put("refreshToken", refreshToken);
		params.put("grantType", grantType);
		params.put("format", format);
		return params;
	}

	@Override
	public String toString() {
		// Uses the same four values as getPrams, joined as key=value pairs separated by '&', with
		// refreshToken first.
		return "refreshToken=" + refreshToken + "&clientId=" + clientId + "&grantType="
				+ grantType + "&format=" + format;
	}

}
