/*
 * Lists the circle topics that match a filter passed in the intent, one page at a time. initView
 * reads the timeRange that init extracts, so init must run first; initData then creates the API
 * and requests page 1. Each reply reaches setAdapterView, which replaces the cached list on page 1
 * and appends to it on later pages, then tells the list whether more pages remain. onMore requests
 * the next page. Tapping a topic opens a detail screen with the DETAILE_TYPE request code, and
 * onActivityResult applies the returned change to the cached list.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_Forum_List_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICircleFilterTopic;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BaseActivityWithBar;
import com.evlevio.myctu.tca.ui.base.IRefreshUI;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.widgets.ListViewMore;

import java.util.List;

/**
 * 根据查询条件查询，在展示一般论坛适配器中列表
 */
public class CircleTopicListActivity extends BaseActivityWithBar implements IRefreshUI<MJCircleTopicResponse> {

    public static final String TAG = "CircleTopicListActivity";

    /**
     * Empty or null selects the first of the two titles in initView; otherwise the second.
     */
    String timeRange;
    ListViewMore listview;

    /**
     * Holds every page loaded so far, merged together; item clicks and the empty check read from
     * it.
     */
    MJCircleTopicResponse topicList;
    ICircleFilterTopic circleFilterTopic;

    Circle_Forum_List_Adapter mAdapter = null;
    String circleId;

    /**
     * Records the last page that loaded successfully; onMore requests the page after it.
     */
    protected IPageEntity pageEntity = new IPageEntity();
    CircleApi circleApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewID(R.layout.circle_common_listviewmore_ui);
    }

    @Override
    public void init() {
        // If the intent carries no filter, timeRange and circleId stay null and the request sends
        // null category and sort.
        circleFilterTopic = (ICircleFilterTopic) this.getIntent().getSerializableExtra("intent_circle_filter");
        if (null != circleFilterTopic) {
            timeRange = circleFilterTopic.getTimeRange();
            circleId = circleFilterTopic.getCircleId();
        }
    }

    @Override
    public void initView() {
        mActionBar.setActionBarBackground(R.color.train_actionbar_bg_blue);
        listview = (ListViewMore) this.findViewById(R.id.listview);
        listview.setDividerHeight(0);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Great topics open the selected-card detail and others open the regular detail.
                // Both pass DETAILE_TYPE, so onActivityResult can recognise the return.
                ICicleTopicEntity entity = topicList.items.get(position);
                if (entity.isGreat) {
                    SMCircle.toCircleSelectDetailcardNew(context, entity, entity.trainingId, DETAILE_TYPE);
                } else {
                    SMCircle.toCircleTopicDetailNew(context, entity, entity.trainingId, false, DETAILE_TYPE);
                }

            }
        });
        if (TextUtils.isEmpty(timeRange))
            setTitle("论坛");
        else
            setTitle("筛选话题");
    }

    @Override
    protected void initSetActionBar() {

    }

    @Override
    public void initData() {
        circleApi = new CircleApi(context);
        this.setPullToRefreshListViewListener();
        // The first load always requests page 1; the loading view appears while the asynchronous
        // reply is pending.
        filterTopic(new IPageEntity(1));
        this.showLoading();
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void onClick(View arg0) {
    }

    /**
     * A non-null payload goes to setAdapterView together with the requested pager, so the page
     * number is known there. A null payload or a failure closes the progress dialog and puts the
     * list footer into its error state.
     */
    private void filterTopic(final IPageEntity pager) {
        circleApi.filterTopicNew(getUserId_2(), circleId,
                circleFilterTopic == null ? null : circleFilterTopic.getCategoryId(),
                circleFilterTopic == null ? null : circleFilterTopic.getSort(), timeRange, pager,
                new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        CircleTopicListActivity.this.closeProgressDialog();

                        MJCircleTopicResponse entity = message.getPayload(MJCircleTopicResponse.class);
                        if (entity != null) {
                            CircleTopicListActivity.this.setAdapterView(pager,
                                    entity);
                        } else {
                            CircleTopicListActivity.this.onCompleteRefreshError();
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        CircleTopicListActivity.this.closeProgressDialog();
                        CircleTopicListActivity.this.onCompleteRefreshError();
                    }
                });
    }

    @Override
    public void setPullToRefreshListViewListener() {
        listview.setOnMoreListener(new ListViewMore.OnMoreListener() {
            @Override
            public void onMore() {
                // Builds the request from pageEntity.addOneCurrentPage(); pageEntity.current_page
                // itself is set only in setAdapterView, after a successful reply.
                filterTopic(new IPageEntity(pageEntity.addOneCurrentPage()));
            }
        });

    }

    @Override
    public void onCompleteRefresh(boolean isHas) {
        int state = isHas ? ListViewMore.MORE_HAVE : ListViewMore.MORE_NOT_HAVE;
        listview.onMoreRefreshComplete(state);
    }

    @Override
    public void onCompleteRefreshError() {
        // The content and the list are shown even on error, so the footer's error state is
        // visible.
        this.showMainContent();
        listview.setVisibility(View.VISIBLE);
        listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);

    }

    @Override
    public void setAdapterView(IPageEntity requestPage, MJCircleTopicResponse entity) {

        listview.setVisibility(View.VISIBLE);
        if (requestPage.current_page == 1) {
            topicList = entity;
            mAdapter = new Circle_Forum_List_Adapter(context, (List) entity.getItems(),
                    circleId, listview);
            listview.setAdapter(mAdapter);
        } else {
            // Depends on topicList having been set by an earlier page-1 reply.
            topicList.addMcTopicListEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = requestPage.current_page;
        boolean isHasNext = true;
        if (entity.size() < requestPage.page_size) {
            isHasNext = false;
        }

        // The tip appears only when the combined list is empty, not when just the latest page is.
        if (topicList.size() > 0) {
            this.showMainContent();
        } else {
            this.showTipMessage("没有找到相关话题");
        }

        this.onCompleteRefresh(isHasNext);
    }

    @Override
    public void obtainNetData(IPageEntity page) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DETAILE_TYPE is the request code passed when opening either detail screen from the item click.
        if (requestCode == DETAILE_TYPE && resultCode == RESULT_OK) {
            // The detail screen returns the changed topic state under intent_obj; it is passed to
            // refreshTopic on the cached list, and then the adapter redraws.
            ITopicOperator opertator = (ITopicOperator) data.getSerializableExtra("intent_obj");
            if (topicList != null) {
                topicList.refreshTopic(opertator);
            }

            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }
}
