/*
 * Lists the featured topics of a circle, optionally narrowed to one category, with pull-to-refresh
 * paging. The circle and category ids and names come from an ICircleAdOptration passed in the
 * intent and feed the title and each request. obtainNetData requests a page and hands the reply to
 * setAdapterView, which replaces the list on page 1 and merges later pages into topicList. Opening
 * a topic uses request code 998, and a successful result updates that topic in place.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Main_Circle_Selection_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleAdOptration;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivityPullRefresh;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.inmovation.tools.StringUtil;

import java.util.List;

/**
 * 圈子精选话题列表
 */
public class CircleSelectTopicListActivity extends TcaActionBarActivityPullRefresh<MJCircleTopicResponse> {
    private static final String TAG = CircleSelectTopicListActivity.class.getSimpleName();
    Main_Circle_Selection_Adapter mAdapter;
    MJCircleTopicResponse topicList;
    NoDataShowView nodatashowView;
    ICircleAdOptration optration;
    String circleId;
    String categoryId;
    String circleName;
    String categoryName;

    @Override
    public void init() {
        // If the extra is absent, all four fields stay null.
        optration = (ICircleAdOptration) getIntent().getSerializableExtra("circle_ad_opration");
        if (optration != null) {
            circleId = optration.getCircleId();
            categoryId = optration.getCircleCategoryId();
            circleName = optration.getCircleName();
            categoryName = optration.getCircleCategoryName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.circle_ui_activity_select);
    }

    /**
     * 初始化控件
     * 
     */
    @Override
    public void initView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.selectlistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        // An empty header view is added, so list positions are offset by one from the topic list.
        lst_listview.addHeaderView(new View(context));
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(true);
        nodatashowView = (NoDataShowView) findViewById(R.id.nodatashowView);
        initActionBar();
        initViewListener();
    }

    /**
     * 加载初始数据
     * 
     */
    @Override
    public void initData() {
        // The loading state is shown before the base class's initial data step runs.
        showLoading();
        super.initData();

    }

    /**
     * 设置点击事件
     * 
     */
    private void initViewListener() {
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() accounts for the header rows, so the position is resolved
                // there rather than against topicList.
                ICicleTopicEntity entity = (ICicleTopicEntity) parent.getAdapter().getItem(position);
                MBLogUtil.d(TAG, "精选获取话题：" + entity);
                // 998 is the request code that onActivityResult matches to refresh the topic.
                SMCircle.toCircleSelectDetailcardNew(context, entity, circleId, 998);
            }
        });
    }

    /**
     * 初始化标题栏
     * 
     */
    private void initActionBar() {
        // With a category name, the title joins the two names with three dashes. Example: circle
        // "Reading" and category "Poetry" give "Reading---Poetry".
        if (StringUtil.isEmpty(categoryName)) {
            setTitle(circleName);
        } else {
            setTitle(circleName + "---" + categoryName);
        }
    }

    /**
     * 刷新界面
     * 
     */
    @Override
    public void setAdapterView(IPageEntity page, MJCircleTopicResponse entity) {
        showMainContent();
        if (page.current_page == 1) {
            // An empty or missing first page shows the no-data message, yet the adapter is still
            // installed with that reply.
            if ((entity.items == null) || (entity.items != null) && (entity.items.size() == 0)) {
                showNoDataView("暂时还没有话题哦");
            }
            topicList = entity;
            mAdapter = new Main_Circle_Selection_Adapter(this, entity, circleId, lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            // Later pages go through the static merge helper, which receives the new items and the
            // held items as raw lists; the existing adapter then only needs a notify.
            MJCircleTopicResponse.addMcTopicListEntity((List) entity.getItems(), (List) topicList
                    .getItems());
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        boolean isHasNext = true;
        // Fewer items than page_size marks the last page; for example, 8 items against a page_size
        // of 10 stops further loading.
        if (entity.size() < page.page_size) {
            isHasNext = false;
        }
        onCompleteRefresh(isHasNext);
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        new CircleApi(context).getSelectTopicListAsyncNew(getUserId_2(), circleId, categoryId, CircleMainActivity.SORT_UPDATETIME, page,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        // Any exception while reading the reply or updating the views is rerouted
                        // to onFailure with code 10101.
                        try {
                            MJCircleTopicResponse entity = message.getPayload(MJCircleTopicResponse.class);
                            if (entity == null) {
                                onCompleteRefreshError();
                            } else {
                                setAdapterView(page, entity);
                            }
                        } catch (Exception e) {
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // A failure ends the refresh with an error, logs the throwable and
                        // switches to the reload view.
                        onCompleteRefreshError();
                        MyLogUtil.e(TAG, "", t);
                        showNoWifiView();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 998) && (resultCode == RESULT_OK)) {
            // intent_obj carries the topic changed on the detail screen.
            ITopicOperator topicOperator = (ITopicOperator) data.getSerializableExtra("intent_obj");
            // topicList can still be null if the activity was recreated before any page loaded.
            if (topicList != null) {
                topicList.refreshTopic(topicOperator);
            }
            // mAdapter can be unset for the same reason topicList can be null.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void showNoDataView(String msg) {
        nodatashowView.setVisibility(View.VISIBLE);
        nodatashowView.showNoDataMessage(msg);
    }

    @Override
    protected void showNoWifiView() {
        // A network failure is shown as the reload view rather than as a separate no-network view.
        showReload();
    }

}
