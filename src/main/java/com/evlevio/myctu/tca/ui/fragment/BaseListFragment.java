/*
 * Base fragment for a vertical RecyclerView list with pull-to-refresh and load-more paging. After
 * onCreateView inflates the layout and calls initDatas and then init, a subclass calls initView to
 * set up the adapter, the refresh header and the handler. It then implements getData to fill
 * loadData for the current page and reports back through sendHandlerMessage. dealHandlerMessage
 * uses loadTye to decide whether loadData replaces data or is appended to it, ends the matching
 * refresh animation and finally hands the message to otherAction.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.widgets.DefineBAGRefreshWithLoadView;
import com.evlevio.myctu.tca.widgets.DefineBGARefreshLayout;
import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_FAIL = -1;

    protected RecyclerView mRvContent;
    protected DefineBGARefreshLayout mViewRefresh;
    protected View contentView;
    private RecyclerView.Adapter adapter;
    private boolean isLoadingMore;
    /**
     * 0 means a pull-to-refresh that replaces data, and 1 means load-more that appends to it. page
     * starts at 1 and rises by one for each load-more.
     */
    public int loadTye = 0;
    public int page = 1;

    /**
     * data is the accumulated list the adapter is notified about; loadData holds only the latest
     * page that getData fetched.
     */
    public List<T> data;
    public List<T> loadData;
    protected Handler handler;

    private DefineBAGRefreshWithLoadView defineBAGRefreshWithLoadView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentViewId = getContentView();
        // A zero id means the default layout. A custom layout leaves mRvContent and mViewRefresh
        // null unless the subclass assigns them, so list and refresh setup are then skipped by the
        // null checks below.
        if (contentViewId == 0) {
            contentView = inflater.inflate(R.layout.fragment_base_list, container, false);
            mRvContent = (RecyclerView) contentView.findViewById(R.id.rv_content);
            mViewRefresh = (DefineBGARefreshLayout) contentView.findViewById(R.id.view_refresh);
        } else {
            contentView = inflater.inflate(contentViewId, container, false);
        }
        // Runs before init so the subclass's init already sees non-null data and loadData.
        initDatas();
        init();
        return contentView;
    }


    public int getContentView() {
        return 0;
    }

    protected void initDatas() {
        data = new ArrayList<>();
        loadData = new ArrayList<>();
    }

    public void startRefresh() {
        if (null != mViewRefresh)
            mViewRefresh.beginRefreshing();
    }

    public void setPullDownRefreshEnable(boolean is) {
        if (null != mViewRefresh)
            mViewRefresh.setPullDownRefreshEnable(is);
    }

    /**
     * Until this runs, handler is null and sendHandlerMessage silently drops every result, and the
     * adapter must be set here before any LOAD_SUCCESS arrives.
     */
    public void initView(RecyclerView.Adapter adapter, boolean isRefresh, boolean isLoadingMore) {
        initList(adapter);
        initRefresh(isLoadingMore, isRefresh);
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dealHandlerMessage(msg);
                return false;
            }
        });
    }

    public void dealHandlerMessage(Message msg) {
        switch (msg.what) {
            case LOAD_FAIL:
                if (null != mViewRefresh && null != defineBAGRefreshWithLoadView) {
                    if (loadTye == 0) {
                        mViewRefresh.endRefreshing();
                    } else {
                        mViewRefresh.endLoadingMore();
                        // Undoes the increment from initLoadMoreParam so a retry asks for the same
                        // page: page 2 becomes 3 on load-more, and a failure puts it back to 2.
                        page--;
                    }
                }
                break;
            case LOAD_SUCCESS:
                if (null != mViewRefresh && null != defineBAGRefreshWithLoadView) {
                    if (loadTye == 0) {
                        // A null result counts as empty, so a refresh that returns null clears the
                        // list.
                        if (null == loadData) {
                            loadData = new ArrayList<>();
                        }
                        data.clear();
                        data.addAll(loadData);
                        adapter.notifyDataSetChanged();
                        mViewRefresh.endRefreshing();
                    } else {
                        if (null == loadData) {
                            loadData = new ArrayList<>();
                        }
                        // An empty page is shown as the end of the data, with the loading image
                        // hidden; a non-empty page restores the image and text before appending.
                        if (loadData.size() == 0) {
                            if (null != defineBAGRefreshWithLoadView) {
                                defineBAGRefreshWithLoadView.updateLoadingMoreText("没有更多数据");
                                defineBAGRefreshWithLoadView.hideLoadingMoreImg();
                            }
                        } else {
                            if (null != defineBAGRefreshWithLoadView) {
                                defineBAGRefreshWithLoadView.showLoadingMoreImg();
                                defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
                            }
                            data.addAll(loadData);
                            adapter.notifyDataSetChanged();
                        }
                        mViewRefresh.endLoadingMore();
                    }
                }
                break;
        }
        // Called for every message, including codes other than the two handled above, and always
        // after the built-in handling.
        otherAction(msg);
    }

    public void otherAction(Message msg) {

    }

    public void initList(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        if (mRvContent != null) {
            mRvContent.setAdapter(adapter);
            mRvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
    }

    public void initRefresh(boolean isLoadingMore, boolean isRefresh) {
        this.isLoadingMore = isLoadingMore;
        if (mViewRefresh != null) {
            defineBAGRefreshWithLoadView = new DefineBAGRefreshWithLoadView(getContext(), isLoadingMore, isRefresh);
            mViewRefresh.setDelegate(this);
            mViewRefresh.setRefreshViewHolder(defineBAGRefreshWithLoadView);
            if (isLoadingMore) {
                defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
            }
            mViewRefresh.setDefineBAGRefreshWithLoadView(defineBAGRefreshWithLoadView);
        }
    }

    public void sendHandlerMessage(int what) {
        // No-op before initView or after onDestroyView, so late results cannot touch a destroyed
        // view.
        if (null != handler)
            handler.sendEmptyMessage(what);
    }

    protected void initRefreshParam() {
        loadTye = 0;
        page = 1;
    }

    protected void initLoadMoreParam() {
        loadTye = 1;
        page++;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initRefreshParam();
        getData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No null check is needed, because this delegate is only registered in initRefresh, right
        // after this header view is created.
        defineBAGRefreshWithLoadView.showLoadingMoreImg();
        defineBAGRefreshWithLoadView.updateLoadingMoreText("加载更多");
        initLoadMoreParam();
        getData();
        // Returns the isLoadingMore flag that was passed to initView.
        return isLoadingMore;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != handler) {
            // Drops pending results and clears the reference, so messages sent after the view is
            // gone are ignored.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Must fetch the page given by page into loadData and then send LOAD_SUCCESS or LOAD_FAIL
     * through sendHandlerMessage.
     */
    public abstract void getData();

    @Override
    public abstract void init();
}
