package com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.View;

/**
 * Supplies the views of a BGARefreshLayout: the pull-down header, told of each refresh state, and
 * the "load more" footer.
 */
public abstract class BGARefreshViewHolder {

	protected Context mContext;
	protected boolean mIsLoadingMoreEnabled;

	public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
		mContext = context;
		mIsLoadingMoreEnabled = isLoadingMoreEnabled;
	}

	public boolean isLoadingMoreEnabled() {
		return mIsLoadingMoreEnabled;
	}

	/**
	 * 下拉刷新的头部，null 表示不能下拉刷新
	 */
	public abstract View getRefreshHeaderView();

	/**
	 * Height in px of the header view.
	 */
	public abstract int getRefreshHeaderViewHeight();

	/**
	 * 加载更多的底部，null 表示不能加载更多
	 */
	public abstract View getLoadMoreFooterView();

	/** 恢复 */
	public abstract void changeToIdle();

	/** 下拉中，松开不会刷新 */
	public abstract void changeToPullDown();

	/** 松开即刷新 */
	public abstract void changeToReleaseRefresh();

	/** 刷新中 */
	public abstract void changeToRefreshing();

	/** 刷新结束 */
	public abstract void onEndRefreshing();
}
