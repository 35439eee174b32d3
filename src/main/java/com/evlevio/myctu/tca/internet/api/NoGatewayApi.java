/*
 * Sends two requests directly to fixed HTTP URLs: a GET that fetches certificate data for a
 * passport, and a multipart POST that uploads a user's avatar image. The GET first checks that a
 * network is available and otherwise reports error code 10102 to the callback, if one was passed.
 * The upload makes no such check.
 */
package com.evlevio.myctu.tca.internet.api;

import android.content.Context;

import com.evlevio.myctu.mobilebase.sdk.api.MBHttpClient;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpGetRequest;
import com.evlevio.myctu.mobilebase.sdk.api.MBHttpRequestFactory;
import com.evlevio.myctu.mobilebase.sdk.message.AMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 不经过网关的接口
 */
public class NoGatewayApi {

	public static final String TAG = NoGatewayApi.class.getSimpleName();

	/**
	 * 根据PASSPORT获取信息证书
	 * 
	 * @param context
	 * @param passport
	 * @param callback
	 */
	public static void getCetificateByPassport(Context context, String passport, MBMessageReply.MessageCallback callback) {
		if (ActivityUtil.isHasAvaliable(context)) {
			MBHttpRequestFactory httpFactory = MBHttpRequestFactory.getHttpFactory(context);

			// The passport is inserted into the path without encoding; "abc" gives
			// ".../passportgrab/abc/".
			String url = String.format("http://circle.service.example/tca/operation/user/passportgrab/%s/", passport);

			MBLogUtil.d(TAG, "url:" + url);
			MBHttpGetRequest request = httpFactory.createHttpGetRequest(url, null);
			// 30 * 1000 ms gives a 30-second timeout.
			request.setHttpTimeout(30 * 1000);
			request.invokeAsync(callback);
		} else if (callback != null) {
			// 网络不可用
			callback.onFailure(10102, new Exception());
		}
	}

	/**
	 * 上传用户头像
	 *
	 * @param context 上下文
	 * @param userid 用户ID
	 * @param path 图片路径
	 * @param callback 回调
	 */
	public static void updateUserIcon(Context context, String userid, final String path, AMessageCallback callback) {
		RequestParams params = new RequestParams();
		params.put("uid", userid);
		File picFile = new File(path);
		// If the file is missing, the exception is only logged and the POST is still sent, with
		// uid but no pic part.
		try {
			params.put("pic", picFile);
		} catch (FileNotFoundException e) {
			MBLogUtil.e(TAG, "", e);
		}

		String uploadurl = "http://home.service.example/api/blog/api_update_avatar.php";
		MBLogUtil.d(TAG, "上传服务返回的参数uploadurl：" + uploadurl);
		MBHttpClient.setClientTimeOut(30 * 1000);

		MBHttpClient.post(uploadurl, params, callback);
	}

}
