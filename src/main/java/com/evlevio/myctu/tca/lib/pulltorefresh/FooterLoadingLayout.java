package com.evlevio.myctu.tca.lib.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

/**
 * "Load more" footer of the list views: a label to tap (pull_refresh_more) and a loading area with
 * its own text (pull_refresh_more_loading / pull_refresh_more_loadingtext), from the same
 * pull_to_refresh_footer layout that ScrollContainerView uses.
 */
public class FooterLoadingLayout extends FrameLayout {

	private TextView moreText;
	private View loadingView;
	private TextView loadingText;

	/**
	 * @param mode         the pull mode of the owner (kept for the callers' form; the footer looks
	 *                     the same in every mode)
	 * @param moreLabel    text shown while no load runs
	 * @param loadingLabel text shown next to the spinner while loading
	 */
	public FooterLoadingLayout(Context context, int mode, String moreLabel, String loadingLabel) {
		super(context);
		View footer = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		moreText = (TextView) footer.findViewById(R.id.pull_refresh_more);
		loadingView = footer.findViewById(R.id.pull_refresh_more_loading);
		loadingText = (TextView) footer.findViewById(R.id.pull_refresh_more_loadingtext);
		moreText.setText(moreLabel);
		loadingText.setText(loadingLabel);
		reset();
	}

	/**
	 * 加载中：显示进度，隐藏"更多"
	 */
	public void refreshing() {
		moreText.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 恢复：显示"更多"，隐藏进度
	 */
	public void reset() {
		loadingView.setVisibility(View.GONE);
		moreText.setVisibility(View.VISIBLE);
	}

	public void setMoreLabel(String moreLabel) {
		moreText.setText(moreLabel);
	}

	/**
	 * Hides the label and the loading area; the footer itself keeps its visibility.
	 */
	public void Gone() {
		moreText.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}
}
