package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView whose single child is a ScrollContainerView: the content goes into the container's
 * upper part, the "load more" footer stays below it.
 */
public class LazyScrollView extends ScrollView {

	private ScrollContainerView containerView;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes containerView the only child of this scroll view.
	 */
	public void setContainerView(ScrollContainerView containerView) {
		removeAllViews();
		this.containerView = containerView;
		addView(containerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The layout that takes the content, or null before setContainerView.
	 */
	public LinearLayout getContainerView() {
		return containerView == null ? null : containerView.getContainerView();
	}
}
