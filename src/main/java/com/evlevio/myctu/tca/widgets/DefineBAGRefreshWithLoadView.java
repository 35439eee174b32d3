/*
 * Builds the header and footer views in code for BGARefreshLayout. The layout drives the header
 * through changeToPullDown, changeToReleaseRefresh, changeToRefreshing, changeToIdle and
 * onEndRefreshing. The footer is never touched by those state calls; its spinner and text change
 * only when the owner calls updateLoadingMoreText, showLoadingMoreImg and hideLoadingMoreImg.
 */
package com.evlevio.myctu.tca.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlevio.myctu.tca.widgets.bingoogolapple.refreshlayout.BGARefreshViewHolder;

/**
 * Header and footer of DefineBGARefreshLayout. The header shows the pull state in words and a
 * spinner while refreshing; the footer has a spinner (the "loading more" image) and a text that
 * the owner sets, e.g. "加载更多" or "没有更多数据".
 */
public class DefineBAGRefreshWithLoadView extends BGARefreshViewHolder {

	private static final int HEADER_HEIGHT_DP = 60;
	private static final int FOOTER_HEIGHT_DP = 48;

	/**
	 * When false, no header is handed out, so the layout never adds one and pulling is impossible.
	 */
	private final boolean isRefreshEnabled;
	private final int headerHeight;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;

	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	/**
	 * @param isLoadingMoreEnabled whether the list loads more at its end
	 * @param isRefreshEnabled     whether the list can be pulled down to refresh
	 */
	public DefineBAGRefreshWithLoadView(Context context, boolean isLoadingMoreEnabled, boolean isRefreshEnabled) {
		super(context, isLoadingMoreEnabled);
		this.isRefreshEnabled = isRefreshEnabled;
		// Computed once, here, because dp reads mContext from the holder base.
		headerHeight = dp(HEADER_HEIGHT_DP);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// The header spinner is shown only while refreshing; changeToRefreshing turns it on and
		// changeToIdle turns it off again.
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setPadding(dp(8), 0, 0, 0);
		headerView.addView(headerText);

		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerView.setMinimumHeight(dp(FOOTER_HEIGHT_DP));
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		// Unlike the header's spinner, the footer spinner starts visible.
		footerView.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(dp(8), 0, 0, 0);
		footerView.addView(footerText);

		// Sets the starting header text, which is also what endRefreshing returns to.
		changeToIdle();
	}

	private int dp(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 8dp at density
		// 1.33 is 10.64px, which becomes 11.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics()) + 0.5f);
	}

	@Override
	public View getRefreshHeaderView() {
		return isRefreshEnabled ? headerView : null;
	}

	@Override
	public int getRefreshHeaderViewHeight() {
		// Returned even when the header is disabled; the layout reads it only when it has a header
		// view.
		return headerHeight;
	}

	@Override
	public View getLoadMoreFooterView() {
		// The null return tells the layout to add no footer.
		return mIsLoadingMoreEnabled ? footerView : null;
	}

	/**
	 * 更新底部文字
	 */
	public void updateLoadingMoreText(String text) {
		// The text stays until the next call here.
		footerText.setText(text);
	}

	/**
	 * 显示底部的加载图
	 */
	public void showLoadingMoreImg() {
		// Only visibility changes here; the footer text is left as it is.
		footerProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部的加载图
	 */
	public void hideLoadingMoreImg() {
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public void changeToIdle() {
		// Idle shows the same words as pulling down, so the text does not flicker at the start of
		// a pull.
		headerText.setText("下拉刷新");
		headerProgress.setVisibility(View.GONE);
	}

	@Override
	public void changeToPullDown() {
		headerText.setText("下拉刷新");
	}

	@Override
	public void changeToReleaseRefresh() {
		headerText.setText("释放更新");
	}

	@Override
	public void changeToRefreshing() {
		headerText.setText("加载中...");
		headerProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onEndRefreshing() {
		// Ending a refresh returns the header to its idle text and hides the spinner.
		changeToIdle();
	}
}
