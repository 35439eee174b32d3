/*
 * A ScrollView with pull-to-refresh whose content sits in a ScrollContainerView ending in a
 * load-more footer. A footer click reaches the private onMoreListener, which runs onMoreRefresh.
 * onMoreLoading checks and sets moreStatus and switches the footer to loading, and only if it
 * accepts the trigger is the client's OnMoreListener called. The client ends a load with
 * onMoreRefreshComplete. Unless replaced, the default refresh listener ends each pull refresh at
 * once.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public static final String TAG = "PullToRefreshScrollView";
	
	/** 
	 * 有更多数据
	 */
	public static final int MORE_HAVE = 5;
	/** 
	 * 没有更多数据
	 */
	public static final int MORE_NOT_HAVE = 6;
	/** 
	 * 正在获取更多数据
	 */
	public static final int MORE_ING = 7;
	/** 
	 * 获取更多数据出错
	 */
	public static final int MORE_ERROR = 8;
	
	public int moreStatus = MORE_HAVE; // 加载更多的状态
		
	ScrollContainerView footerView;
	
	Context context;
	OnMoreListener monMoreListener;
	
	private final OnRefreshListener defaultOnRefreshListener = new OnRefreshListener() {
		public void onRefresh() {
			// Completes the refresh straight away so the pull indicator does not stay open when no
			// client listener is set.
			onRefreshComplete();			
		}
	};
	
	private final OnMoreListener onMoreListener = new OnMoreListener() {
		public void onMore() {
			onMoreRefresh();
		}
	};
	
	public PullToRefreshScrollView(Context context) {
		super(context);
		this.context = context;
		setOnRefreshListener(defaultOnRefreshListener);
		// addListener runs both here and in createRefreshableView; each call does nothing until
		// footerView exists.
		addListener();
	}

	public PullToRefreshScrollView(Context context, int mode) {
		super(context, mode);
		this.context = context;
		setOnRefreshListener(defaultOnRefreshListener);
		addListener();
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnRefreshListener(defaultOnRefreshListener);
		addListener();
	}
	@Override
	protected ScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		LazyScrollView scrollView = new LazyScrollView(context, attrs);
		footerView=new ScrollContainerView(context, attrs);
		
		// The container is handed to the scroll view, so page content and the load-more footer
		// scroll together.
		scrollView.setContainerView(footerView);
		
		scrollView.setId(R.id.webview);
		addListener();
		return scrollView;
	}
	
	private void addListener() {
		if(footerView!=null){
			footerView.setOnMoreListener(onMoreListener);
		}
	}
	
	@Override
	protected boolean isReadyForPullDown() {
		Log.d("text","mScrollView.getHeight()="+getHeight());
		// A pull down may start only when the view is scrolled to the very top.
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		
		ScrollView view=getRefreshableView();
   	 	// off is 0 when the viewport's bottom edge meets the content's bottom. For example,
   	 	// scrollY 600 plus height 800 minus child height 1400 gives 0. This assumes the scroll
   	 	// view holds a child.
   	 	int off=view.getScrollY() + view.getHeight() - view.getChildAt(0).getHeight();
   	 	Log.d("text","view.getScrollY()="+view.getScrollY()+",view.getChildAt(0).getHeight()"+view.getChildAt(0).getHeight());
		return off==0;
	}
	
	public boolean onMoreLoading() {
		// This is the same guard as the list view's: only MORE_HAVE or MORE_ERROR starts a load.
		// It returns whether the load was accepted.
		if (moreStatus != MORE_ING && moreStatus != MORE_NOT_HAVE) {
			moreStatus = MORE_ING;
			MyLogUtil.d(TAG, "pulltoRefreshScrollview :onMoreLoading");
			footerView.onMoreLoading();
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the list view, MORE_NOT_HAVE keeps the container visible and only blanks the footer's
	 * label and spinner through onGone. This needs footerView to be built.
	 */
	public void onMoreRefreshComplete(int mMorestate) {
		moreStatus = mMorestate;
		switch (moreStatus) {
		case MORE_HAVE:
			footerView.setVisibility(View.VISIBLE);
			footerView.onLoadOver(context.getString(R.string.pull_to_refresh_more));
			break;
		case MORE_NOT_HAVE:
			footerView.setVisibility(View.VISIBLE);
			footerView.onGone();
			break;
		case MORE_ERROR:
			footerView.setVisibility(View.VISIBLE);
			footerView.onLoadOver(context.getString(R.string.pull_to_refresh_error));
			break;
		}
	}
	
	private void onMoreRefresh(){
		if(onMoreLoading()){
			// The client is called only after onMoreLoading accepts the trigger, so repeated
			// clicks during a load make no extra calls.
			if (monMoreListener != null) {
				monMoreListener.onMore();
			}
		}
	}
	
	public void setOnMoreListener(OnMoreListener onMoreListener) {
		monMoreListener = onMoreListener;
	}
	
	public void onTouchMore() {
		onMoreRefresh();
	}
}
