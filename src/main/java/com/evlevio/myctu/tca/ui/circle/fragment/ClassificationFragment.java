/*
 * Shows the categories of one circle in a pull-to-refresh list and reports a tapped category back
 * to mCircleListener through ChangedType. init must run before any load, because it copies the
 * circle id that the CircleApi request and the adapter both use. initData reuses a non-empty
 * listResponse already held and otherwise asks for new data. A parsed payload goes to
 * setAdapterView, which fills the list or shows a tip when there are no items. A null payload or a
 * parse error shows the reload view on mBaseUIView, and pressing reload calls refreshByNewData
 * again.
 */
package com.evlevio.myctu.tca.ui.circle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Main_CircleClassification_Adapter;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.circle.MJCategoryListResponse;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

/**
 * 分类
 */
public class ClassificationFragment extends CircleRefreshListFragment1<MJCategoryListResponse> {
    public static final String TAG = "ClassificationFragment";
    Main_CircleClassification_Adapter mAdapter;
    BaseUIView mBaseUIView;
    /**
     * Filled from mCircleListener in init; getClassficationlist and the adapter both read it, so
     * it must be set before the first request.
     */
    String circleId = "";
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.circle_ui_fragment_classification);
    }

    @Override
    public void init() {
        circleId = mCircleListener.getCircleID();
    }

    @Override
    public void initView() {
        mBaseUIView = (BaseUIView) view.findViewById(R.id.baeUIView);
        ptrlst_listview = (PullToRefreshListView) view.findViewById(R.id.classificationlistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setHeaderDividersEnabled(true);
        mBaseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {
            @Override
            public void reStartLoad() {
                refreshByNewData();
            }
        });
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The clicked position is used directly as an index into listResponse's items,
                // which is the same response that setAdapterView gave to the adapter.
                mCircleListener.ChangedType(listResponse.getItems().get(arg2));

            }
        });
    }

    @Override
    public void initData() {

        tcaInitData();
    }

    private void tcaInitData() {
        // A response with items that is already held is shown again without a network call; a null
        // or empty one forces a fresh load.
        if (listResponse != null && listResponse.size() > 0) {
            refreshByOldData(null, listResponse);
        } else {
            refreshByNewData();
        }
    }

    @Override
    public void mainActivityRefresh() {


    }
    @Override
    protected void obtainNetData(IPageEntity page) {

        getClassficationlist();
    }

    private void getClassficationlist() {

        new CircleApi(context).getcategorylist(this.context, circleId, new TMessageCallback() {
            /**
             * 成功返回
             * @param message
             */
            @Override
            public void onSuccess(MBMessageReply message) {
                try {
                    MJCategoryListResponse classificationList = message.getPayload(MJCategoryListResponse.class);
                    // A null payload is handled like a failure: the reload view is shown and the
                    // refresh is ended with an error.
                    if (classificationList !=  null){
                       setAdapterView(null, classificationList);
                    } else {
                        showMessage();
                        onCompleteRefreshError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors go through onFailure with code 10101, so the user sees the same
                    // reload view as for a failed request.
                    onFailure(10101, e);
                }
            }

            /**
             * 失败返回
             * @param result_code 结果码
             * @param t           异常对象
             */
            @Override
            public void onFailure(int result_code, Throwable t) {
                mBaseUIView.setVisibility(View.VISIBLE);
                mBaseUIView.showReloadView();
                onCompleteRefreshError();
            }

            public void showMessage() {
                mBaseUIView.setVisibility(View.VISIBLE);
                mBaseUIView.showReloadView();
            }
        });
    }

    public void refreshList() {
        // The page entity is not used by obtainNetData, so any call asks for the whole category
        // list of circleId.
        obtainNetData(new IPageEntity(1));
    }

    @Override
    protected void setAdapterView(IPageEntity requestType, MJCategoryListResponse entity) {
        mBaseUIView.setVisibility(View.GONE);
        // When items is null or empty, listResponse and the current adapter are kept, and only the
        // tip message is shown.
        if (entity.items != null && entity.items.size() != 0) {
            listResponse = entity;
            mAdapter = new Main_CircleClassification_Adapter(getActivity(), listResponse, circleId, lst_listview);
            lst_listview.setAdapter(mAdapter);
        } else {
            mBaseUIView.setVisibility(View.VISIBLE);
            mBaseUIView.showTipMessage("暂时还没有分类哦~");
        }
        // Runs in both branches, so the pull-to-refresh state always ends after a response that
        // parsed.
        onCompleteRefresh(false);
    }
}
