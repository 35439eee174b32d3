/*
 * Measures a child view against its parent's measured size, with the width forced to the parent's
 * width and the height capped by the parent's height. The second method also returns FrameLayout
 * parameters built from the child's declared width and its measured height. The parent must
 * already be measured, or both sizes read as 0.
 */
package com.evlevio.myctu.tca.helper;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

public class ViewHelper {
	/**
	 * 
	 * 重新测量指定view的大小
	 * 
	 * @param target_view
	 * @param parent_view
	 */
	public static void measure(View target_view, View parent_view) {
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				parent_view.getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				parent_view.getMeasuredHeight(), MeasureSpec.AT_MOST);
		target_view.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * 重新测量指定view的大小并返回对应的布局参数
	 * @param target_view
	 * @param parent_view
	 * @return
	 */
	public static FrameLayout.LayoutParams getMeasureLayoutParams(View target_view, View parent_view) {
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				parent_view.getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				parent_view.getMeasuredHeight(), MeasureSpec.AT_MOST);
		target_view.measure(widthMeasureSpec, heightMeasureSpec);
		// The width keeps the layout parameter's value, which may be a MATCH_PARENT or
		// WRAP_CONTENT constant, while the height is the measured pixel count.
		return new FrameLayout.LayoutParams(target_view.getLayoutParams().width, target_view.getMeasuredHeight());
	}
}
