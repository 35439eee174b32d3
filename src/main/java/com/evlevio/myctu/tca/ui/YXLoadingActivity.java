/*
 * Opens content from a link passed in the intent data. init splits the URI on "/" and takes its
 * last four segments as name, circle id, topic id and topic type. initData reads those fields, so
 * it needs init to have run first. It sends logged-out users to the welcome screen, sends
 * "articleselect" links to the subscription article page and passes all other links to a
 * circle-join request, whose reply picks the screen to open.
 */
package com.evlevio.myctu.tca.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityLogin;
import com.evlevio.myctu.tca.ui.base.BaseAllActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.ui.subscription.SubscriptionArticleDetailActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.inmovation.tools.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class YXLoadingActivity extends BaseActivityLogin {

	public static final String TAG = "YXLoadingActivity";
	ImageView img_loading;
	Uri uri;
	String circleId;
	String circleName;
	String topicId;
	String topicType;
	private static final String DEFAULT_CIRCLENAME = "未知";
	private static final int LENGTH_URI = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求权限：访问外部存储卡
		checkPermission(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new BaseAllActivity.ICheckPermissions() {
			@Override
			public void callback(boolean isHandle, boolean isAllGet) {
			}
		});
	}

	@Override
	public void init() {
		PreferenceHelper.saveScreenWidth(this);
		try {
			Intent intent = getIntent();
			uri = intent.getData();
			// 接受从浏览器中的跳出来的URL，获取圈子名称
			if (null != uri) {
				String strUri = uri.toString();
				String[] str_array = strUri.split("/");
				int len = str_array.length;
				// 直接从浏览器上打进来的跳转路径
				MBLogUtil.d(TAG, "从浏览器url：" + uri + "len:" + len);
				// With fewer segments, len is forced to 6 and the name falls back to the default,
				// so indexes 4, 3 and 2 are read; a URI with fewer than five segments throws at
				// index 4 and is caught below.
				if (len < LENGTH_URI) {
					MBLogUtil.d(TAG, "从浏览器uri得圈子名称：圈子名称不存在");
					len = LENGTH_URI;
					circleName = DEFAULT_CIRCLENAME;
				} else {
					circleName = str_array[len - 1];
				}
				circleId = str_array[len - 2];
				topicId = str_array[len - 3];
				topicType = str_array[len - 4];
				MBLogUtil.d(TAG, "从浏览器跳转打开的路径：" + circleId + " id " + topicId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		img_loading = (ImageView) findViewById(R.id.loading);
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		if (!ActivityUtil.isHasAvaliable(this)) {
			return;
		}
		// 从浏览器中解析到数据
		if (null != uri) {

			//检测是否已经登录了综支
			if (!MyctuAccountManager.getInstance(this).isLogin()) {//未登录
				ScreenManager.getInstance().toWelcomeUI(this);
				finish();
				return;
			}
			// For article links, the circle fields are reused: circleName and circleId become the
			// subscription name and id, and topicId becomes the article id.
			if("articleselect".equals(topicType))
			{
				joinSubscribe();
				return;
			}

			joinCircle(topicId, circleId, circleName);
		}
	}

	/**
	 * Opens the article detail screen with the article and subscription ids and then closes this
	 * screen.
	 */
	private void joinSubscribe() {
		String subscribeName = circleName;
		String subscribeId = circleId;
		String articleId = topicId;
		try {
			subscribeName = URLDecoder.decode(subscribeName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(subscribeName)) {
			subscribeName = DEFAULT_CIRCLENAME;
		}

		Intent intent = new Intent(context, SubscriptionArticleDetailActivity.class);
		intent.putExtra("intent_subscribe_article_id", articleId);
		intent.putExtra("intent_subscribe_id", subscribeId);
		context.startActivity(intent);

		finish();

	}

	@Override
	public void onClick(View v) {

	}

	protected void joinCircle(String topicId, String circleId, String circleName) {
		try {
			// Decoding turns "+" into a space and throws IllegalArgumentException on a malformed
			// "%" escape; either error is only printed and the raw name is kept.
			circleName = URLDecoder.decode(circleName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(circleName)) {
			circleName = DEFAULT_CIRCLENAME;
		}
		

		// Built before the request so that both reply branches open the same target.
		final ICircleAdOptration optration = parseFromTopicType(topicId, circleId, circleName,
				topicType);

		// 加入圈子成功后直接进入

		new CircleApi(context).joinCircleByValidateQRCode(context, getUserId_2(), circleId,
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						optration.startIntent(context);
						finish();
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						super.onFailure(result_code, t);
						closeProgressDialog();

						// Code 96112 opens the add-circle screen for this target, codes 96114 and
						// 96115 open the target directly, and any other code opens nothing; every
						// failure then closes this screen.
						switch (result_code) {
						case 96112: {
							// 进入加入圈子页面
							Intent intent = ScreenManager.getInstance().toAddCircleIntent(context, optration);
							startActivity(intent);

						}
							break;
						case 96114:
						case 96115:
							// 直接打开目标页面
							optration.startIntent(context);
							break;
						default:
							break;
						}

						finish();
					}

				});
	}

	// 根据话题类型确定打开方式：topicselect -> 4，topiccommon -> 3，其他 -> 1
	private ICircleAdOptration parseFromTopicType(String topicId, String circleId, String circleName,
			String topicType) {
		int optrationType;
		if (StringUtil.equals(topicType, "topicselect")) {
			optrationType = 4;
		} else if (StringUtil.equals(topicType, "topiccommon")) {
			optrationType = 3;
		} else {
			optrationType = 1;
		}
		ICircleAdOptration optration = new ICircleAdOptration(circleId, circleName, optrationType);
		optration.setTopicId(topicId);
		return optration;
	}

	/**
	 * The current account id, sent as the user id in the join request.
	 */
	protected String getUserId_2() {
		return MyctuAccountManager.getInstance(this).getCurrentAccountId();
	}

}
