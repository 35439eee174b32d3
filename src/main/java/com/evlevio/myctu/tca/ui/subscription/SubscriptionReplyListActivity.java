/*
 * Shows the paged replies to one article and lets the user post a new reply from an input bar at
 * the bottom of the screen. init reads the article id from the launching intent and builds the
 * views, then initData attaches an adapter to an empty list and starts loading through the
 * pull-refresh base class. obtainNetData fetches a page, and setAdapterView either replaces the
 * list (page 1) or appends to it, then tells the base class whether more pages remain. A
 * successful send either appends the new reply locally or loads the next page, then messages the
 * static handlers of the article detail screen and the history list adapter so they can refresh
 * their latest reply.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.api.MBJsonParseFactory;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_Article_Reply_LST_Adapter;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_history_article_list_Adapter;
import com.evlevio.myctu.tca.entity.IArticlePostEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJArticlePostEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.base.BasePullRefreshActivity;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ViewHolder.InputMsgWithSmileViewHolder;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.StringUtil;

/**
 * 显示文章评论的Activity
 */

public class SubscriptionReplyListActivity extends BasePullRefreshActivity<MJArticlePostEntity> {
    public static final String TAG = "SubscriptionReplyListActivity";
    String subscribeId;
    String articleId;
    /**
     * The list every adapter reads from; it starts empty, is swapped for the payload of page 1 and
     * is appended to for later pages and for locally added replies.
     */
    MJArticlePostEntity entityList = new MJArticlePostEntity();
    Subscription_Article_Reply_LST_Adapter mAdapter;
    //标题
    MTrainBlueActionBar mActionbar;

    //没有获取到数据提醒标签
    NoDataShowView noDataView;
    View llNoData;
    //发送评论布局
    private InputMsgWithSmileViewHolder inputViewHolder;
    private ViewGroup ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_reply_list);
        init();
    }

    @Override
    public void init() {
        articleId = getIntent().getStringExtra("intent_subscribe_article_id");
        subscribeId = getIntent().getStringExtra("intent_subscribe_id");
        initView();
        initData();
    }

    @Override
    public void initView() {
        mActionbar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
        noDataView = (NoDataShowView) findViewById(R.id.data_text);
        llNoData = findViewById(R.id.ll_NoData);
        setMActionBar();
        initListView();
        // Any touch on the base view takes focus away from the input bar; returning false lets the
        // touch go on to the views beneath.
        mBaseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputViewHolder.handleOtherFocus();
                }
                return false;
            }
        });
        llNoData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputViewHolder.handleOtherFocus();
            }
        });
        ll_bottom = (ViewGroup) findViewById(R.id.ll_bottom);
        // The input holder is created after the touch and click listeners above are set, but those
        // listeners only run on user input, once initView has returned.
        inputViewHolder = InputMsgWithSmileViewHolder.initView(ll_bottom, false);
        inputViewHolder.init();
        inputViewHolder.msgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String body = inputViewHolder.getEditContent();

                // An empty body shows a toast and sends no request.
                if (StringUtil.isEmpty(body)) {
                    ToastUtil.make(context, "消息不能为空！");
                } else {
                    showProgressDialog();
                    SubscriptionApi.sendReply(getApplicationContext(), getUserId_2(), articleId, body,
                            new MBMessageReply.MessageCallback() {

                                @Override
                                public void onMessage(MBMessageReply message) {
                                    closeProgressDialog();
                                    boolean flag = MBMessageReply.isSuccess(message);
                                    try {
                                        if (flag) {
                                            // The new reply is added to the screen only when the
                                            // last page is the one shown; on any earlier page the
                                            // list is left as it is and only the toast and the
                                            // other screens are updated.
                                            if (isRecentPage()) {
                                                // With page_size 10, a total_size of 20 means the
                                                // last page is full, so the next page is fetched
                                                // from the server instead; with a total_size of 17
                                                // (or 0) the reply is appended locally and
                                                // total_size becomes 18 (or 1).
                                                if (!(entityList.page.total_size != 0 && entityList.page.total_size % pageEntity.page_size == 0)) {
                                                    MBLogUtil.d(TAG, "message:" + message.getPayload());

                                                    IArticlePostEntity entity = message.getPayload(IArticlePostEntity.class);
                                                    // The creator shown on the new row is parsed from
                                                    // the user info JSON cached in shared preferences;
                                                    // if nothing is cached, the parser gets an empty
                                                    // string.
                                                    SharedPreferences sharedPfs = context
                                                            .getSharedPreferences("MineFragment_userInfo",
                                                                    Context.MODE_PRIVATE);
                                                    IUserInfoEntity userEntity = MBJsonParseFactory.getJsonParseFactory()
                                                            .convertStringToObject(sharedPfs.getString("obj_json", ""), IUserInfoEntity.class);

                                                    entity.creator = userEntity;
                                                    // The reply payload carries dateCreated, and it is
                                                    // copied to createdTime so the row shows a creation
                                                    // time.
                                                    entity.createdTime = entity.dateCreated;//设置创建时间
                                                    entityList.addArticlePostEntity(entity);
                                                    entityList.page.total_size++;
                                                    mAdapter.notifyDataSetChanged();
                                                    // Passing false tells the base class that no later
                                                    // page exists, because the reply was added to the
                                                    // last page.
                                                    onCompleteRefresh(false);

                                                } else {
                                                    //翻页
                                                    obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
                                                }
                                            }
                                            ToastUtil.make(context, "发送成功");
                                            inputViewHolder.setEditEmpty();
                                            //刷新文章相关的最后一条评论回复
                                            replyOptRelation();
                                            showMainContent();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onFailure(11, e);
                                    }
                                }

                                @Override
                                public void onFailure(int resultCode, Throwable t) {
                                    closeProgressDialog();
                                    LogUtil.d(TAG, "评论回复失败");

                                }
                            });

                }
            }
        });
    }

    @Override
    public void initData() {
        // The first adapter wraps the still-empty list so the view has an adapter before any data
        // arrives.
        mAdapter = new Subscription_Article_Reply_LST_Adapter(context, entityList, lst_listview, articleId);
        lst_listview.setAdapter(mAdapter);
        onStartMore();


    }

    @Override
    public void setAdapterView(IPageEntity page, MJArticlePostEntity entity) {
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(false);
        // A page-1 result (first load or pull refresh) drops all earlier rows and needs a new
        // adapter, because the old adapter still holds the old list object.
        if (page.current_page == 1) {
            entityList = entity;
            mAdapter = new Subscription_Article_Reply_LST_Adapter(SubscriptionReplyListActivity.this,
                    context, entityList, lst_listview, articleId);

            lst_listview.setAdapter(mAdapter);
        } else {

            entityList.addArticlePostEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        // An empty result ends the refresh with no next page. The no-data view shows only when
        // nothing has been loaded.
        if (entity.size() == 0) {
            if (entityList.size() == 0) {
                showNoDataView("暂无数据");
            }
            onCompleteRefresh(false);
        } else {
            showMainContent();
            pageEntity.current_page = page.current_page;
            boolean isHasNext;
            // Without page info, a full page is taken as a sign that more may follow, e.g.
            // page_size 10 and 10 rows gives true. With page info, 20 rows loaded of a total_size
            // of 25 gives true.
            if (entity.page == null) {
                isHasNext = entity.size() == page.page_size;
            } else {
                isHasNext = entity.page.total_size > entityList.size();
            }
            onCompleteRefresh(isHasNext);
        }
    }

    @Override
    public void obtainNetData(final IPageEntity page) {

        // Replies are requested for the current account id, not the subscription id read from the
        // intent.
        SubscriptionApi.getReplyList(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), articleId, page,
                new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        try {
                            // A failed reply and a null payload both end the refresh as an error,
                            // leaving the list unchanged.
                            if (MBMessageReply.isSuccess(message)) {
                                MJArticlePostEntity entity = message.getPayload(MJArticlePostEntity.class);

                                if (null == entity) {
                                    onCompleteRefreshError();
                                } else {
                                    setAdapterView(page, entity);
                                }

                            } else {
                                onCompleteRefreshError();
                            }
                        } catch (Exception e) {
                            // Exceptions thrown while parsing or binding are only logged here.
                            MyLogUtil.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        onCompleteRefreshError();
                        MyLogUtil.e(TAG, "", t);
                    }
                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void showMainContent() {
        // Hiding the no-data block reveals the list behind it.
        llNoData.setVisibility(View.GONE);
    }

    @Override
    protected void showNoDataView(String msg) {
        // The no-data block is made visible and its message set; it also clears input focus when
        // tapped.
        llNoData.setVisibility(View.VISIBLE);
        noDataView.showNoDataMessage(msg);
    }

    @Override
    protected void showNoWifiView() {

    }

    public void showProgressDialog() {
        // The dialog text means "processing".
        super.showProgressDialog("处理中...");
    }


    /**
     * Returns true only when the shown page is the last one, e.g. when calculateTotalPage gives 3,
     * only page 3 counts. A total of 0 pages is treated as 1, so an empty list still counts as
     * being on its last page. Before any page info has arrived it returns false.
     */
    private boolean isRecentPage() {
        if (entityList == null || entityList.page == null) {
            return false;
        }
        MBLogUtil.d(TAG, "current_page:" + pageEntity.current_page + "calculateTotalPage():" + entityList.page
                .calculateTotalPage());
        return pageEntity.current_page == (entityList.page.calculateTotalPage() == 0 ? 1 : entityList.page
                .calculateTotalPage());
    }

    private void initListView() {
        // ptrlst_listview and lst_listview belong to the base class; they must be set here, before
        // initData and setAdapterView use lst_listview.
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.articledetaillistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setFooterDividersEnabled(false);
        lst_listview.setHeaderDividersEnabled(false);
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row clears focus from the input box rather than opening anything.
                inputViewHolder.editClearFocus();
            }
        });

    }

    private void setMActionBar() {
        mActionbar.setTitle("评论");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns RESULT_OK with an empty intent, so the caller gets no extras.
                Intent intent = new Intent();

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 有回复关联的地方刷新最后一条回复
     */
    private void replyOptRelation() {
        // These handlers are static fields that may be null when their screens are not alive, so
        // each one is checked before sending. The detail screen gets a bare message with what 0.
        if (SubscriptionArticleDetailActivity.handler != null) {
            MBLogUtil.d(TAG, "SubscriptionArticleDetailActivity send");
            SubscriptionArticleDetailActivity.handler.sendEmptyMessage(0);
        }
        if (Subscription_history_article_list_Adapter.handler != null) {
            MBLogUtil.d(TAG, "Subscription_history_article_list_Adapter send");
            Message message = Message.obtain();
            message.obj = articleId;
            // The history list handler gets replyTag with the article id so it can update only that
            // article.
            message.what = Subscription_history_article_list_Adapter.replyTag;
            Subscription_history_article_list_Adapter.handler.sendMessage(message);
        }
    }

}
