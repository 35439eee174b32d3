/*
 * A ListView with pull-to-refresh whose footer also offers load-more paging. createRefreshableView
 * builds an InternalListView and adds a FooterLoadingLayout, wrapped in a FrameLayout, as its
 * footer. A footer click and the last-item-visible callback both go through the same moreStatus
 * guard. That guard sets MORE_ING and calls onMoreRefresh, which puts the footer into its loading
 * state and calls the OnMoreListener. The caller must then report the outcome through
 * onMoreRefreshComplete; until it does, moreStatus stays MORE_ING and both triggers are ignored.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.EmptyViewMethodAccessor;
import com.evlevio.myctu.tca.lib.pulltorefresh.FooterLoadingLayout;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	
	private static final String TAG = "PullToRefreshListView";
	
	
	public PullToRefreshListView(Context context) {
		super(context);
		// createRefreshableView also assigns this field; onMoreRefreshComplete reads it to load
		// the footer label strings.
		this.context = context;
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, int mode) {
		super(context, mode);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	@SuppressWarnings("deprecation")
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// The cast holds because createRefreshableView always builds an InternalListView, which
		// makes the ListView's context menu info public.
		return ((InternalListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		this.context = context;
		
		getMode();
		String moreLable = context.getString(R.string.pull_to_refresh_more);
		
		String loadingLabel = context.getString(R.string.pull_to_refresh_more_loading);

		FrameLayout frame = new FrameLayout(context);
		// The footer is built with an idle label and a loading label; reset and refreshing switch
		// between them.
		footerView = new FooterLoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
				moreLable, loadingLabel);
		frame.addView(footerView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// This must follow the assignment above, because the listener is attached to footerView.
		footerViewonClick();
		
		// The frame, not footerView, is the list footer, so hiding footerView with GONE still
		// leaves the frame as the last row.
		lv.addFooterView(frame);
		setOnLastItemListener();
		
		// Set it to this so it can be used in ListActivity/ListFragment
		lv.setId(android.R.id.list);
		lv.setFooterDividersEnabled(true);
		lv.setHeaderDividersEnabled(true);
		return lv;
	}
	
	/** 
	 * 滑到底部的时候监听
	 */
	private void setOnLastItemListener() {
		setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() {
				// MORE_HAVE and MORE_ERROR both let a load start, so after an error the next
				// scroll to the end retries. MORE_ING and MORE_NOT_HAVE are ignored.
				if(moreStatus != MORE_ING && moreStatus != MORE_NOT_HAVE){
					moreStatus = MORE_ING;
					onMoreRefresh();
				}
			}
		});
	}
	
	public static final int MORE_HAVE = 5;
	public static final int MORE_NOT_HAVE = 6;
	public static final int MORE_ING = 7;
	public static final int MORE_ERROR = 8;
	/**
	 * Starts as MORE_HAVE, so the first scroll to the end or footer click starts a load.
	 */
	public int moreStatus = MORE_HAVE; // 加载更多的状态
		
	Context context;
	private void footerViewonClick(){
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(moreStatus != MORE_ING&&moreStatus != MORE_NOT_HAVE){
					moreStatus = MORE_ING;
					onMoreRefresh();
				}
			}
		});
	}
	/**
	 * This does not check or set moreStatus itself, so the onTouchMore path can start a load even
	 * during MORE_ING or after MORE_NOT_HAVE.
	 */
	private void onMoreRefresh(){
		footerView.refreshing();
		if (footerListener != null) {
			footerListener.onMore();
		}
	}
	/**
	 * For example, MORE_NOT_HAVE hides the footer and blocks later triggers, while MORE_ERROR
	 * shows the error label and resets the footer so the next trigger retries. Any other value,
	 * MORE_ING included, is only stored. Nothing happens before footerView exists.
	 */
	public void onMoreRefreshComplete(int mMorestate) {
		if (footerView != null){
			moreStatus = mMorestate;
			switch (moreStatus) {
			case MORE_HAVE:
				footerView.setVisibility(View.VISIBLE);
				footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_more));
				footerView.reset();
				break;
			case MORE_NOT_HAVE:
				footerView.setVisibility(View.GONE);
				break;
			case MORE_ERROR:
				footerView.setVisibility(View.VISIBLE);
				footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_error));
				footerView.reset();
				break;
			}
			
		} 
	}
	private FooterLoadingLayout footerView;
	OnMoreListener footerListener;

	public void setOnMoreListener(OnMoreListener listener) {
		footerListener = listener;
	}

	public void onTouchMore() {
		onMoreRefresh();
	}
	
	/**
	 * setEmptyView is routed to the outer pull-to-refresh view, and setEmptyViewInternal is the
	 * path that reaches ListView's own empty view.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}	
		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
		
		@Override
		@SuppressWarnings("deprecation")
		public ContextMenu.ContextMenuInfo getContextMenuInfo(){
			return super.getContextMenuInfo();
		}
	}

	}
