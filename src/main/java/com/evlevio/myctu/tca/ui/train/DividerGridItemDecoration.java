/*
 * getItemOffsets reserves the divider's thickness at the bottom of every cell, and at the right of
 * every cell not in the last column. onDraw then paints the divider into exactly that space. Both
 * methods work out the last column from the item position and the span count, which assumes each
 * item takes one span.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines for a GridLayoutManager list: the theme's list divider is drawn under every cell
 * and to the right of every cell but those in the last column.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable mDivider;

	public DividerGridItemDecoration(Context context) {
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	private int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			return ((GridLayoutManager) layoutManager).getSpanCount();
		}
		return 1;
	}

	/**
	 * Thickness of a line is the larger intrinsic side, at least 1 pixel, so a drawable with no
	 * intrinsic size (-1) still draws 1 pixel. It is 0 when the theme gives no divider.
	 */
	private int dividerSize() {
		if (mDivider == null) {
			return 0;
		}
		return Math.max(1, Math.max(mDivider.getIntrinsicHeight(), mDivider.getIntrinsicWidth()));
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mDivider == null) {
			return;
		}
		int size = dividerSize();
		int spanCount = getSpanCount(parent);
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Line under the cell, wide enough to meet the line on its right.
			int left = child.getLeft() - params.leftMargin;
			int right = child.getRight() + params.rightMargin + size;
			int top = child.getBottom() + params.bottomMargin;
			mDivider.setBounds(left, top, right, top + size);
			mDivider.draw(c);
			// With span 3, positions 2, 5 and 8 are last in their row and get no right line.
			// Without a GridLayoutManager the span is 1, so no cell gets one.
			if ((params.getViewLayoutPosition() + 1) % spanCount != 0) {
				// Line on the right of the cell.
				int vTop = child.getTop() - params.topMargin;
				int vBottom = child.getBottom() + params.bottomMargin;
				int vLeft = child.getRight() + params.rightMargin;
				mDivider.setBounds(vLeft, vTop, vLeft + size, vBottom);
				mDivider.draw(c);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int size = dividerSize();
		int spanCount = getSpanCount(parent);
		// A view being removed can report -1 here; (-1 + 1) % spanCount is 0, so it is treated as
		// the last column and gets no right offset.
		int position = parent.getChildAdapterPosition(view);
		boolean lastColumn = (position + 1) % spanCount == 0;
		outRect.set(0, 0, lastColumn ? 0 : size, size);
	}
}
