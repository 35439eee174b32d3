/*
 * List with a "load more" footer that can be triggered by a tap or by scrolling. initView puts a
 * FooterLoadingLayout inside a FrameLayout, adds it as the list footer and makes the list its own
 * scroll listener. Tapping the footer, or stopping twice in a row at the bottom without the last
 * row moving, sets moreStatus to MORE_ING and calls onMoreRefresh. That method calls the
 * OnMoreListener and switches the footer to its loading look. moreStatus blocks new requests until
 * the owner reports the result through onMoreRefreshComplete.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.FooterLoadingLayout;
import com.evlevio.myctu.tca.utils.MyLogUtil;

public class ListViewMore extends ListView implements
		AbsListView.OnScrollListener {
	private FooterLoadingLayout footerView;
	Context context;
	private static final String TAG = "ListViewMore";

	/**
	 * Values of moreStatus; requests are ignored while it is MORE_ING or MORE_NOT_HAVE.
	 */
	public static final int MORE_HAVE = 5;// 有点击加载
	public static final int MORE_NOT_HAVE = 6;// 没有点击加载
	public static final int MORE_ING = 7;// 正在加载
	public static final int MORE_ERROR = 8;// 刷新失败重新加载
	public int moreStatus = MORE_HAVE;
	/**
	 * Position and on-screen Y of the last visible row from the previous idle stop at the bottom;
	 * both are 0 when nothing is recorded.
	 */
	private int lastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;

	public interface OnMoreListener {
		abstract void onMore();
	}

	public ListViewMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public ListViewMore(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		String moreLable = context.getString(R.string.pull_to_refresh_more);
		String loadingLabel = context
				.getString(R.string.pull_to_refresh_more_loading);
		FrameLayout frame = new FrameLayout(context);
		footerView = new FooterLoadingLayout(context, 0,moreLable, loadingLabel);
		frame.addView(footerView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		footerViewonClick();
		addFooterView(frame);
		setFooterDividersEnabled(true);
		setHeaderDividersEnabled(true);
		setOnScrollListener(this);
	}

	private void footerViewonClick() {
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting MORE_ING before calling the listener makes any further tap return here
				// until onMoreRefreshComplete changes the state.
				if (moreStatus == MORE_ING || moreStatus == MORE_NOT_HAVE) {
					return;
				}
				moreStatus = MORE_ING;
				onMoreRefresh();
			}
		});
	}

	OnMoreListener footerListener;

	/**
	 * The listener is called before the footer enters its loading look; with no listener, only the
	 * look changes.
	 */
	private void onMoreRefresh() {
		if (footerListener != null) {
			footerListener.onMore();
		}
		footerView.refreshing();
	}

	/**
	 * MORE_HAVE and MORE_ERROR make the footer visible with the normal or error label and reset it
	 * out of the loading look. MORE_NOT_HAVE hides it. Other values, MORE_ING included, change
	 * only moreStatus.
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
			footerView.setVisibility(View.GONE);
			break;
		case MORE_ERROR:
			footerView.setVisibility(View.VISIBLE);
			footerView.setMoreLabel(context.getString(R.string.pull_to_refresh_error));
			footerView.reset();
			break;
		default:
			break;
		}
	}

	public void setOnMoreListener(OnMoreListener listener) {
		footerListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only logs each scroll callback; loading is decided in onScrollStateChanged.
		MyLogUtil.d(TAG, "onscroll:" + firstVisibleItem + ":"
				+ visibleItemCount + ":" + totalItemCount + ":"
				+ view.getLastVisiblePosition());
	}

	// 最后一条数据在底部，且其Y轴不再变化时加载更多
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling and flinging are ignored.
		if (scrollState != SCROLL_STATE_IDLE) {
			return;
		}
		// Acts only when the last adapter position, which counts the footer, is visible.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			View v = view.getChildAt(view.getChildCount() - 1);
			int[] location = new int[2];
			v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
			int y = location[1];
			Log.e("x" + location[0], "y" + location[1]);
			// Example: with nothing recorded, a stop showing position 30 at Y 1800 differs in both
			// values, so the pair is stored and the method returns. A second stop at 30 and 1800
			// matches both and starts a load. A stop where just one value differs clears the
			// record instead.
			if (view.getLastVisiblePosition() != lastVisiblePosition
					&& lastVisiblePositionY != y) {
				lastVisiblePosition = view.getLastVisiblePosition();
				lastVisiblePositionY = y;
				return;
			} else if (view.getLastVisiblePosition() == lastVisiblePosition
					&& lastVisiblePositionY == y) {
				// Without a listener, the scroll path leaves moreStatus untouched, unlike the
				// footer tap.
				if (footerListener != null) {
					if (moreStatus == MORE_ING || moreStatus == MORE_NOT_HAVE) {
						return;
					} else {
						moreStatus = MORE_ING;
						onMoreRefresh();
					}
				}
			}
		}
		// Clearing here after a load, a partial match or a stop away from the bottom means two new
		// matching stops are needed before the next load.
		lastVisiblePosition = 0;
		lastVisiblePositionY = 0;
	}

	/**
	 * Calls onMoreRefresh directly; moreStatus is neither checked nor set.
	 */
	public void onTouchMore() {
		onMoreRefresh();
	}

}
