/*
 * Wraps a ListView in the pull-to-refresh base, relabels the header for loading, and keeps the
 * scroll position steady when new items arrive. setRefreshingInternal records the item count when
 * a load starts. onMoreRefreshComplete records the new status, ends the refresh, hides the header
 * when there is nothing more, and selects a row offset by the number of added items. The
 * OnMoreListener is called only through onTouchMore.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.EmptyViewMethodAccessor;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;

public class PullToLoadListView extends PullToRefreshAdapterViewBase<ListView> {

    /**
     * Status codes passed to onMoreRefreshComplete; here only MORE_NOT_HAVE changes behavior.
     */
    public static final int MORE_HAVE = 5; // 有更多
    public static final int MORE_NOT_HAVE = 6; // 没有更多
    public static final int MORE_ING = 7; // 更多刷新中
    public static final int MORE_ERROR = 8; // 更多错误

    private static final String TAG = "PullToLoadListView";

    PullToRefreshBase.OnMoreListener footerListener;
    Context context;
    public int moreStatus = MORE_HAVE; // 设置状态
    /**
     * Adapter count captured when a refresh starts; it is compared with the count after completion
     * to find how many rows were added.
     */
    int preChildCount = 0;

    public PullToLoadListView(Context context) {
        super(context);
        this.context = context;
        setDisableScrollingWhileRefreshing(false);
        // Every constructor keeps scrolling enabled during a refresh and sets the header labels.
        setHeaderT(); // 设置下拉刷新的头部
    }

    public PullToLoadListView(Context context, int mode) {
        super(context, mode);
        this.context = context;
        setDisableScrollingWhileRefreshing(false);
        setHeaderT();

    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setDisableScrollingWhileRefreshing(false);
        setHeaderT();
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    /**
     * 初始化headerloadingview
     */
    private void setHeaderT() {
        // 设置列表头
        setHeaderText("释放加载", "下拉加载", "正在加载中");

    }

    // ListView继承了AdaptorView
    @SuppressWarnings({ "deprecation" })
    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv;
        // The inner subclass lets the base reach ListView's own setEmptyView through
        // setEmptyViewInternal.
        lv = new InternalListView(context, attrs);
        this.context = context;
        int mode = this.getMode();

        String pullLabel_more = context.getString(R.string.pull_to_refresh_more);
        String refreshingLabel_more = context.getString(R.string.pull_to_refresh_more_loading);

        lv.setId(android.R.id.list);
        // 不可见的headerview
        lv.addHeaderView(new View(context));

        if (true) {
            // 不可见的footerview
            lv.addFooterView(new View(context));
        }

        lv.setFooterDividersEnabled(true);

        lv.setHeaderDividersEnabled(true);

        return lv;

    }

    /**
     * LoadMore
     */
    private void onMoreRefresh() {

        if (footerListener != null) {
            footerListener.onMore();
        }
    }


    public void onMoreRefreshComplete(int mMorestate) {

        moreStatus = mMorestate; // 更改状态,是否需要展开loadView
        // Ends the base refresh before deciding whether to hide the header.
        onRefreshComplete();
        switch (moreStatus) {
            case MORE_NOT_HAVE:
                hideHeaderLayout();
                break;
        }

        int curChildCount = refreshableView.getCount();

        MBLogUtil.d(TAG, "刷新完成：preChildCount:" + preChildCount + " curChildCount:" + curChildCount);
        // Selecting curChildCount - preChildCount keeps the added rows above the view: for
        // example, 22 items before and 32 after selects position 10, so the ten new rows lie above
        // it. If the list shrank, no selection is made.
        if (curChildCount >= preChildCount) {
            refreshableView.setSelection(curChildCount - preChildCount);
        }
    }

    protected void setRefreshingInternal(boolean doScroll) {
        super.setRefreshingInternal(doScroll);
        // Captured after the base has started refreshing and before new data arrives.
        preChildCount = refreshableView.getCount();
    }

    public void setOnMoreListener(PullToRefreshBase.OnMoreListener listener) {
        footerListener = listener;
    }

    /**
     * 手动触发加载更多
     */
    public void onTouchMore() {
        onMoreRefresh();

    }

    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Calls to the list's setEmptyView go to the outer widget's setEmptyView;
            // setEmptyViewInternal is the route to ListView's own method.
            PullToLoadListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }
    }
}
