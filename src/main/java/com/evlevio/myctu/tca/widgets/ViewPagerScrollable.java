/*
 * Pages like a ViewPager, but swiping is off by default: while isCanScroll is false, both touch
 * handlers return false without calling the pager's own handling.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerScrollable extends ViewPager {	
	boolean isCanScroll = false;
	
	public ViewPagerScrollable(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isCanScroll ?  super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves the gesture to the child views instead of the pager.
		return isCanScroll ?  super.onInterceptTouchEvent(ev) : false;
	}

	public void setScrollable(boolean isScrollable){
		this.isCanScroll = isScrollable;
	}
	
	public boolean isScrollable(){
		return isCanScroll;
	}
	
}
