package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.entity.train.TrainRoleEntity;
import com.evlevio.myctu.tca.internet.ParserHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The user's own data: profile, role in a class, password and mobile number. The mobile number is
 * confirmed by a code that the open platform sends by SMS.
 */
public class UserApi extends BaseApi {

	public static final String TAG = "UserApi";

	/** The open platform that gives the access token and sends the SMS code. */
	static final String OPEN_PLATFORM_URL = "https://open.training.example";
	static final String TY_TOKEN_URL = OPEN_PLATFORM_URL + "/api/oauth2/token";
	static final String TY_SMS_URL = OPEN_PLATFORM_URL + "/api/sms/trustcode/send";
	/** The app's keys on the open platform; not in the code, so placeholders. */
	static final String TY_APP_ID = "YOUR_TY_APP_ID";
	static final String TY_APP_SECRET = "YOUR_TY_APP_SECRET";

	/**
	 * 根据用户id获取用户信息; the payload is the user.
	 */
	public void getUserinfobyid(Context context, String userid, MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{userid};
		baseHttpService(context, objArr, 60001, "tca.user.getuserinfobyid", callback);
	}

	/**
	 * 获取用户信息 (the circle's user data, the same request as CircleApi's).
	 */
	public void getUserInfoAsync(Context context, String userid, MBMessageReply.MessageCallback callback) {
		getUserInfoAsync(context, userid, null, callback);
	}

	/**
	 * 获取用户在培训班中的信息; trainingid may be null.
	 */
	public void getUserInfoAsync(Context context, String userid, String trainingid,
			MBMessageReply.MessageCallback callback) {
		new CircleApi(context).getUserInfoAsync(context, userid, trainingid, callback);
	}

	/**
	 * 获取圈子用户信息
	 */
	public void getCircleUserInfoAsync(Context context, String userid, String trainingid,
			MBMessageReply.MessageCallback callback) {
		getUserInfoAsync(context, userid, trainingid, callback);
	}

	/**
	 * 修改用户信息: user holds userId and the fields that change.
	 */
	public void circleclupdateUserInfoAsync(Context context, JSONObject user, MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{user};
		baseHttpService(context, objArr, 60001, "tca.v2.user.update", callback);
	}

	/**
	 * 修改学员在培训班中的角色; the payload is a Boolean.
	 */
	public void updateUserRole(Context context, String userid, TrainRoleEntity role,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{userid, ParserHelper.objConvertToMJObJ(role)};
		baseHttpService(context, objArr, 60001, "tca.user.updaterole", callback);
	}

	/**
	 * 修改密码
	 */
	public void updatePassword(Context context, String userid, String password,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{userid, password};
		baseHttpService(context, objArr, 60001, "tca.user.updatepassword", callback);
	}

	/**
	 * 校验短信验证码: identifier names the code that was sent; the payload is a Boolean, and a
	 * wrong code may also fail with 96100.
	 */
	public void validationMobileCode(Context context, String identifier, String code,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{identifier, code};
		baseHttpService(context, objArr, 60001, "tca.user.validationmobilecode", callback);
	}

	/**
	 * 更新手机号第一步: releases the old number.
	 */
	public void updateMobileBeforeClean(Context context, String userid, String oldMobile, String type,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{userid, oldMobile, type};
		baseHttpService(context, objArr, 60001, "tca.user.cleanmobile", callback);
	}

	/**
	 * 更新手机号第二步: sets the new number; the payload is a Boolean.
	 */
	public void updateMobile(Context context, String userid, String type, String mobile, String password,
			MBMessageReply.MessageCallback callback) {
		Object[] objArr = new Object[]{userid, type, mobile, password};
		baseHttpService(context, objArr, 60001, "tca.user.updatemobile", callback);
	}

	/**
	 * 获取天翼开放平台的access_token; the reply is JSON with access_token.
	 */
	public void getTYToken(Context context, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("grant_type", "client_credentials");
		params.put("app_id", TY_APP_ID);
		params.put("app_secret", TY_APP_SECRET);
		baseHttpService(context, TY_TOKEN_URL, params, handler);
	}

	/**
	 * 下发短信验证码 to phone; blocks, so not on the main thread. Returns the reply, JSON with the
	 * code's identifier, or null when the platform refused.
	 */
	public String getTrustCodeAndSendSms(String accessToken, String phone, String url) throws IOException {
		String request = TY_SMS_URL + "?app_id=" + URLEncoder.encode(TY_APP_ID, "UTF-8")
				+ "&access_token=" + URLEncoder.encode(accessToken, "UTF-8")
				+ "&phone=" + URLEncoder.encode(phone, "UTF-8")
				+ "&url=" + URLEncoder.encode(url == null ? "" : url, "UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
