/*
 * Lists the user's points in a pull-to-refresh list that loads page by page through PointApi.
 * obtainNetData fetches one page, parses the reply into MJPointEntity and passes it to
 * setAdapterView. On page 1 setAdapterView builds a new adapter; on later pages it merges the
 * entries into the kept dataList. It decides whether more pages exist by comparing the returned
 * count with the page size. Network failures and parse errors end the refresh and show the reload
 * view.
 */
package com.evlevio.myctu.tca.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.Mine_Point_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJPointEntity;
import com.evlevio.myctu.tca.internet.api.PointApi;
import com.evlevio.myctu.tca.ui.base.TcaActionBarActivityPullRefresh;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

/**
 * 我的积分
 */
public class MyPointActivity extends TcaActionBarActivityPullRefresh<MJPointEntity> {
    private final static String TAG = MyPointActivity.class.getSimpleName();
    NoDataShowView nodatashowView;
    /**
     * Holds the page-1 result; later pages are merged into its list, and the adapter was built
     * from this entity.
     */
    MJPointEntity dataList;
    Mine_Point_Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.activity_my_point);
    }

    @Override
    public void initView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.listview);
        lst_listview = ptrlst_listview.getRefreshableView();
        // An empty header view, together with enabled header dividers, puts a divider above the
        // first point row.
        lst_listview.addHeaderView(new View(context));
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(true);
        lst_listview.setDivider(getResources().getDrawable(R.drawable.item_article_divider));
        // Divider height is 17 dp converted to pixels for this screen's density.
        lst_listview.setDividerHeight(ToolUtil.dp2px(this, 17));
        nodatashowView = (NoDataShowView) findViewById(R.id.nodatashowView);
        setTitle(getString(R.string.my_point));
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        PointApi.point_list(getApplicationContext(),
                getUserId_2(), page, new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        try {
                            MJPointEntity entity = message.getPayload(MJPointEntity.class);
                            if (entity == null) {
                                // A null payload only ends the refresh; unlike onFailure, it does
                                // not switch to the reload view.
                                onCompleteRefreshError();
                            } else {
                                setAdapterView(page, entity);
                            }
                        } catch (Exception e) {
                            // A parse exception is routed through onFailure with code 10101, so it
                            // ends the refresh and shows the reload view just as a network failure
                            // does.
                            onFailure(10101, e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        onCompleteRefreshError();
                        MyLogUtil.e(TAG, "", t);
                        showNoWifiView();
                    }
                });
    }

    @Override
    public void setAdapterView(IPageEntity page, MJPointEntity entity) {
        showMainContent();
        // Page 1 replaces both the data and the adapter; an empty or null list still gets an
        // adapter after the no-data view is shown.
        if (page.current_page == 1) {
            if (entity.getList() == null || (entity.getList() != null && entity.getList().size() == 0)) {
                showNoDataView("暂时还没有积分哦");
            }
            dataList = entity;
            mAdapter = new Mine_Point_Adapter(this, getUserId_2(), entity, lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            // Later pages are merged with addPointList into the list held by dataList, then the
            // existing adapter redraws.
            MJPointEntity.addPointList(entity.getList(), dataList.getList());
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        boolean isHasNext = true;
        // Example: with page_size 20, a reply of 20 items keeps isHasNext true, while 7 items sets
        // it false and the refresh is told no further page exists.
        if (entity.size() < page.page_size) {
            isHasNext = false;
        }
        onCompleteRefresh(isHasNext);
    }

    protected void showNoDataView(String msg) {
        nodatashowView.setVisibility(View.VISIBLE);
        nodatashowView.showNoDataMessage(msg);
    }

    @Override
    protected void showNoWifiView() {
        showReload();
    }

    @Override
    public void initData() {
        // The loading view is shown before the base initData starts its work.
        showLoading();
        super.initData();
    }
}
