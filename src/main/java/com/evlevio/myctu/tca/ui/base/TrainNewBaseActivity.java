/*
 * Builds the same frame pattern with a blue action bar. onCreate sets a translucent status bar
 * before the activity is created. setContentView nests the requested layout inside the fixed
 * frame, makes the left action-bar button finish the activity, and registers this activity as the
 * reload listener. findViewById is redirected to the nested layout, and the show methods switch
 * between the content and the status view.
 */
package com.evlevio.myctu.tca.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

/** 
 * 使用linearlayout的addView方法
 * 带有actionbar（标题） &带有baseUIView(loadingView、reloadView、nodataView)</br>
 */
public abstract class TrainNewBaseActivity extends BaseActivity implements NoDataShowView.OnReloadListener {
    /**
     * 所有story都需要的actionbar
     */
    protected MTrainBlueActionBar mActionbar;

    private BaseUIView mBaseUIView;

    /**
     * 显示的view，是一个完整布局
     */
    private View mBaseView;

    /**
     * 负责定义加载到该容器中的view，实现addview
     */
    private LinearLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// 设置沉浸样式
	ActivityUtil.setTranslucentStatus(this);
	super.onCreate(savedInstanceState);

    }

    /**
     * 设置内容布局
     * 
     * @param layoutResID
     * @see android.app.Activity#setContentView(int)
     */
    public void setContentView(int layoutResID) {
	// The argument is not used as the screen; the fixed frame is set instead. super.findViewById
	// is needed here because the override below searches mBaseView, which is still null at this
	// point.
	super.setContentView(R.layout.activity_train_base);

	mActionbar = (MTrainBlueActionBar) super
		.findViewById(R.id.train_base_actionbar);
	mBaseUIView = (BaseUIView) super
		.findViewById(R.id.train_base_baseUIView);
	mContainer = (LinearLayout) super
		.findViewById(R.id.train_base_container);
	// The layout is inflated with a null parent, so its root params are dropped; the MATCH_PARENT
	// params make it fill the container.
	mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	mContainer.addView(mBaseView, params);
	initBase();

    }

    /**
     * Frame views such as train_base_layout are not reachable this way and need
     * super.findViewById, as setThemeBackgroundColor uses. A call before setContentView throws
     * because mBaseView is null.
     */
    public View findViewById(int id) {
	// 从内容布局中查找id
	return mBaseView.findViewById(id);
    }

    private void initBase() {
	mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);

	mActionbar.setLeftOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	TrainNewBaseActivity.this.finish();
	    }
	});
	// Reload taps from the status view call this activity's own OnReloadListener method.
	mBaseUIView.setOnReloadListener(this);

    }

    /**
     * 显示主数据窗口
     */
    public void showMainContent() {
	// Each show method makes exactly one of the container and the status view visible.
	mContainer.setVisibility(View.VISIBLE);
	mBaseUIView.setVisibility(View.GONE);
    }

    /**
     * 显示加载等待进度
     */
    public void showLoading() {
	mContainer.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showLoading();
    }

    /**
     * 显示重新加载网络
     */
    public void showReload() {
	mContainer.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showReloadView();
    }

    /**
     * 显示无数据情况下的显示
     */
    public void showNoData(String message) {
	mContainer.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showTipMessage(message);
    }

    /**
     * 设置界面的背景颜色
     */
    public void setThemeBackgroundColor(int resColor) {
	// resColor goes straight to setBackgroundColor, so it must be a color value, not a resource
	// id.
	super.findViewById(R.id.train_base_layout)
		.setBackgroundColor(resColor);
    }

    protected void displayMenuItem(MenuItemBar menuItem, int mode, int textColor) {
    	// mode and textColor are passed to the action bar unchanged.
    	mActionbar.displayMenuItem(menuItem, mode , textColor);
    }
}
