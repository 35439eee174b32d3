/*
 * Shows one subscription article and lets the user vote on it, collect it and reply to it. The
 * article id and subscribe id come from the launch intent. getArticleDetail fetches the article
 * through SubscriptionApi and stores it in articleEntity. setArticleView and initShowView then
 * fill the header, the WebView and the counters. Each vote, collect or reply request shows a
 * progress dialog, waits for its callback, changes articleEntity on success and redraws from it. A
 * static handler and the list adapter's static handler pass reply and vote changes between
 * screens, and the Weixin share factory reports share results back through onResp.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_history_article_list_Adapter;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.helper.WebViewHelper;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.base.BaseBlueActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.web.BaseWebViewHelper;
import com.evlevio.myctu.tca.web.MWebViewClient;
import com.evlevio.myctu.tca.web.ShareJsInterface;
import com.evlevio.myctu.tca.web.WebViewShareHelper;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ViewHolder.InputMsgWithSmileViewHolder;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.jaltebex.share.ShareManager;
import com.jaltebex.share.weixin.WeixinShareFactory;

/**
 * 订阅文章详情
 */
public class SubscriptionArticleDetailActivity extends BaseBlueActivity implements IWXAPIEventHandler,NoDataShowView.OnReloadListener {
    public final static String TAG = "SubscriptionArticleDetailActivity";
    MTrainBlueActionBar mActionbar;
    /**
     * Read from the intent extras in init. articleId goes into every API call and every message
     * posted to the list adapter; subscribeId is passed on to the reply list and to the publisher
     * page.
     */
    public String articleId,subscribeId;//由前一个交互界面传过来的文章ID(必须有这个）
    private TextView titleTv, timeTv, subscribeNameTv;
    private WebView webview;
    private BaseWebViewHelper baseWebViewHelper;

    /**
     * Stays null until get_article_by_id succeeds. The click listeners, the handler,
     * onPageFinished and the API callbacks all read or change this object, and initShowView
     * redraws the counters from it.
     */
    private SubscriptionArticleEntity articleEntity;
    /**
     * Static, so it refers to whichever instance ran onCreate last. It is created in onCreate and
     * set back to null in onDestroy.
     */
    public static Handler handler;
    private InputMsgWithSmileViewHolder inputViewHolder;
    private TextView tv_voteNum, tv_clickAmount;
    private ViewGroup ll_bottom;
    private ImageView article_collect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.activity_subscription_article_detail);
        // The factory gets the launch intent with this activity as the event handler, so Weixin
        // results arrive in onReq or onResp.
        weixinShareFactory = ShareManager.getWeixinShareFactory(this);
        weixinShareFactory.handleIntent(getIntent(), this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MBLogUtil.d(TAG, "handle");
                // The message content is ignored: any message adds one reply, so a count of 4
                // shows as 5.
                articleEntity.setReviewCount(articleEntity.getReviewCount() + 1) ;
                inputViewHolder.msgShow.setText(String.valueOf(articleEntity.getReviewCount()));
            }
        };
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that later getIntent calls see the new intent, not the one the
        // activity was launched with.
        setIntent(intent);
        weixinShareFactory.handleIntent(intent, this);
    }


    /**
     * Assigned in onCreate and used again in onNewIntent for every new intent.
     */
    WeixinShareFactory weixinShareFactory;
    @Override
    public void init() {
        // getStringExtra returns null when an extra is missing, and that null is then passed on to
        // the API calls.
        articleId = this.getIntent().getStringExtra("intent_subscribe_article_id");
        subscribeId = this.getIntent().getStringExtra("intent_subscribe_id");
        tv_clickAmount = (TextView) findViewById(R.id.tv_clickAmount);
        tv_voteNum = (TextView) findViewById(R.id.circle_new_comment_txt_good);
        ll_bottom = (ViewGroup) findViewById(R.id.ll_bottom);
        // The holder is built from the bottom bar. It must exist before init, before
        // inputMessageHandle and before the click listeners below, because they all use its views.
        inputViewHolder = InputMsgWithSmileViewHolder.initView(ll_bottom, true);
        article_collect = (ImageView) findViewById(R.id.article_collect);


        inputViewHolder.init();


        tv_voteNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current voted flag picks vote or cancel, so each tap toggles the state. The
                // article's postDate is passed as the time argument.
                if (!articleEntity.getVoted()) {
                    voted(articleId, articleEntity.postDate);
                } else {
                    votedcancle(articleId, articleEntity.postDate);
                }
            }
        });

        article_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This works like the vote toggle: the collected flag picks collect or cancel, and
                // postDate is passed along as the time.
                if (!articleEntity.getCollected()) {
                    collect(articleId, articleEntity.postDate);
                } else {
                    collectcancle(articleId, articleEntity.postDate);
                }
            }
        });
        inputMessageHandle();


    }

    @Override
    public void initView() {
        mActionbar = (MTrainBlueActionBar) findViewById(R.id.subscription_article_detail_actionbar);
        titleTv = (TextView) findViewById(R.id.subscription_article_detail_titleTv);
        timeTv = (TextView) findViewById(R.id.subscription_article_detail_timeTv);
        subscribeNameTv = (TextView) findViewById(R.id.subscription_article_detail_subscribeNameTv);
        // Passes this activity itself as the listener; onClick at the end of the class handles it
        // by checking the view id.
        subscribeNameTv.setOnClickListener(this);
        findViewById(R.id.emptyView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputViewHolder.editClearFocus();
            }
        });
        // Returning false leaves the touch unconsumed, so child views still get it. Only
        // ACTION_DOWN moves focus away from the input bar.
        mBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //用户手指放到屏幕上   用户想往主界面移动   隐藏底部界面
                        inputViewHolder.handleOtherFocus();
                        break;
                }
                return false;
            }
        });
        setMActionBar();
        setOnReloadListener(this);
        // initWebView sets webview, shareJsInterface, shareHelper and baseWebViewHelper. The
        // lifecycle methods, onBackPressed and getArticleDetail rely on these fields.
        initWebView();
    }

    /**
     * Overload that always shows the same "processing" text before a request.
     */
    public void showProgressDialog() {
        super.showProgressDialog("处理中...");
    }


    /**
     * 处理输入消息
     */
    private void inputMessageHandle() {

        // Tapping the reply count opens the reply list and passes the article entity along with
        // both ids.
        inputViewHolder.msgShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.toSubscribeArticleReplyList(SubscriptionArticleDetailActivity.this, articleId, subscribeId,articleEntity);
            }
        });
        inputViewHolder.msgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String body = inputViewHolder.input_editText.getText().toString();
                // An empty body only shows a toast and no request is sent.
                if (StringUtil.isEmpty(body)) {
                    ToastUtil.make(context, "消息不能为空！");
                } else {
                    showProgressDialog();
                    // On success the input is cleared, the review count goes up by one and
                    // initShowView redraws every counter. A reply that is not a success only shows
                    // a toast. On a network failure the dialog is closed and a message is logged.
                    SubscriptionApi.sendReply(getApplicationContext(), getUserId_2(), articleId, body, new MBMessageReply.MessageCallback() {
                        @Override
                        public void onMessage(MBMessageReply message) {
                            closeProgressDialog();
                            if (MBMessageReply.isSuccess(message)) {
                                try {
                                    ToastUtil.make(context, "发送成功");
                                    inputViewHolder.input_editText.setText("");
                                    inputViewHolder.input_editText.clearFocus();
                                    articleEntity.setReviewCount(articleEntity.getReviewCount() + 1);
                                    //更新界面
                                    initShowView(articleEntity);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception while updating the views is routed to onFailure
                                    // with code 11, which closes the dialog a second time and logs
                                    // the failure.
                                    onFailure(11, e);
                                }
                            } else {
                                ToastUtil.make(context, "发送失败");
                            }
                        }

                        @Override
                        public void onFailure(int code, Throwable throwable) {
                            closeProgressDialog();
                            LogUtil.d(TAG, "评论回复失败");
                        }
                    });
                }
            }
        });
        // 设置表情选择器监听
        inputViewHolder.setSmileChangeListener(new InputMsgWithSmileViewHolder.OnSmileChangeListener() {

            @Override
            public void onChangeListener(boolean popShow) {
                // The collect icon is hidden while the smiley popup is open and shown again when
                // it closes.
                if (popShow) {
                    article_collect.setVisibility(View.GONE);
                } else {
                    article_collect.setVisibility(View.VISIBLE);
                }
            }
        });
    }




    /**
     * 收藏
     */
    private void collect(String articleId, long time) {
        showProgressDialog();
        // The server signals success by a payload of 1. A success reply with any other payload
        // shows the failure toast. A reply that is not a success closes the dialog and shows
        // nothing.
        SubscriptionApi.subscribe_collectionPost(context, getUserId_2(), articleId, time, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                closeProgressDialog();
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        // Prefixing "" turns any payload into a string: an Integer 1 becomes "1"
                        // and passes, while a null payload becomes "null" and fails.
                        if (("" + message.getPayload()).equals("1")) {
                            articleEntity.setCollected(true);
                            article_collect.setImageResource(R.drawable.ic_article_collected);
                            ToastUtil.getMyToast().show(context, "收藏成功");
                        } else {
                            ToastUtil.getMyToast().show(context, "收藏失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(11, e);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                closeProgressDialog();
                LogUtil.d(TAG, "收藏失败，网络错误");
            }
        });


    }

    /**
     * 取消收藏
     */
    private void collectcancle(String articleId, long time) {
        showProgressDialog();
        SubscriptionApi.subscribe_cancelCollectionPost(context, getUserId_2(), articleId, time, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                closeProgressDialog();
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        // The same "1" payload check as in collect; only then is the collected
                        // flag cleared and the icon reset.
                        if (("" + message.getPayload()).equals("1")) {
                            articleEntity.setCollected(false);
                            article_collect.setImageResource(R.drawable.ic_article_uncollect);
                            ToastUtil.getMyToast().show(context, "取消收藏成功");
                        } else {
                            ToastUtil.getMyToast().show(context, "取消收藏失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(11, e);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                closeProgressDialog();
                LogUtil.d(TAG, "取消收藏失败，网络错误");
            }
        });


    }

    /**
     * 点赞
     */
    public void voted(String articleId, long time) {

        showProgressDialog();
        SubscriptionApi.subscribe_votePost(context, getUserId_2(), articleId, time, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                closeProgressDialog();

                if (MBMessageReply.isSuccess(message)) {
                    try {
                        if (("" + message.getPayload()).equals("1")) {
                            // goVote changes the entity first, then the view reads the flag and
                            // count back from it, so the text always matches the entity.
                            articleEntity.goVote();
                            tv_voteNum.setSelected(articleEntity.getVoted());
                            tv_voteNum.setText(String.valueOf(articleEntity.getVoteCount()));
                            ToastUtil.getMyToast().show(context, "已赞");
                            // Tells the history list that this article was voted on, so the list
                            // can update its own row.
                            voteOptRelation(true);

                        } else {
                            ToastUtil.getMyToast().show(context, "点赞失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(11, e);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                closeProgressDialog();
                LogUtil.d(TAG, "赞失败，网络错误");
            }
        });
    }

    /**
     * 取消点赞
     */
    public void votedcancle(String articleId, long time) {

        showProgressDialog();
        SubscriptionApi.subscribe_cancelVotePost(context, getUserId_2(), articleId, time, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                closeProgressDialog();
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        if (("" + message.getPayload()).equals("1")) {
                            // voteCancel changes the entity first, and the selected state and
                            // count are then read back from it.
                            articleEntity.voteCancel();
                            tv_voteNum.setSelected(articleEntity.getVoted());
                            tv_voteNum.setText(String.valueOf(articleEntity.getVoteCount()));
                            ToastUtil.getMyToast().show(context, "已取消赞");
                            voteOptRelation(false);
                        } else {
                            ToastUtil.getMyToast().show(context, "取消赞失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(11, e);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
                closeProgressDialog();
                LogUtil.d(TAG, "赞失败，网络错误");
            }
        });
    }



    /**
     * Posts articleId to the adapter's static handler with voteTag or voteCancelTag. When that
     * list has no handler, nothing is sent.
     */
    private void voteOptRelation(boolean isAdd) {
        if(Subscription_history_article_list_Adapter.handler!=null){
            MBLogUtil.d(TAG, "voteOptRelation -isAdd:" + isAdd);
            if(isAdd){
                Message message = Message.obtain() ;
                message.obj = articleId ;
                message.what = Subscription_history_article_list_Adapter.voteTag;
                Subscription_history_article_list_Adapter.handler.sendMessage(message);
            } else {
                Message message = Message.obtain() ;
                message.obj = articleId ;
                message.what = Subscription_history_article_list_Adapter.voteCancelTag;
                Subscription_history_article_list_Adapter.handler.sendMessage(message);
            }
        }
    }

    private WebViewShareHelper shareHelper;
    private ShareJsInterface shareJsInterface;//提供js分享功能

    /**
     * 注册web页面使用的js分享接口
     */
    private void initShareWebView() {
        // shareJsInterface and shareHelper are created only once. baseWebViewHelper is replaced on
        // every call, and the interface is then exposed to page scripts under the name "codeboy".
        if (shareJsInterface == null) {
            shareJsInterface = new ShareJsInterface(this, webview, mActionbar);
            shareHelper = WebViewShareHelper.init(this, shareJsInterface, mActionbar, webview);
        }
        baseWebViewHelper = new BaseWebViewHelper(webview);
        webview.addJavascriptInterface(shareJsInterface, "codeboy");


    }

    private void initWebView() {
        webview = (WebView) findViewById(R.id.subscription_article_detail_webView);
        WebSettings setting = webview.getSettings();
        WebViewHelper.initWebView(webview);
        // JavaScript must be on for the injected interface and for the script that
        // shareJsInterface.loadJs runs when a page finishes.
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true); // 设置WebView使用推荐的窗口
        setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        setting.setDomStorageEnabled(true);// 开启 DOM storage API 功能

        // 设置Web Chrome相关处理
        webview.setWebChromeClient(new WebChromeClient());

        initShareWebView();
        webview.setWebViewClient(new MWebViewClient(this) {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads articleEntity, which is only set once the fetch has succeeded. An empty
                // title falls back to a fixed name for sharing.
                String title = articleEntity.articleTitle;
                if (TextUtils.isEmpty(title)) {
                    title = "示例书院";
                }
                shareJsInterface.loadJs(title, articleEntity.shareUrl);

            }

            /**
             * 通知主机应用程序处理ssl发送错误请求。默认行为是取消加载。
             * */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error stops the load, and the page is not shown.
                handler.cancel();
            }

            /**
             * 通知主机应用程序网页加载页面已经启动。
             * */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            /**
             * 通知主机应用程序即将加载一个URL资源。
             * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links the user follows inside the page go to ScreenManager.toIsAppLink.
                // Returning true keeps the WebView from loading them itself, so the page stays as
                // it is.
                Log.e("测试", "====onPageStarted====" + url);
                ScreenManager.toIsAppLink(url, context);
                return true;
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the helper created in initShareWebView; onResume and onDestroy
        // forward their events the same way.
        baseWebViewHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseWebViewHelper.onDestroy();
        // Clearing the static handler stops later senders from reaching the handler of a destroyed
        // activity.
        handler = null ;
    }


    private void setMActionBar() {
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setRightImageResource(R.drawable.subscription_article_menu_share);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        getArticleDetail();
    }

    @Override
    public void onBackPressed() {
        // An open share popup is dismissed, and the activity finishes in either case.
        if (shareHelper.popupWindow != null && shareHelper.popupWindow.isShowing()) {
            shareHelper.popupWindow.dismiss();
        }
        finish();
    }

    /**
     * 用于处理handle事件
     */
    @Override
    public void initHandleMessage() {

    }

    protected void getArticleDetail() {
        // On success the payload is parsed into articleEntity, its isCheck flag is copied to the
        // share interface, and then the header, the content and the counters are drawn. Any
        // exception along the way goes to onFailure, which logs it and shows the reload view.
        showLoading();
        // The new instance is discarded; get_article_by_id is called statically.
        new SubscriptionApi();
        SubscriptionApi.get_article_by_id(this, articleId, getUserId_2(), new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    articleEntity = message.getPayload(SubscriptionArticleEntity.class);

                    shareJsInterface.isCheck=articleEntity.isCheck;
                    setArticleView(articleEntity);
                    initShowView(articleEntity);
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "", t);
                showReload();
            }
        });

    }


    /**
     * 初始化显示的内容
     *
     * @param entity
     */
    private void initShowView(SubscriptionArticleEntity entity) {

        //收藏 赞 阅读数
        article_collect.setImageResource(entity.getCollected() ? R.drawable.ic_article_collected : R.drawable.ic_article_uncollect);
        tv_voteNum.setText(String.valueOf(entity.getVoteCount()));
        // A click amount of 120 shows as "阅读数 120".
        tv_clickAmount.setText("阅读数 " + entity.getClickAmount());
        tv_voteNum.setSelected(entity.getVoted());

        inputViewHolder.msgShow.setText(String.valueOf(entity.getReviewCount()));

    }


    public void setArticleView(SubscriptionArticleEntity article) {
        // A null article shows the reload view instead of any content.
        if (article == null) {
            showReload();
        } else {
            mActionbar.setTitle(article.subscribeName);
            titleTv.setText(article.articleTitle);
            timeTv.setText(DateUtil.getDateByLong(article.postDate));
            subscribeNameTv.setText(article.subscribeName);
            // With empty articleContent neither loading branch runs, but the header is still
            // filled and the main content is shown.
            if (!TextUtils.isEmpty(article.articleContent)) {
                if (article.isOuterArticle()) {
                    // For an outer article the URL is stored in articlePureText. If it is empty,
                    // the main content is shown and the method returns without loading anything.
                    if (StringUtil.isEmpty(article.articlePureText)) {
                        MBLogUtil.d(TAG, "外部文章 链接为空");
                        showMainContent();
                        return;
                    }
                    article.articlePureText = article.articlePureText.trim();
                    if (article.articlePureText.startsWith("www")) {
                        MBLogUtil.d(TAG, "www外部文章开头");
                        article.articlePureText = "http://" + article.articlePureText;
                    }
                    webview.loadUrl(article.articlePureText);
                } else {
                    // Inline content is wrapped in a full HTML page. It sets the UTF-8 charset, a
                    // device-width viewport with zoom disabled, and images scaled to at most the
                    // page width.
                    StringBuffer sb = new StringBuffer();
                    sb.append("<!DOCTYPE html><html><head>");
                    sb.append("<meta charset=\"utf-8\">");
                    sb.append("<meta name=\"viewport\" id=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">");
                    sb.append("<style>img{max-width:100%; height:auto;}</style>");
                    sb.append("</head>");
                    sb.append("<body style='color:black; width:100%; margin:0 auto;'>");
                    sb.append(article.articleContent);
                    sb.append("</body></html>");

                    webview.getSettings().setDefaultTextEncodingName("utf-8");
                    // The base URL and history URL are null, so relative links in the content have
                    // no base to resolve against.
                    webview.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
                }
            }
            showMainContent();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        baseWebViewHelper.onResume();
    }

    @Deprecated
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Deprecated
    @Override
    public void onResp(BaseResp baseResp) {

        String result;

        // Each Weixin result code maps to a toast text, and any code not listed shows the generic
        // text.
        switch (baseResp.errCode) {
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


    @Deprecated
    private void setClickWithLinkText(TextView tv) {
        // Rebuilds the text and replaces each URLSpan with a MyURLSpan over the same range.
        // clearSpans also removes every other span. Text that is not Spannable is left unchanged,
        // but the movement method is still set so links can be tapped.
        CharSequence text = tv.getText();

        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();

            for (URLSpan urlSpan : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                // EXCLUSIVE_INCLUSIVE means text inserted at the end of the range becomes part of
                // the link.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            }

            tv.setText(style);
        }
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * A link span that opens its URL in the in-app browser through ScreenManager instead of an
     * outside app.
     */
    private class MyURLSpan extends ClickableSpan {

        private String url;


        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            //点击后所进行的事件 跳转
            ScreenManager.getInstance().toWebBrowserUI(context, url);
        }

    }



    @Override
    public void onClick(View v) {
        // Only the publisher name view is handled here. It opens the publisher page with
        // subscribeId, and adds the name only once the article has loaded.
        switch (v.getId()){
            case R.id.subscription_article_detail_subscribeNameTv:
                Intent intent = new Intent(this,SubscriptionPersonalActivity.class);
                intent.putExtra("intent_subscribe_id", subscribeId);
                if(articleEntity!=null) {
                    intent.putExtra("intent_subscribe_name", articleEntity.subscribeName);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void reStartLoad() {
        getArticleDetail();
    }
}
