/*
 * Base for list fragments backed by a pull-to-refresh list with load-more paging. Subclasses
 * implement obtainNetData to fetch a page and setAdapterView to bind results, then report back
 * through onCompleteRefresh or onCompleteRefreshError. A pull-down requests a new default
 * IPageEntity, while load-more builds its request from the shared pageEntity.
 */
package com.evlevio.myctu.tca.ui.base;

import android.widget.ListView;

import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;

/**
 * Refresh+list的参考
 * 
 */
public abstract class RefreshListFragment extends BaseFragment {
    private static final String TAG = "RefreshListFragment";
    public ListView lst_listview;
    /**
     * Must be assigned by the subclass before the refresh methods run; listener setup only logs an
     * error when it is null.
     */
    protected PullToRefreshListView ptrlst_listview;

    /**
     * Paging state kept across load-more calls; onStartMore resets it.
     */
    protected IPageEntity pageEntity = new IPageEntity();

    /**
     * 网络请求 加载数据
     * 
     * @param page 数据结构
     */
    protected abstract void obtainNetData(IPageEntity page);

    protected abstract void setAdapterView(IPageEntity page, Object obj);

    /**
     * 监听时间，外放
     */
    protected void setPullToRefreshListViewListener() {

        if (ptrlst_listview == null) {
            MyLogUtil.e("setPullToRefreshListViewListener", "ptrlst_listview is null");
        } else {
            ptrlst_listview.setOnMoreListener(new PullToRefreshBase.OnMoreListener() {
                @Override
                public void onMore() {
                    // The value from the shared pageEntity's addOneCurrentPage seeds the requested
                    // page; a pull refresh below instead uses a new default IPageEntity and leaves
                    // the shared one as it is.
                    obtainNetData(new IPageEntity(pageEntity.addOneCurrentPage()));
                }
            });
            ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    obtainNetData(new IPageEntity());
                }
            });
        }
    }

    /**
     * 直接刷新数据
     * 
     * @param page 数据结构
     * @param obj morecardlistadapter
     */
    protected void refreshByOldData(IPageEntity page, Object obj) {

        // Listeners are set again on each call, then the given data is bound with no network
        // request.
        setPullToRefreshListViewListener();
        setAdapterView(page, obj);
    }

    /**
     * 获取最新数据
     */
    protected void refreshByNewData() {

        setPullToRefreshListViewListener();
        obtainNetData(new IPageEntity());
    }

    /**
     * 开始加载更多
     */
    public void onStartMore() {

        setPullToRefreshListViewListener();
        // pageEntity is reset to page 0 before the list's onTouchMore is triggered, so the next
        // load-more builds on a fresh paging state.
        pageEntity = new IPageEntity(0);
        if (ptrlst_listview != null) {
            ptrlst_listview.onTouchMore();
        }

    }

    /**
     * 完成刷新
     * 
     * @param hasMore 是否还有更多
     */
    protected void onCompleteRefresh(boolean hasMore) {
        // Unlike setPullToRefreshListViewListener, this assumes ptrlst_listview is not null.
        int sta = PullToRefreshListView.MORE_HAVE;
        // hasMore true passes MORE_HAVE to onMoreRefreshComplete, false passes MORE_NOT_HAVE.
        if (!hasMore) {
            sta = PullToRefreshListView.MORE_NOT_HAVE;
        }

        ptrlst_listview.onRefreshComplete();
        ptrlst_listview.onMoreRefreshComplete(sta);
    }

    /**
     * 错误信息 完毕
     */
    protected void onCompleteRefreshError() {
        // 结束刷新
        ptrlst_listview.onRefreshComplete();
        // Errors end both the pull refresh and load-more.
        ptrlst_listview.onMoreRefreshComplete(PullToRefreshListView.MORE_ERROR);
    }
}
