package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal strip that reports which item has become the first one on screen while it scrolls.
 */
public class MyRecyclerView extends RecyclerView {

	/**
	 * 滚动时当前第一项改变的回调
	 */
	public interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}

	private View mCurrentView;
	private OnItemScrollChangeListener mItemScrollChangeListener;

	public MyRecyclerView(Context context) {
		super(context);
	}

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemScrollChangeListener(OnItemScrollChangeListener listener) {
		mItemScrollChangeListener = listener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		View first = getChildAt(0);
		if (first != null && first != mCurrentView) {
			mCurrentView = first;
			// onScrolled(0, 0) comes after a layout, not a scroll: the item shown stays.
			if (mItemScrollChangeListener != null && (dx != 0 || dy != 0)) {
				mItemScrollChangeListener.onChange(first, getChildAdapterPosition(first));
			}
		}
	}
}
