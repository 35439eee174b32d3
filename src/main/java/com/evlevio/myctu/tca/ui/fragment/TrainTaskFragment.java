/*
 * Shows a paged, pull-to-refresh list of training tasks and opens a detail screen for a tapped
 * task. obtainNetData requests one page from TopicApi with the training id from mITrainListener,
 * and setAdapterView then rebuilds the adapter for page 1 or appends later pages into dataEntity.
 * A failed first page shows the no-network view with a reload listener that requests a fresh
 * IPageEntity. A failed later page closes loading and reports a refresh error. Loading is shown by
 * initHandleMessage and reloads, and closed by each content, empty or error view.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Task_LST_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.train.MJTrainTaskEntity;
import com.evlevio.myctu.tca.entity.train.TrainTaskEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.TrainRefreshListFragment;
import com.evlevio.myctu.tca.ui.train.TrainMenuView;
import com.evlevio.myctu.tca.ui.train.TrainTaskActivity;
import com.evlevio.myctu.tca.ui.train.TrainTaskInfoActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

public class TrainTaskFragment extends TrainRefreshListFragment {
    /**
     * Shared by every getIntance call for the life of the class, so all callers get the same
     * fragment and its loaded data.
     */
    static TrainTaskFragment fragment;
    MJTrainTaskEntity dataEntity;
    Train_Task_LST_Adapter mAdapter;
    NoDataShowView tv_data_no_view;
    private final String TAG = "TrainTaskFragment";
    String noStr;

    public TrainTaskFragment() {
        super();
        // Message shown when the merged task list is empty after a load.
        noStr = "暂时还没有作业哦~";
    }

    public static TrainTaskFragment getIntance() {
        if (fragment == null) {
            fragment = new TrainTaskFragment();
        }
        return fragment;
    }

    @Override
    public int getTagId() {
        return TrainMenuView.TYPE_TASK;
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.ui_fragment_train_main_data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the current items on return without refetching them.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void init() {
        
    }

    @Override
    public void initView() {
        tv_data_no_view = (NoDataShowView) view.findViewById(R.id.traindata_text);
        ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Records the view of a task before the screen opens.
                    ActivityUtil.countSeeWorkInfo(context);
                    // Read from the adapter the clicked list reports, so position is resolved the
                    // way that adapter indexes its rows.
                    TrainTaskEntity taskEntity = (TrainTaskEntity) parent.getAdapter().getItem(position);
                    Intent intent;
                    // Status 3 opens TrainTaskActivity; every other status opens
                    // TrainTaskInfoActivity. Both get the entity under "TrainTaskEntity".
                    if (taskEntity.getStatus() == 3) {
                        intent = new Intent(context, TrainTaskActivity.class);
                    } else {
                        intent = new Intent(context, TrainTaskInfoActivity.class);
                    }
                    intent.putExtra("TrainTaskEntity", taskEntity);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Cleared first, so the check below is false and every initData call loads from scratch
        // through onStartMore.
        dataEntity = null;
        if (dataEntity != null && dataEntity.size() > 0) {
            refreshByOldData(dataEntity.page, dataEntity);
        } else {
            onStartMore();
        }
    }

    @Override
    public void initHandleMessage() {
        // Left open until a show-content, no-data or no-network view, or a later-page error,
        // closes it.
        mITrainListener.showLoading();
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        ITrainEntity entity = mITrainListener.obtainTrainMainEntity();
        TopicApi api = new TopicApi();
        api.getTaskListAsync(context, entity.getTrainID(), getUserId(), page, new TMessageCallback() {
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    // Only a non-null parsed payload returns early; a null result or an exception
                    // falls through to the same handling as onFailure.
                    MJTrainTaskEntity result = message.getPayload(MJTrainTaskEntity.class);
                    if (result != null) {
                        setAdapterView(page, result);
                        return;
                    }
                } catch (Exception e){
                    MyLogUtil.e(TAG, "", e);
                }
                // On the first page there is nothing to keep, so the no-network view with reload
                // replaces it. For later pages the loaded items stay and only the refresh is ended
                // with an error.
                if (page.current_page == 1) {
                    reLoad();
                } else {
                    mITrainListener.closeLoading();
                    onCompleteRefreshError();
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "", t);
                if (page.current_page == 1) {
                    reLoad();
                } else {
                    mITrainListener.closeLoading();
                    onCompleteRefreshError();
                }
            }
        });
    }

    @Override
    protected void setAdapterView(IPageEntity page, Object result) {
        final MJTrainTaskEntity entity = (MJTrainTaskEntity) result;
        // Page 1 replaces dataEntity and the adapter outright; other pages merge into the existing
        // dataEntity, which needs a page-1 load first.
        if (page.current_page == 1) {
            dataEntity = entity;
            mAdapter = new Train_Task_LST_Adapter(context, dataEntity.getItems());
            lst_listview.setAdapter(mAdapter);
        } else {
            dataEntity.addMore(entity);
            mAdapter.notifyDataSetChanged();
        }
        // Keeps the last page that loaded in the base class's pageEntity.
        pageEntity.current_page = page.current_page;
        if (dataEntity.size() > 0) {
            showMainContent();
        } else {
            showNoDataView(noStr);
        }
        // Reports whether this page came back full: with page_size 10, 10 items pass true and 7
        // pass false.
        onCompleteRefresh(entity.size() >= page.page_size);
    }

    @Override
    public void onClick(View v) {
      
    }

    private void showMainContent() {
        mITrainListener.closeLoading();
        tv_data_no_view.setVisibility(View.GONE);
    }

    @Override
    protected void showNoDataView(String msg) {
        mITrainListener.closeLoading();
        tv_data_no_view.setVisibility(View.VISIBLE);
        tv_data_no_view.showNoDataMessage(msg);
        tv_data_no_view.setResId(R.drawable.nodata_icon);
    }

    @Override
    protected void showNoWifiView() {
        mITrainListener.closeLoading();
        tv_data_no_view.setVisibility(View.VISIBLE);
        tv_data_no_view.showNoWifiView();
    }

    /**
     * Shows the no-network view and sets its reload action, which reopens loading.
     */
    private void reLoad() {
        showNoWifiView();
        tv_data_no_view.setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                MyLogUtil.i(TAG, "重新加载TrainTaskFragment");
                mITrainListener.showLoading();
                // Reloads with a new IPageEntity instead of the page that failed.
                obtainNetData(new IPageEntity());
            }
        });
    }
}
