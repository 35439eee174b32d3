/*
 * Shows the point entries of the user given by getUserId as a pull-to-refresh list, fetched one
 * page at a time through PointApi.point_list. initData starts loading through onStartMore, and
 * obtainNetData asks the server for one page. A good reply goes to setAdapterView, anything else
 * to the failure path. setAdapterView keeps every page loaded so far in dataList behind a single
 * adapter. The empty-state view serves as both the no-data and the no-network message and offers a
 * reload.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.mine.Mine_Point_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.MJPointEntity;
import com.evlevio.myctu.tca.internet.api.PointApi;
import com.evlevio.myctu.tca.ui.base.RefreshListFragment;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

/**
 * 积分列表: the user's point entries, page by page.
 */
public class PointListFragment extends RefreshListFragment {
    private static final String TAG = "PointListFragment";
    private String noStr = "暂时还没有积分哦";
    private NoDataShowView tv_no_view;
    private MJPointEntity dataList;
    private Mine_Point_Adapter mAdapter;

    public static PointListFragment newInstance() {
        return new PointListFragment();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_common_collection);
    }

    @Override
    public void initView() {
        tv_no_view = (NoDataShowView) view.findViewById(R.id.data_text);
        ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        // Reload from the empty-state view asks again with a fresh IPageEntity, not with
        // pageEntity.
        tv_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                obtainNetData(new IPageEntity());
            }
        });
    }

    @Override
    public void initData() {
        onStartMore();
    }

    @Override
    protected void obtainNetData(final IPageEntity page) {
        PointApi.point_list(context.getApplicationContext(), getUserId(), page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                // A null payload and an exception while reading it both end the refresh as an
                // error; the exception is routed to onFailure with code 10101, so on a first page
                // it also shows the no-network view.
                try {
                    MJPointEntity entity = message.getPayload(MJPointEntity.class);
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
                MyLogUtil.e(TAG, "", t);
                onCompleteRefreshError();
                // Only a failed first page shows the no-network view; a failed later page leaves
                // the rows already shown.
                if (page.current_page == 1) {
                    showNoWifiView();
                }
            }
        });
    }

    @Override
    protected void setAdapterView(IPageEntity page, Object obj) {
        MJPointEntity entity = (MJPointEntity) obj;
        // Page 1 replaces dataList and builds a new adapter on it. Later pages pass the new list
        // and the held one to MJPointEntity.addPointList and then refresh the adapter, so they
        // rely on a page-1 result having already set dataList and mAdapter.
        if (page.current_page == 1) {
            dataList = entity;
            mAdapter = new Mine_Point_Adapter(context, getUserId(), dataList, lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            MJPointEntity.addPointList(entity.getList(), dataList.getList());
            mAdapter.notifyDataSetChanged();
        }
        pageEntity.current_page = page.current_page;
        if (dataList.size() > 0) {
            tv_no_view.setVisibility(View.GONE);
        } else {
            tv_no_view.setVisibility(View.VISIBLE);
            tv_no_view.showNoDataMessage(noStr);
        }
        // True when this page came back full: with page_size 10, 10 entries give true and 7 give
        // false.
        onCompleteRefresh(entity.size() >= page.page_size);
    }

    @Override
    public void onClick(View v) {
    }

    private void showNoWifiView() {
        tv_no_view.setVisibility(View.VISIBLE);
        tv_no_view.showNoWifiView();
    }
}
