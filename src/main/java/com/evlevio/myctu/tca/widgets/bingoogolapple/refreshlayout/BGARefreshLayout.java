package com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Pull-down refresh and load-more around one content view (a RecyclerView, list or scroll view,
 * the only child given in the layout).
 * <p>
 * Pulling the content down from its top past the header height and letting go starts a refresh,
 * which lasts until endRefreshing. Reaching the end of the content (a drag up or a scroll that
 * stops there) starts a load-more if the delegate accepts it; the footer then shows until
 * endLoadingMore, and a little longer so that its last text can be read.
 */
public class BGARefreshLayout extends LinearLayout {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface BGARefreshLayoutDelegate {
		/**
		 * 开始刷新
		 */
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		/**
		 * 开始加载更多；返回 false 表示不加载，底部不显示
		 */
		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	static final int IDLE = 0;
	static final int PULL_DOWN = 1;
	static final int RELEASE_REFRESH = 2;
	static final int REFRESHING = 3;

	/** The header moves slower than the finger. */
	private static final float PULL_DISTANCE_SCALE = 1.8f;
	/** How long the footer stays after endLoadingMore. */
	static final int HIDE_LOADING_MORE_DELAY = 300;

	private BGARefreshLayoutDelegate mDelegate;
	private BGARefreshViewHolder mRefreshViewHolder;
	private LinearLayout mWholeHeaderView;
	private View mRefreshHeaderView;
	private int mRefreshHeaderViewHeight;
	private View mLoadMoreFooterView;
	private View mContentView;

	private int mCurrentRefreshStatus = IDLE;
	private boolean mIsLoadingMore = false;
	private boolean mPullDownRefreshEnable = true;

	private final int mTouchSlop;
	private float mDownY = -1;
	private boolean mIsPulling = false;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mDelayHiddenLoadingMoreViewTask = new Runnable() {
		@Override
		public void run() {
			mIsLoadingMore = false;
			if (mLoadMoreFooterView != null) {
				mLoadMoreFooterView.setVisibility(View.GONE);
			}
		}
	};

	public BGARefreshLayout(Context context) {
		this(context, null);
	}

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			setContentView(getChildAt(0));
		}
	}

	/**
	 * The content fills the room the header and footer leave.
	 */
	private void setContentView(View contentView) {
		mContentView = contentView;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		mContentView.setLayoutParams(lp);
		if (mContentView instanceof RecyclerView) {
			((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					// During a touch the end of the gesture decides (dispatchTouchEvent); this
					// covers a fling that comes to rest at the end.
					if (newState == RecyclerView.SCROLL_STATE_IDLE && mDownY == -1 && shouldHandleLoadingMore()) {
						beginLoadingMore();
					}
				}
			});
		}
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		mDelegate = delegate;
	}

	/**
	 * Adds the holder's header above the content (hidden until pulled) and its footer below.
	 */
	public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
		if (mContentView == null && getChildCount() > 0) {
			setContentView(getChildAt(0));
		}
		if (mWholeHeaderView != null) {
			removeView(mWholeHeaderView);
			mWholeHeaderView = null;
		}
		if (mLoadMoreFooterView != null) {
			removeView(mLoadMoreFooterView);
		}
		mRefreshViewHolder = refreshViewHolder;
		mRefreshHeaderView = refreshViewHolder.getRefreshHeaderView();
		if (mRefreshHeaderView != null) {
			mRefreshHeaderViewHeight = refreshViewHolder.getRefreshHeaderViewHeight();
			mWholeHeaderView = new LinearLayout(getContext());
			mWholeHeaderView.setOrientation(LinearLayout.VERTICAL);
			mWholeHeaderView.addView(mRefreshHeaderView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, mRefreshHeaderViewHeight));
			addView(mWholeHeaderView, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			setHeaderPadding(mCurrentRefreshStatus == REFRESHING ? 0 : -mRefreshHeaderViewHeight);
		}
		mLoadMoreFooterView = refreshViewHolder.isLoadingMoreEnabled() ? refreshViewHolder.getLoadMoreFooterView() : null;
		if (mLoadMoreFooterView != null) {
			mLoadMoreFooterView.setVisibility(mIsLoadingMore ? View.VISIBLE : View.GONE);
			addView(mLoadMoreFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * A negative top padding folds the header: at -height it takes no room, at 0 it shows whole.
	 */
	private void setHeaderPadding(int paddingTop) {
		if (mWholeHeaderView != null) {
			mWholeHeaderView.setPadding(0, paddingTop, 0, 0);
		}
	}

	public void setPullDownRefreshEnable(boolean pullDownRefreshEnable) {
		mPullDownRefreshEnable = pullDownRefreshEnable;
	}

	/**
	 * 开始刷新：显示头部并通知 delegate
	 */
	public void beginRefreshing() {
		if (mCurrentRefreshStatus != REFRESHING && mDelegate != null) {
			changeToRefreshing();
		}
	}

	private void changeToRefreshing() {
		mCurrentRefreshStatus = REFRESHING;
		setHeaderPadding(0);
		if (mRefreshViewHolder != null) {
			mRefreshViewHolder.changeToRefreshing();
		}
		if (mDelegate != null) {
			mDelegate.onBGARefreshLayoutBeginRefreshing(this);
		}
	}

	/**
	 * 结束刷新：收起头部
	 */
	public void endRefreshing() {
		if (mCurrentRefreshStatus == REFRESHING) {
			mCurrentRefreshStatus = IDLE;
			setHeaderPadding(-mRefreshHeaderViewHeight);
			if (mRefreshViewHolder != null) {
				mRefreshViewHolder.onEndRefreshing();
			}
		}
	}

	/**
	 * 开始加载更多：delegate 接受时显示底部
	 */
	public void beginLoadingMore() {
		if (!mIsLoadingMore && mLoadMoreFooterView != null && mDelegate != null
				&& mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
			mIsLoadingMore = true;
			mHandler.removeCallbacks(mDelayHiddenLoadingMoreViewTask);
			mLoadMoreFooterView.setVisibility(View.VISIBLE);
			scrollContentToBottom();
		}
	}

	/**
	 * 结束加载更多：底部稍后收起
	 */
	public void endLoadingMore() {
		if (mIsLoadingMore) {
			mHandler.removeCallbacks(mDelayHiddenLoadingMoreViewTask);
			mHandler.postDelayed(mDelayHiddenLoadingMoreViewTask, HIDE_LOADING_MORE_DELAY);
		}
	}

	private void scrollContentToBottom() {
		if (mContentView instanceof RecyclerView) {
			RecyclerView.Adapter adapter = ((RecyclerView) mContentView).getAdapter();
			if (adapter != null && adapter.getItemCount() > 0) {
				((RecyclerView) mContentView).scrollToPosition(adapter.getItemCount() - 1);
			}
		} else if (mContentView instanceof AbsListView) {
			AbsListView listView = (AbsListView) mContentView;
			if (listView.getCount() > 0) {
				listView.setSelection(listView.getCount() - 1);
			}
		}
	}

	private boolean contentHasItems() {
		if (mContentView instanceof RecyclerView) {
			RecyclerView.Adapter adapter = ((RecyclerView) mContentView).getAdapter();
			return adapter != null && adapter.getItemCount() > 0;
		}
		if (mContentView instanceof AbsListView) {
			return ((AbsListView) mContentView).getCount() > 0;
		}
		return mContentView != null;
	}

	private boolean isContentAtTop() {
		return mContentView == null || !mContentView.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		return mContentView != null && !mContentView.canScrollVertically(1);
	}

	private boolean shouldHandleLoadingMore() {
		return !mIsLoadingMore && mCurrentRefreshStatus != REFRESHING && mLoadMoreFooterView != null
				&& mDelegate != null && contentHasItems() && isContentAtBottom();
	}

	private boolean canPullDown() {
		return mPullDownRefreshEnable && mWholeHeaderView != null && mCurrentRefreshStatus != REFRESHING
				&& !mIsLoadingMore && isContentAtTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP && !mIsPulling && mDownY != -1) {
			// A drag up that ends with the content at its end asks for more.
			if (mDownY - ev.getY() > mTouchSlop && shouldHandleLoadingMore()) {
				beginLoadingMore();
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsPulling = false;
			mDownY = -1;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsPulling && mDownY != -1) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && canPullDown()) {
				mIsPulling = true;
				mDownY = ev.getY();
				return true;
			}
		}
		return mIsPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsPulling) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Nothing below took the touch: keep it if it may become a pull.
				return canPullDown() || super.onTouchEvent(ev);
			case MotionEvent.ACTION_MOVE:
				if (mDownY != -1 && ev.getY() - mDownY > mTouchSlop && canPullDown()) {
					mIsPulling = true;
					mDownY = ev.getY();
					return true;
				}
				break;
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			int paddingTop = (int) (-mRefreshHeaderViewHeight + (ev.getY() - mDownY) / PULL_DISTANCE_SCALE);
			paddingTop = Math.max(paddingTop, -mRefreshHeaderViewHeight);
			setHeaderPadding(paddingTop);
			if (paddingTop >= 0) {
				if (mCurrentRefreshStatus != RELEASE_REFRESH) {
					mCurrentRefreshStatus = RELEASE_REFRESH;
					mRefreshViewHolder.changeToReleaseRefresh();
				}
			} else if (mCurrentRefreshStatus != PULL_DOWN) {
				mCurrentRefreshStatus = PULL_DOWN;
				mRefreshViewHolder.changeToPullDown();
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mCurrentRefreshStatus == RELEASE_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				changeToRefreshing();
			} else {
				mCurrentRefreshStatus = IDLE;
				setHeaderPadding(-mRefreshHeaderViewHeight);
				mRefreshViewHolder.changeToIdle();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mDelayHiddenLoadingMoreViewTask);
	}
}
