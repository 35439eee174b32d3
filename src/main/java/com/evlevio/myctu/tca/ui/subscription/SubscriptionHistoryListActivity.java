/*
 * Shows a subscription's article history as a paged pull-to-refresh list and opens an article's
 * detail when its row is tapped. onCreate runs init, which reads the subscription id and name from
 * the intent, builds the action bar and list, and starts the first load. obtainNetData requests
 * pages of ten articles. setAdapterView creates the adapter for page one, appends later pages to
 * the same entity, and then decides whether more pages exist. A failed request either shows the
 * reload view or ends the refresh with an error.
 */
package com.evlevio.myctu.tca.ui.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.subscription.Subscription_history_article_list_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.subscription.MJSubscriptionArticleEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionArticleEntity;
import com.evlevio.myctu.tca.internet.api.SubscriptionApi;
import com.evlevio.myctu.tca.ui.base.BasePullRefreshActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public class SubscriptionHistoryListActivity extends BasePullRefreshActivity<MJSubscriptionArticleEntity> {

    public static final String TAG = "SubscriptionReplyListActivity";
    /**
     * Starts empty and is replaced by the first page's entity; later pages are appended to it, so
     * it holds every article loaded so far.
     */
    MJSubscriptionArticleEntity mjArticleEntity = new MJSubscriptionArticleEntity();
    Subscription_history_article_list_Adapter mAdapter;
    private String subscriptionName;
    private String subscriptionId;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_history_list, true);
        init();
    }

    @Override
    public void init() {
        subscriptionId = getIntent().getStringExtra("intent_subscribe_id");
        subscriptionName = getIntent().getStringExtra("intent_subscribe_name");
        initView();
        initData();
    }

    @Override
    public void initView() {
        setMActionBar();
        initListView();
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(false);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(getResources().getColor(R.color.train_list_bg_f5f5f5));
        // A blank header coloured like the list background sits above the first article; as a
        // header it maps to no article when tapped.
        lst_listview.addHeaderView(textView);

    }

    @Override
    public void initData() {
        // The user id is read before the first load because obtainNetData passes it with every
        // page request.
        userid = getUserId_2();
        showLoading();
        onStartMore();
    }

    @Override
    public void initHandleMessage() {
    }

    @Override
    public void setAdapterView(IPageEntity page, MJSubscriptionArticleEntity mjEntity) {
        // Page 1 replaces both the data and the adapter, so a refresh starts over; other pages
        // extend the existing entity and only notify the adapter.
        if (page.current_page == 1) {
            mjArticleEntity = mjEntity;
            mAdapter = new Subscription_history_article_list_Adapter(this, mjArticleEntity.getArticleList(), lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            mjArticleEntity.addArticleList(mjEntity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        // An empty result shows the no-data message and skips onCompleteRefresh.
        if (mjArticleEntity.size() == 0) {
            showNoData("暂无数据");
        } else {
            showMainContent();
            pageEntity.current_page = page.current_page;
            // Without page info, a full page (size equal to page_size, 10 here) means more may
            // follow: 10 of 10 gives true, and 7 gives false. With page info, more exist while the
            // total exceeds what is loaded: a total of 25 gives true with 20 loaded and false with
            // 25.
            boolean isHasNext = false;
            if (mjEntity.getPage() == null) {
                if (mjEntity.size() == page.page_size) {
                    isHasNext = true;
                }
            } else {
                isHasNext = mjEntity.getTotalSize() > mjArticleEntity.size();
            }
            onCompleteRefresh(isHasNext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the screen returns to the front with a list already built, its rows are redrawn.
        if (mAdapter != null) {
            MBLogUtil.d(TAG, "mAdapter.notifyDataSetChanged()");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        // 按页获取数据
        page.page_size = 10;
        SubscriptionApi.subscribe_article_list_by_page(context, subscriptionId, userid, page, new TMessageCallback() {

            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // A null payload or any exception, including one thrown while filling the
                    // list, is handled as failure code 10101.
                    MJSubscriptionArticleEntity entity = message.getPayload(MJSubscriptionArticleEntity.class);
                    if (entity != null) {
                        setAdapterView(page, entity);
                    } else {
                        onFailure(10101, new Throwable("获取数据失败"));
                    }
                } catch (Exception e) {
                    onFailure(10101, e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "", t);
                // Page 1 before any list is shown swaps in the reload view. Any other failure only
                // ends the pull refresh with an error.
                if (page.current_page == 1 && mAdapter == null) {
                    showReload();
                } else {
                    onCompleteRefreshError();
                }
            }
        });

    }

    @Override
    protected void showNoDataView(String msg) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void showNoWifiView() {
    }

    private void initListView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.articledetaillistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setFooterDividersEnabled(false);
        lst_listview.setHeaderDividersEnabled(false);
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the header-wrapping adapter, so positions include the
                // blank header.
                SubscriptionArticleEntity articleEntity = (SubscriptionArticleEntity) parent.getAdapter().getItem(position);
                // header rows carry no article
                if (articleEntity == null) {
                    return;
                }
                ScreenManager.getInstance().toSubscribeArticleDetail(context, articleEntity.articleId, subscriptionId);
            }
        });
    }

    private void setMActionBar() {
        // An empty or missing name falls back to a fixed title.
        if (TextUtils.isEmpty(subscriptionName)) {
            subscriptionName = "订阅号";
        }
        mActionbar.setTitle(subscriptionName);
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns RESULT_OK with an empty intent before the screen closes.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                SubscriptionHistoryListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // handler is a static field of the adapter class, so it outlives this screen; it is
            // cleared here only when an adapter was created.
            Subscription_history_article_list_Adapter.handler = null;
        }
    }
}
