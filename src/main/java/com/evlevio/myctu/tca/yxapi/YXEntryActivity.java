/*
 * Follows the same flow as the Weixin entry activity for the Yixin SDK. onCreate has the factory
 * from MBShareManager dispatch the launching intent to this handler. onResp toasts the result,
 * shows and clears a pending article id only on success, and always finishes.
 */
package com.evlevio.myctu.tca.yxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evlevio.myctu.tca.share.MBShareManager;
import com.evlevio.myctu.tca.share.MBYixinShareFactory;
import com.evlevio.myctu.tca.utils.ToastUtil;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;

public class YXEntryActivity extends Activity implements IYXAPICallbackEventHandler {
	private MBYixinShareFactory yixinShareFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yixinShareFactory = MBShareManager.getYixinShareFactory(this);
		yixinShareFactory.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Codes are matched as integer literals, so any value other than 0, -2 or -4 falls to the
		// default toast.
		switch (resp.errCode) {
		case 0:// 发送成功
			ToastUtil.make(this, "发送成功");
			if (yixinShareFactory.hasArticalId()) {
				ToastUtil.make(this, "文章ID：" + yixinShareFactory.getArticleId());
				yixinShareFactory.clearArticle();
			}
			break;
		case -2:// 发送取消
			ToastUtil.make(this, "发送取消");
			break;
		case -4:// 发送被拒绝
			ToastUtil.make(this, "发送被拒绝");
			break;
		default:// 发送返回
			ToastUtil.make(this, "发送返回");
			break;
		}
		finish();
	}
}
