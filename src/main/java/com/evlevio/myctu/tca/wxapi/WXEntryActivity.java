/*
 * Handles the share SDK's result intent. onCreate gets the Weixin share factory from
 * MBShareManager and has it dispatch the launching intent to this activity as handler, so the
 * result arrives in onResp. onResp shows a toast for the result code, shows and clears any pending
 * article id only on success, and then finishes.
 */
package com.evlevio.myctu.tca.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evlevio.myctu.tca.share.MBShareManager;
import com.evlevio.myctu.tca.share.MBWeixinShareFactory;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private MBWeixinShareFactory weixinShareFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weixinShareFactory = MBShareManager.getWeixinShareFactory(this);
		weixinShareFactory.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:// 发送成功
			ToastUtil.make(this, "发送成功");
			if (weixinShareFactory.hasArticalId()) {
				ToastUtil.make(this, "文章ID：" + weixinShareFactory.getArticleId());
				// The id is cleared after it is shown so that the factory no longer reports it on
				// a later result.
				weixinShareFactory.clearArticle();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:// 发送取消
			ToastUtil.make(this, "发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:// 发送被拒绝
			ToastUtil.make(this, "发送被拒绝");
			break;
		default:// 发送返回
			ToastUtil.make(this, "发送返回");
			break;
		}
		// Every branch, including the default for unknown codes, reaches this call, so the
		// activity closes whatever result arrives.
		finish();
	}
}
