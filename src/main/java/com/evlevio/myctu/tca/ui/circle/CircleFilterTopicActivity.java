/*
 * Lists circle topics matching a filter passed in the intent, one page at a time. initData creates
 * the API client, hooks up load-more and requests page 1. Each reply goes through setAdapterView,
 * which replaces the list on page 1 and appends on later pages, then tells the list whether more
 * pages remain. Tapping a topic opens its detail screen, and a RESULT_OK from that screen updates
 * the matching topic in place.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.Mine_Common_Topic_Adapter;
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

/**
 * M：班级筛选的话题
 *
 */
public class CircleFilterTopicActivity extends BaseActivityWithBar implements
        IRefreshUI<MJCircleTopicResponse> {

    public static final String TAG = "CircleFilterTopicActivity";
    ListViewMore listview;
    Mine_Common_Topic_Adapter mAdapter;
    /**
     * Holds every loaded topic; item positions in the list index into its items.
     */
    MJCircleTopicResponse topicList;
    /**
     * Last page that was actually delivered; it is updated only in setAdapterView.
     */
    protected IPageEntity pageEntity = new IPageEntity();
    ICircleFilterTopic circleFilterTopic;
    CircleApi circleApi;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentViewID(R.layout.circle_common_listviewmore_ui);
    }

    @Override
    public void init() {
        // Filter from the intent that gives the circle, category, sort and time range used on
        // every page request.
        circleFilterTopic = (ICircleFilterTopic) getIntent().getSerializableExtra("intent_circle_filter");

    }

    /**
     * Left empty, so nothing is set on the action bar here; initView styles it and sets the title
     * instead.
     */
    @Override
    protected void initSetActionBar() {
    }

    @Override
    public void initView() {
        mActionBar.setActionBarBackground(R.color.train_actionbar_bg_blue);
        listview = (ListViewMore) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position indexes topicList.items directly, which relies on the
                // adapter showing those items in the same order.
                ICicleTopicEntity entity = topicList.items.get(position);
                // Featured topics open the select detail card, others the normal detail. Both use
                // request code DETAILE_TYPE, which onActivityResult matches.
                if (entity.isGreat) {
                    SMCircle.toCircleSelectDetailcardNew(context, entity, entity.trainingId, DETAILE_TYPE);
                } else {
                    SMCircle.toCircleTopicDetailNew(context, entity,
                            entity.trainingId, false,
                            DETAILE_TYPE);
                }
            }
        });
        setTitle("筛选话题");
    }

    @Override
    public void initData() {
        // circleApi must exist before filterTopic runs, so it is created first.
        circleApi = new CircleApi(context);
        setPullToRefreshListViewListener();
        filterTopic(new IPageEntity(1));
        showLoading();
    }

    @Override
    public void onClick(View v) {

    }

    private void filterTopic(IPageEntity pager) {
        String userid = getUserId_2();

        circleApi.filterTopicNew(userid, circleFilterTopic.getCircleId(),
                circleFilterTopic.getCategoryId(),
                circleFilterTopic.getSort(),
                circleFilterTopic.getTimeRange(),
                pager,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        // A null payload counts as an error, so the list leaves its loading state
                        // in every reply path.
                        closeProgressDialog();
                        MJCircleTopicResponse entity = message
                                .getPayload(MJCircleTopicResponse.class);
                        if (entity != null) {
                            setAdapterView(pager, entity);
                        } else
                            onCompleteRefreshError();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        super.onFailure(result_code, t);
                        closeProgressDialog();
                        onCompleteRefreshError();
                    }

                });
    }

    @Override
    public void setPullToRefreshListViewListener() {
        listview.setOnMoreListener(new ListViewMore.OnMoreListener() {

            @Override
            public void onMore() {
                // addOneCurrentPage supplies the number for the next request, and setAdapterView
                // records the page once it arrives.
                filterTopic(new IPageEntity(pageEntity.addOneCurrentPage()));
            }
        });

    }

    @Override
    public void onCompleteRefresh(boolean isHas) {
        // Maps the flag to the list's footer state: MORE_HAVE keeps load-more active and
        // MORE_NOT_HAVE ends it.
        int state = isHas ? ListViewMore.MORE_HAVE
                : ListViewMore.MORE_NOT_HAVE;
        listview.onMoreRefreshComplete(state);
    }

    @Override
    public void onCompleteRefreshError() {
        // The main content and the list are made visible before the footer is set to MORE_ERROR,
        // so an error on the first page still leaves the list on screen.
        showMainContent();
        listview.setVisibility(View.VISIBLE);
        listview.onMoreRefreshComplete(ListViewMore.MORE_ERROR);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void setAdapterView(IPageEntity requestPage,
                               MJCircleTopicResponse entity) {
        boolean isHasNext = true;
        listview.setVisibility(View.VISIBLE);
        // Page 1 builds a new adapter around the reply. Any later page appends to topicList, so
        // page 1 must have loaded before another page can arrive.
        if (requestPage.current_page == 1) {
            topicList = entity;
            mAdapter = new Mine_Common_Topic_Adapter(context, topicList, listview);
            listview.setAdapter(mAdapter);
        } else {
            topicList.addMcTopicListEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = requestPage.current_page;
        // A short page ends paging: with a page size of 20, a reply of 12 topics sets no-more,
        // while a reply of exactly 20 keeps paging open until a later short or empty page.
        if (entity.size() < requestPage.page_size)
            isHasNext = false;

        // The empty-state tip depends on all topics loaded so far, not only on this page.
        if (topicList.size() > 0) {
            showMainContent();
        } else {
        	showTipMessage("没有找到相关话题");
        }
        onCompleteRefresh(isHasNext);
    }

    @Override
    public void obtainNetData(IPageEntity page) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both detail screens are started with DETAILE_TYPE, so either one can report a changed
        // topic here.
        if (requestCode == DETAILE_TYPE
                && resultCode == Activity.RESULT_OK) {
            ITopicOperator opertator = (ITopicOperator) data.getSerializableExtra("intent_obj");
            // Both null checks cover a result that arrives before the first page has loaded.
            if (topicList != null) {
                topicList.refreshTopic(opertator);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
