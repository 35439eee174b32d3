/*
 * Shows one topic's detail page in a WebView, with a bottom bar of comment, like and collect
 * counters, and reports the final counts back to the screen that opened it. The overrides init,
 * initView and initData split the setup: init reads the topic and circle ids from the intent,
 * initView binds the views and starts loading a page whose URL contains topicid (so init must have
 * run first), and initData wires the bottom buttons and requests the topic detail. The shared
 * state is topicEntity: the async detail reply fills it, the like and collect callbacks change it
 * in place, setData copies it to the counters, and backDataToTopic packs it into the activity
 * result. Share results come back through onReq and onResp once the share factory has handled the
 * intent.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.ToastUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.jaltebex.share.Share;
import com.jaltebex.share.ShareManager;
import com.jaltebex.share.weixin.WeixinShareFactory;

public class CircleSeletionDetailActivityCard extends BaseBlueActivity implements IWXAPIEventHandler {
	MTrainBlueActionBar mActionbar;
	private WebView webview;
	ProgressBar webview_progress;
	CircleApi mCircleApi;
	String topicid;
	String circleId;
	String userid;
	private TextView txt_comment, txt_good, txt_collect;
	/**
	 * Null until the detail reply arrives. The like and collect buttons and backDataToTopic check
	 * for null before using it; the comment button passes it on as it is.
	 */
	ICicleTopicEntity topicEntity;
	MJCircleTopicResponse entityList;
	/**
	 * Passed unchanged to the comment screen; nothing in this class sets it.
	 */
	boolean isComments = false;
	String domain = "http://kc.portal.example";
	String cookies = "";
	WeixinShareFactory weixinShareFactory;
	
	public static final String TAG = "CircleSeletionDetailActivityCard";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_ui_fragment_selectiondetail);
		// The factory gets the launching intent so that share SDK replies carried in it are routed
		// to onReq and onResp on this activity.
		weixinShareFactory = ShareManager.getWeixinShareFactory(this);
		weixinShareFactory.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest one, not the one
		// the activity was first started with.
		setIntent(intent);
		weixinShareFactory.handleIntent(intent, this);
	}

	/**
	 * 退出时先把webview从父布局移除再销毁
	 */
	@Override
	protected void onDestroy() {
		try {
			if (webview != null) {
				ViewGroup parent = (ViewGroup) webview.getParent();
				if (parent != null) {
					parent.removeView(webview);
				}
				webview.removeAllViews();
				webview.destroy();
			}
		} catch (Exception ex) {
			// Any failure while tearing down the WebView is only printed, so super.onDestroy below
			// still runs.
			ex.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void init() {
		topicid = getIntent().getStringExtra("intent_topic_id");
		circleId = getIntent().getStringExtra("intent_circle_id");
		// This instance serves getTopicDetail; the like and collect calls each build their own
		// CircleApi.
		mCircleApi = new CircleApi(context);
	}

	@Override
	public void initData() {
		initBottomClick();
		getTopicDetail();
	}

	@Override
	public void initView() {
		mActionbar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
		webview = (WebView) findViewById(R.id.detailwebview);
		txt_comment = (TextView) findViewById(R.id.txt_comment);
		txt_good = (TextView) findViewById(R.id.txt_good);
		txt_collect = (TextView) findViewById(R.id.txt_collect);
		webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
		setMActionBar();
		initWebView();
	}

	private void initWebView() {
		WebSettings setting = webview.getSettings();
		// The helper's defaults are applied first, so the explicit settings below take precedence
		// over them.
		WebViewHelper.initWebView(webview);
		webview.setInitialScale(39);				// 设置初始缩放
		setting.setJavaScriptEnabled(true);			// 支持js
		setting.setSupportZoom(true);
		/* 开启javascript window.open的支持 */
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setUseWideViewPort(true);			// 支持viewport
		setting.setLoadWithOverviewMode(true); 		//缩放至屏幕的大小
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);	// 不使用缓存
		webview.setWebChromeClient(new WebChromeClient());
		// The progress bar appears when a page starts and is hidden when it finishes or when a
		// navigation is intercepted, so a redirect does not leave it spinning.
		WebViewClient wvc = new MWebViewClient(this) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				webview_progress.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview_progress.setVisibility(View.GONE);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webview_progress.setVisibility(View.GONE);
			}
		};
		webview.setWebViewClient(wvc);
		// The page is chosen only by topicid; the comment, like and collect counters come from the
		// separate detail request, not from this page.
		String url = "http://circle.portal.example/tca/topic/student/to_great_topic_content_page/" + topicid + "/";
		webview.loadUrl(url);
	}

	private void handleUrlCookie(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String CookieStr = cookieManager.getCookie(url);
		MyLogUtil.i("tca", "BrowserActivity CookieStr=" + CookieStr);
		if (TextUtils.isEmpty(CookieStr)) {
			cookieManager.setCookie(url, cookies);
			CookieSyncManager.getInstance().sync();
		} else {
			if (!CookieStr.contains("edu.yale.its.tp.cas.client.filter.receipt")) {
				cookieManager.setCookie(url.startsWith(domain) ? "https://sso.portal.example/cas/login?domain=&service=" + url : url, cookies);
				CookieSyncManager.getInstance().sync(); // 刷新cookie让它立即有效
			}
		}
	}

	@Override
	protected void onPause() {
		if (webview != null) {
			// Pausing the WebView along with the activity; onResume below undoes it after
			// super.onResume.
			webview.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void onClick(View arg0) {

	}

	private void setMActionBar() {
		mActionbar.setTitle("详情");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar back arrow takes the same path as the hardware back key, so both
				// first step back through web history.
				backDataToTopic();
			}
		});
	}

	/**
	 * 分享话题到微信或易信的好友、朋友圈
	 * 
	 * @param share
	 *            分享目标
	 */
	private void shareTopic(Share share) {
		if (topicEntity == null) {
			ToastUtils.show(context, "数据获取失败，请稍后重试");
			return;
		}
		Bitmap bmp = null;
		switch (share) {
		case WX_CIRCLE:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
			weixinShareFactory.shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, true);
			break;
		case WX_FRIEND:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
			weixinShareFactory.shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, false);
			return;

		case YX_CIRCLE:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
			ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, true);
			break;
		case YX_FRIEND:
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
			ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, false);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享到易信
	 * 
	 * @param type
	 *            1好友，其他朋友圈
	 */
	private void share(int type) {
		if (topicEntity == null) {
			ToastUtils.show(context, "数据获取失败，请稍后重试");
			return;
		}
		if (type == 1) {
			Drawable d = getResources().getDrawable(R.drawable.tca_circle_yixin);
			Bitmap bmp = ((BitmapDrawable) d).getBitmap();
			ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, false);
			return;
		}
		Drawable d = getResources().getDrawable(R.drawable.tca_circle_yixin);
		Bitmap bmp = ((BitmapDrawable) d).getBitmap();
		ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), bmp, true);
	}

	private void initBottomClick() {
		txt_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the topic has loaded; the current voted flag decides
				// between liking and cancelling the like.
				if (topicEntity != null) {
					if (!topicEntity.voted) {
						setGoodPress();
					} else {
						setGoodcancel();
					}
				}
			}
		});
		txt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 998 is the one onActivityResult checks to pick up the number of
				// comments added on the comment screen.
				ScreenManager.toCircleCommentsDetailcard(context, topicEntity, circleId, isComments, 998);
			}
		});
		txt_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topicEntity != null) {
					// The collected flag picks the action: not yet collected sends a collect
					// request, otherwise a cancel request.
					if (!topicEntity.collected) {
						collect();
					} else {
						collectcancle();
					}
				}
			}
		});
	}

	/**
	 * 网页能后退时先后退，否则回调信息给上一个页面并关闭
	 */
	private void backDataToTopic() {
		if (webview != null) {
			// Web history takes priority, so pressing back inside the page navigates it back
			// instead of closing the screen.
			if (webview.canGoBack()) {
				webview.goBack();
				return;
			}
		}

		// A result is set only when the topic has loaded. Otherwise the activity finishes without
		// calling setResult, and the caller receives Activity's default canceled result. For
		// example, after one like on a topic with 4 votes, the caller receives voted true and a
		// vote count of 5.
		if (topicEntity != null) {
			Intent intent = new Intent();
			ITopicOperator operator = new ITopicOperator();
			operator.setCollect(topicEntity.collected, topicEntity.collectCount);
			operator.setVote(topicEntity.voted, topicEntity.voteCount);
			operator.setComment(topicEntity.reviewCount);
			operator.setId(topicEntity.topicId);
			intent.putExtra("intent_obj", operator);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	public void obtainNetData(IPageEntity page) {

	}

	public void setAdapterView(IPageEntity page, Object obj) {

	}

	@Override
	public void onBackPressed() {
		backDataToTopic();
	}

	/**
	 * 请求话题详情，获取后设置详情的数据
	 */
	protected void getTopicDetail() {
		// The user id is looked up once and cached by getAndSetUserId, and that same id is sent
		// with every later like and collect request.
		mCircleApi.getTopicDetailAsync(context, getAndSetUserId(), topicid, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				ICicleTopicEntity entity = message.getPayload(ICicleTopicEntity.class);
				// An empty payload leaves the current topic and counters as they are.
				if (entity == null) {
					return;
				}
				topicEntity = entity;
				// The circle id from the intent is replaced by the topic's trainingId, which is
				// then what the comment screen receives.
				circleId = topicEntity.trainingId;
				setData(topicEntity, circleId);
			}

			@Override
			public void onFailure(int result_code, Throwable t) {
				MyLogUtil.e(TAG,"",t);
			}
		});
	}

	public void setData(ICicleTopicEntity topic, String circleid) {
		if (topic != null) {
			try {
				// Each counter shows the bare number, and the selected state of the like and
				// collect views follows the topic's flags. Any exception from the views is printed
				// and ignored.
				txt_comment.setText(topic.reviewCount + "");
				txt_good.setSelected(topic.isVoted());
				txt_good.setText(topic.voteCount + "");
				txt_collect.setText(topic.collectCount + "");
				txt_collect.setSelected(topic.isCollected());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The comment screen returns how many comments were added, and that number is added to the
		// local count. For example, a reviewCount of 5 with commentNums of 2 gives 7, shown as
		// 评论(7). This label has a prefix, unlike setData, which shows only the number.
		if (requestCode == 998 && resultCode == Activity.RESULT_OK) {
			ITopicOperator operator = (ITopicOperator) data.getSerializableExtra("intent_obj");
			topicEntity.reviewCount += operator.commentNums;
			txt_comment.setText("评论(" + topicEntity.reviewCount + ")");
		}
	}

	/* 点赞接口 */
	private void setGoodPress() {
		// The progress dialog is closed in both the success and failure callbacks.
		showProgressDialog("正在赞");
		new CircleApi(context).votePost(context, getAndSetUserId(), topicEntity.topicId, topicEntity.createdTime, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply arg0) {
				closeProgressDialog();
				try {
					// Local state changes only after the server confirms; the count goes up by one
					// and setData redraws the bar.
					topicEntity.voted = true;
					topicEntity.voteCount = topicEntity.voteCount + 1;
					setData(topicEntity, circleId);
					ToastUtil.getMyToast().show(context, "已赞");
				} catch (Exception e) {
					MyLogUtil.e(TAG,"votePost ",e);
				}
			}
			@Override
			public void onFailure(int arg0, Throwable arg1) {
				closeProgressDialog();
				MyLogUtil.e(TAG,"votePost onFailure",arg1);
			}
		});
	}

	/* 取消点赞 */
	private void setGoodcancel() {
		new CircleApi(context).cancelVotePost(context, getAndSetUserId(), topicEntity.topicId, topicEntity.createdTime, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply arg0) {
				try {
					topicEntity.voted = false;
					// The count never goes below zero. A count of 3 becomes 2, and a count of 0
					// stays 0. On failure nothing changes, so the button stays in its liked state.
					if (topicEntity.voteCount <= 0) {
						topicEntity.voteCount = 0;
					} else {
						topicEntity.voteCount = topicEntity.voteCount - 1;
					}
					setData(topicEntity, circleId);
					ToastUtil.getMyToast().show(context, "已取消赞");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				MyLogUtil.d(TAG, "赞失败，网络错误");
			}
		});
	}

	private String getAndSetUserId() {
		// The id is fetched from getUserId_2 on first use. A null or empty cached value is fetched
		// again on the next call.
		if (TextUtils.isEmpty(userid)) {
			userid = getUserId_2();
		}
		return userid;
	}

	private void collect() {
		new CircleApi(context).collectionPost(context, getAndSetUserId(), topicEntity.topicId, topicEntity.createdTime, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply arg0) {
				try {
					// As with likes, the flag and count change only after the server confirms the
					// request.
					topicEntity.collected = true;
					topicEntity.collectCount = topicEntity.collectCount + 1;
					setData(topicEntity, circleId);
					ToastUtil.getMyToast().show(context, "已收藏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				MyLogUtil.d(TAG, "收藏失败，网络错误");
			}
		});
	}

	private void collectcancle() {
		new CircleApi(context).cancelCollectionPost(context, getAndSetUserId(), topicEntity.topicId, topicEntity.createdTime, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply arg0) {
				try {
					topicEntity.collected = false;
					// The collect count is clamped the same way as the vote count: 1 becomes 0,
					// and 0 stays 0.
					if (topicEntity.collectCount <= 0) {
						topicEntity.collectCount = 0;
					} else {
						topicEntity.collectCount = topicEntity.collectCount - 1;
					}
					setData(topicEntity, circleId);
					ToastUtil.getMyToast().show(context, "已取消收藏");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Throwable arg1) {
				MyLogUtil.d(TAG, "收藏失败，网络错误");
			}
		});
	}

	@Override
	public void onReq(BaseReq arg0) {

	}


	@Override
	public void onResp(BaseResp resp) {
		String result = "";
		
		// Maps the share SDK's result code to a toast message. Only success, user cancel and auth
		// denied have their own text; every other code shows the generic 发送返回.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "分享取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		default:
			result = "发送返回";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}
}
