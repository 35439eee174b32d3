/*
 * Wraps a subclass's layout in a shared frame holding an action bar, a content container and a
 * status view, and switches between showing the content and showing loading, reload or tip states.
 * setContentView inflates the frame, adds the given layout into the container, and then wires the
 * back button, the menu callback and the reload listener. After that, findViewById searches only
 * the inflated content. A reload tap shows the loading state again and calls onStartMore.
 */
package com.evlevio.myctu.tca.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.evlevio.myctu.tca.widgets.ab.TcaActionBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

/** 
 *
 * 有baseUIView，带有actionbar，带有下拉上拉刷新</br>
 */
public abstract class TcaActionBarActivityPullRefresh<T> extends
	BasePullRefreshActivity<T> implements NoDataShowView.OnReloadListener,
	TcaActionBar.OnTcaCallback {
    /**
     * 带有actionbar的baseView
     */
    private TcaActionBar mActionBar;

    /**
     * 自定义的baseView
     */
    protected BaseUIView mBaseUIView;
    /**
     * 显示的view，是一个完整布局
     */
    private View mBaseView;

    /**
     * 容纳内容布局的容器
     */
    LinearLayout mContinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
	// The layoutResID argument does not become the screen; the fixed frame layout is set and the
	// argument is inflated into its container below. super.findViewById is used because this
	// class's findViewById searches mBaseView, which is still null here.
	super.setContentView(R.layout.tca_actionbarui);
	mActionBar = (TcaActionBar) super.findViewById(R.id.actionbar);
	mContinear = (LinearLayout) super.findViewById(R.id.container);
	mBaseUIView = (BaseUIView) super.findViewById(R.id.baseUIView);

	// Inflating with a null parent drops the root's own layout params, so the MATCH_PARENT params
	// added next are what make the content fill the container.
	mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	mContinear.addView(mBaseView, params);

	// initBase must run after the three lookups above, since it dereferences mActionBar and
	// mBaseUIView.
	initBase();
    }

    @Override
    public View findViewById(int id) {
	// Only views inside the content layout are found here; frame views such as the action bar need
	// super.findViewById. A call before setContentView throws NullPointerException because
	// mBaseView is still null.
	return mBaseView.findViewById(id);
    }

    private void initBase() {
	// The loading listener is installed at once, so the first reload tap already loads.
	reStartLoad();
	mActionBar.setBackgroundResource(R.color.train_actionbar_bg_blue);
	mActionBar.setBackHomeImage(R.drawable.menubar_back_btn_bg);
	mActionBar.setBackHomeClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		backHome();
	    }
	});
	mActionBar.setOnTcaCallback(this);
    }

    /**
     * 点击返回按钮动作
     * 
     * @category 点击返回按钮动作
     */
    protected void backHome() {
	finish();
    }

    protected void displayMenuItem(MenuItemBar menuItem) {
	mActionBar.displayMenuItem(menuItem);
    }

    @Override
    public void init() {
    }

    @Override
    public void setTitle(CharSequence title) {
	super.setTitle(title);
	// A null title throws NullPointerException at toString, after super.setTitle has already run.
	mActionBar.setTitle(title.toString());
    }

    @Override
    public void initHandleMessage() {

    }

    /**
     * 显示主数据窗口
     */
    public void showMainContent() {
	// Each of the four show methods toggles the container and the status view so that exactly one
	// of them is visible.
	mContinear.setVisibility(View.VISIBLE);
	mBaseUIView.setVisibility(View.GONE);
    }

    /**
     * 显示加载等待进度
     */
    public void showLoading() {
	mContinear.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showLoading();
    }

    /**
     * 显示重新加载网络
     */
    public void showReload() {
	mContinear.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showReloadView();
    }

    /**
     * 显示无数据情况下的显示
     * @Description 显示无数据情况下的显示
     * @category 显示无数据情况下的显示
     */
    protected void showTipMessage(String tip) {
	mContinear.setVisibility(View.GONE);
	mBaseUIView.setVisibility(View.VISIBLE);
	mBaseUIView.showTipMessage(tip);
    }

    /**
     * 重新加载数据或网络
     */
    public void reStartLoad() {
	// Each call replaces the status view's listener with this anonymous one, so reload taps go
	// here and not to this activity's own OnReloadListener method.
	mBaseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {
	    @Override
	    public void reStartLoad() {
		mBaseUIView.showLoading();
		onStartMore();
	    }
	});

    }

	@Override
	public void onClick(View v) {

	}

    @Override
    public void OnTcaMenuItemSelected(MenuItemBar menuItem) {
	// The default menu handler only shows the item's toString as a short toast; overriding this
	// method replaces that behaviour.
	Toast.makeText(context, menuItem.toString(), Toast.LENGTH_SHORT).show();
    }
}
