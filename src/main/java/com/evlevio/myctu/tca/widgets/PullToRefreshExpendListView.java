/*
 * Wraps an ExpandableListView in the pull-to-refresh base. When isHasMore is true during creation,
 * it adds a footer that loads more items. A tap on the footer or the last item becoming visible
 * starts a load, guarded by moreStatus so that no second load starts while one runs or after the
 * end. onMoreRefreshComplete then stores the caller's status and updates the footer accordingly.
 * moreStatus is the state shared by these paths.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.EmptyViewMethodAccessor;
import com.evlevio.myctu.tca.lib.pulltorefresh.FooterLoadingLayout;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;

public class PullToRefreshExpendListView extends PullToRefreshAdapterViewBase<ExpandableListView> {


	public static final int MORE_HAVE = 5; // 有更多
	public static final int MORE_NOT_HAVE = 6; // 没有更多
	public static final int MORE_ING = 7; // 更多刷新中
	public static final int MORE_ERROR = 8; // 更多错误

	private static final String TAG = "PullToRefreshListView";

	Context context;
	public int moreStatus = MORE_HAVE; // 设置状态
	private FooterLoadingLayout footerView;
	/**
	 * Stays null until setOnMoreListener is called; while null, load requests only update the
	 * footer.
	 */
	PullToRefreshBase.OnMoreListener footerListener;

	public PullToRefreshExpendListView(Context context) {
		super(context);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);

	}

	public PullToRefreshExpendListView(Context context, int mode) {
		super(context, mode);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshExpendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);

	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	protected final ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView lv;
		lv = new InternalListView(context, attrs);
		this.context = context;
		int mode = this.getMode();

		String pullLabel_more = context.getString(R.string.pull_to_refresh_more);
		String refreshingLabel_more = context.getString(R.string.pull_to_refresh_more_loading);

		// footerView is created only here, so the footer methods below need isHasMore to have been
		// true when the view was built.
		if (isHasMore()) {

			// The footer is wrapped in a FrameLayout, and that frame is what the list adds as its
			// footer.
			FrameLayout frameLayout = new FrameLayout(context);
			footerView = new FooterLoadingLayout(context, MODE_PULL_UP_TO_REFRESH, pullLabel_more, refreshingLabel_more);
			frameLayout.addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			footerViewonClick(); // 点击更新数据
			lv.addFooterView(frameLayout);
			setOnLastItemListener();// 监听底部是否可见

		}

		lv.setId(android.R.id.list);
		lv.setFooterDividersEnabled(true);
		lv.setHeaderDividersEnabled(true);

		return lv;

	}

	/**
	 * 设置最后一个监听
	 */
	private void setOnLastItemListener() {
		setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Only MORE_HAVE, MORE_ERROR or an unknown code lets a load start; setting
				// MORE_ING first blocks repeats while the last item stays visible during
				// scrolling.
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

		// Switches the footer to its loading state before notifying the listener.
		footerView.refreshing();

		if (footerListener != null) {
			footerListener.onMore();
		}
	}


	/**
	 * Callers should report one of the MORE_ codes; MORE_ING or an unknown value changes
	 * moreStatus but leaves the footer as it is.
	 */
	public void onMoreRefreshComplete(int mMorestate) {

		moreStatus = mMorestate;
		switch (moreStatus) {
		case MORE_HAVE:
			footerView.setVisibility(View.VISIBLE);
			footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_more));
			footerView.reset();
			break;
		case MORE_NOT_HAVE:
			// GONE removes the footer from the layout, and while the status is MORE_NOT_HAVE
			// neither trigger starts a load until a later call sets another status.
			footerView.setVisibility(View.GONE);
			break;
		case MORE_ERROR:
			footerView.setVisibility(View.VISIBLE);
			// An error keeps the footer visible with an error label; because MORE_ERROR passes the
			// guard, a tap retries.
			footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_error));
			footerView.reset();
			break;

		}

	}

	public void setOnMoreListener(PullToRefreshBase.OnMoreListener listener) {
		footerListener = listener;
	}

	/**
	 * 手动触发加载更多
	 */
	public void onTouchMore() {
		// Bypasses the moreStatus guard and does not set MORE_ING.
		onMoreRefresh();

	}

	class InternalListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshExpendListView.this.setEmptyView(emptyView);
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
