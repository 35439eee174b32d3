package com.evlevio.myctu.tca.adapter.thirdLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GWZS key: the user name with its domain and private key, the key text, and the key time
 * (yyyyMMddHHmmss). A new model holds the current time; setExpired moves it that many seconds
 * ahead, which makes it the time after which a key made from it is refused.
 */
public class Gwzs {
	private static final String TIME_FORMAT = "yyyyMMddHHmmss";

	private String domain;
	private String privateKey;
	private String username;
	private String gwzsKey;
	private String makeTime;

	public Gwzs() {
		makeTime = formatTime(System.currentTimeMillis());
	}

	private static String formatTime(long millis) {
		return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date(millis));
	}

	/**
	 * @param expired 有效时长（秒）
	 */
	public void setExpired(int expired) {
		makeTime = formatTime(System.currentTimeMillis() + expired * 1000L);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getGwzsKey() {
		return gwzsKey;
	}

	public void setGwzsKey(String gwzsKey) {
		this.gwzsKey = gwzsKey;
	}

	public String getMakeTime() {
		return makeTime;
	}

	public void setMakeTime(String makeTime) {
		this.makeTime = makeTime;
	}
}
