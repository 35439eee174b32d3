/*
 * A vertical LinearLayout with two parts: lly_container on top, which callers fill through
 * getContainerView, and below it a footer inflated from pull_to_refresh_footer holding a text
 * label and a loading view. It keeps no load state of its own. The owner calls onMoreLoading,
 * onLoadOver and onGone to choose which footer part shows. Every footer click is forwarded to the
 * OnMoreListener set by setOnMoreListener.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.inmovation.tools.LogUtil;

/**
 * ScrollContainerView 可用于 ScrollView 中使用
 */
public class ScrollContainerView extends LinearLayout {
	public static final String TAG = ScrollContainerView.class.getSimpleName();
	PullToRefreshBase.OnMoreListener onMoreListener;
	View footerView;
	TextView pull_refresh_more;
	LinearLayout lly_container;
	View pull_refresh_more_loading;
	TextView pull_refresh_more_loadingtext;
	
	public ScrollContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		/** 
		 * 上面的内容容器
		 */
		lly_container=new LinearLayout(context);
		lly_container.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lly_container.setLayoutParams(lp);
		addView(lly_container);
		
		/** 
		 * 下面加载更多的容器
		 */
		footerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, null);
		pull_refresh_more_loadingtext=(TextView)footerView.findViewById(R.id.pull_refresh_more_loadingtext);
		pull_refresh_more=(TextView)footerView.findViewById(R.id.pull_refresh_more);
		pull_refresh_more_loading=footerView.findViewById(R.id.pull_refresh_more_loading);
		// Field initializers run before the constructor body, so str_nomore and str_more_loading
		// already hold their defaults here.
		pull_refresh_more.setText(str_nomore);
		pull_refresh_more_loadingtext.setText(str_more_loading);
		addView(footerView);
		
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "scrollContainer 点击加载更多");
				// Clicks are forwarded in any footer state; deciding whether to load is left to
				// the listener.
				if (onMoreListener != null) {
					LogUtil.d(TAG, "scrollContainer 点击加载更多1");
					onMoreListener.onMore();
				}
			}
		});	
	}
	
	private String str_nomore="没有更多数据";
	private String str_more_loading="数据正在加载中";
	/**
	 * Stores the text and refreshes the label that initView filled from this field.
	 */
	public void setRefreshNoMoreText(String nomore_str){
		str_nomore=nomore_str;
		pull_refresh_more.setText(str_nomore);
	}
	/**
	 * Like setRefreshNoMoreText, this stores the text and updates the label at once.
	 */
	public void setRefreshLoadingText(String loading_str){
		str_more_loading=loading_str;
		pull_refresh_more_loadingtext.setText(str_more_loading);
	}
	
	public void onMoreLoading() {
		// footerView is made visible again here because the scroll view's owner sets it visible
		// only on completion.
		footerView.setVisibility(View.VISIBLE);
		pull_refresh_more_loading.setVisibility(View.VISIBLE);
		pull_refresh_more.setVisibility(View.GONE);
	}

	/**
	 * Shows the text label with the given message and hides the spinner; footerView's own
	 * visibility is left as it is.
	 */
	public void onLoadOver(String moreText) {
		pull_refresh_more_loading.setVisibility(View.GONE);
		pull_refresh_more.setVisibility(View.VISIBLE);
		pull_refresh_more.setText(moreText);
	}
	
	public void onGone() {
		// Both parts are hidden but footerView stays in the layout, as a row with no visible
		// content.
		pull_refresh_more.setVisibility(View.GONE);
		pull_refresh_more_loading.setVisibility(View.GONE);
	}
	
	public LinearLayout getContainerView(){
		return lly_container;
	}
	
	public void setOnMoreListener(PullToRefreshBase.OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}
}
