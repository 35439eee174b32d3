/*
 * Builds a vertical, centred stack of a spinner over a text line that reads 加载中... until setText
 * changes it.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading state of a page: a spinner with a line of text under it, centred.
 */
public class LoadingView extends LinearLayout {

	private TextView textView;

	public LoadingView(Context context) {
		super(context);
		// Both constructors build the children here, so a view made from XML looks the same as one
		// made in code.
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText("加载中...");
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces only the text line; the spinner is left untouched.
	 */
	public void setText(String text) {
		textView.setText(text);
	}
}
