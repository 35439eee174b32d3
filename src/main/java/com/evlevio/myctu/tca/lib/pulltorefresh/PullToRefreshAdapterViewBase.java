package com.evlevio.myctu.tca.lib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Pull view around a list or grid. It is the list's scroll listener: it tells when the list sits
 * at its first or last row, and calls the OnLastItemVisibleListener once each time the end of the
 * list comes into view. An empty view set on the list is shown over it, inside this wrapper.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private int savedLastVisibleIndex = -1;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private FrameLayout refreshableViewHolder;
	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, int mode) {
		super(context, mode);
		refreshableView.setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshableView.setOnScrollListener(this);
	}

	/**
	 * The list goes into a frame, so an empty view can lie over it.
	 */
	@Override
	protected void addRefreshableView(Context context, T refreshableView) {
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/**
	 * Shows newEmptyView over the list while its adapter is empty; null removes the current one.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			refreshableViewHolder.removeView(emptyView);
		}
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			refreshableViewHolder.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (refreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		} else {
			refreshableView.setEmptyView(newEmptyView);
		}
		emptyView = newEmptyView;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onLastItemVisibleListener != null) {
			// The last row (footer included) is on screen. Only the first event for a given
			// first row counts, so settling at the end calls the listener once.
			if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
				if (firstVisibleItem != savedLastVisibleIndex) {
					savedLastVisibleIndex = firstVisibleItem;
					onLastItemVisibleListener.onLastItemVisible();
				}
			} else {
				savedLastVisibleIndex = -1;
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected boolean isReadyForPullDown() {
		if (refreshableView.getCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() == 0) {
			View firstVisibleChild = refreshableView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= 0;
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		int count = refreshableView.getCount();
		if (count == 0) {
			return true;
		}
		int lastVisiblePosition = refreshableView.getLastVisiblePosition();
		if (lastVisiblePosition == count - 1) {
			View lastVisibleChild = refreshableView.getChildAt(lastVisiblePosition
					- refreshableView.getFirstVisiblePosition());
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= refreshableView.getHeight();
			}
		}
		return false;
	}
}
