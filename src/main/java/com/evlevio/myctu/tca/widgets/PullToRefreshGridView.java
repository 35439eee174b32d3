/*
 * Wraps a GridView in the pull-to-refresh base with the same more-loading states as the list
 * variants. When isHasMore is true at creation, a FooterLoadingLayout is built, and a tap on it or
 * the last item becoming visible starts a load through this class's own OnMoreListener. Every use
 * of the footer is null-checked, so without one a manual load still reaches the listener and
 * onMoreRefreshComplete returns without touching moreStatus.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.EmptyViewMethodAccessor;
import com.evlevio.myctu.tca.lib.pulltorefresh.FooterLoadingLayout;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.inmovation.tools.LogUtil;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public static final int MORE_HAVE = 5; // 有更多
	public static final int MORE_NOT_HAVE = 6; // 没有更多
	public static final int MORE_ING = 7; // 更多刷新中
	public static final int MORE_ERROR = 8; // 更多错误

	private static final String TAG = "PullToRefreshListView";

	Context context;
	public int moreStatus = MORE_HAVE; // 设置状态
	private FooterLoadingLayout footerView;
	/**
	 * Typed by the nested OnMoreListener declared below, not by the base's interface.
	 */
	PullToRefreshGridView.OnMoreListener footerListener;

	public PullToRefreshGridView(Context context) {
		super(context);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);

	}

	public PullToRefreshGridView(Context context, int mode) {
		super(context, mode);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);

	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
	}

	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView lv;
		lv = new InternalGridView(context, attrs);
		this.context = context;
		int mode = this.getMode();

		String pullLabel_more = context.getString(R.string.pull_to_refresh_more);
		String refreshingLabel_more = context.getString(R.string.pull_to_refresh_more_loading);
		LogUtil.d(TAG, "pullrefreshableView ishas:" + isHasMore());
		// The footer and both load triggers exist only when the base reports more data at creation
		// time.
		if (isHasMore()) {

			FrameLayout frameLayout = new FrameLayout(context);
			footerView = new FooterLoadingLayout(context, MODE_PULL_UP_TO_REFRESH, pullLabel_more, refreshingLabel_more);
			frameLayout.addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			footerViewonClick(); // 点击更新数据
			setOnLastItemListener();// 监听底部是否可见

		}

		lv.setId(android.R.id.list);

		return lv;

	}

	/**
	 * 设置最后一个监听
	 */
	private void setOnLastItemListener() {
		setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Same guard as the footer tap: MORE_ING blocks a repeat load and MORE_NOT_HAVE
				// blocks loading after the end.
				if (moreStatus != MORE_ING&&moreStatus!=MORE_NOT_HAVE) {
					moreStatus = MORE_ING;
					onMoreRefresh();
				}
			}
		});
	}

	/**
	 * 点击底部加载更多
	 */
	private void footerViewonClick() {
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreStatus != MORE_ING&&moreStatus!=MORE_NOT_HAVE) {
					moreStatus = MORE_ING;
					onMoreRefresh();
				}
			}
		});
	}

	private void onMoreRefresh() {

		// Here the listener is notified before the footer switches to its loading state, and a
		// missing footer is tolerated.
		if (footerListener != null) {
			footerListener.onMore();
		}
		if (footerView != null) {
			footerView.refreshing();
		}

	}

	public void onMoreRefreshComplete(int mMorestate) {
		// Returns before recording mMorestate, so with no footer moreStatus is left unchanged.
		if (footerView == null) {
			LogUtil.d(TAG,"pullgridview 没有更多按钮");
			return;
		}
		LogUtil.d(TAG,"pullgridview 有更多按钮："+mMorestate);
		moreStatus = mMorestate;
		switch (moreStatus) {
		case MORE_HAVE:
			footerView.setVisibility(View.VISIBLE);
			footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_more));
			footerView.reset();
			break;
		case MORE_NOT_HAVE:
			// Both INVISIBLE and the footer's own Gone are applied, and the MORE_NOT_HAVE status
			// also stops further loads.
			footerView.setVisibility(View.INVISIBLE);
			footerView.Gone();
			break;
		case MORE_ERROR:
			footerView.setVisibility(View.VISIBLE);
			// MORE_ERROR passes the trigger guard, so a later tap retries the load.
			footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_error));
			footerView.reset();
			break;

		}

	}

	public void setOnMoreListener(PullToRefreshGridView.OnMoreListener listener) {
		footerListener = listener;
	}

	/**
	 * 手动触发加载更多
	 */
	public void onTouchMore() {
		// Bypasses the moreStatus guard and does not set MORE_ING.
		onMoreRefresh();

	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		public InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshGridView.this.setEmptyView(emptyView);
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

	/**
	 * Called from onMoreRefresh each time a load is requested, whether or not a footer exists.
	 */
	public static interface OnMoreListener {
		/**
		 * 加载更多时回调
		 */
		public void onMore();
	}

}
