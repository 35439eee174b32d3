/*
 * Base activity that puts each page's layout into a shared frame, with or without the blue action
 * bar, next to a status view used for loading, reload and tip messages. setContentView inflates
 * the page into the frame's container and keeps it as mBaseView, and findViewById then searches
 * only that page view. The show methods hide either the container or the status view and show the
 * other.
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
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

public abstract class BaseBlueActivity extends BaseActivity {

    protected MTrainBlueActionBar mActionbar;
    /**
     * setContentView 之后的那一层布局资源文件的view
     */
    protected View mBaseView;
    private LinearLayout mContainer;
    private BaseUIView mBaseUIView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent status is set before super.onCreate, ahead of any layout.
        ActivityUtil.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Plain setContentView uses the frame without an action bar.
        this.setContentView(layoutResID, false);
    }

    /**
     * @param layoutResID
     * @param hasCommonMenu true-显示actionbar，false-不显示
     */
    public void setContentView(int layoutResID, boolean hasCommonMenu) {
        if (hasCommonMenu) {
            super.setContentView(R.layout.activity_train_base);
            // mActionbar is assigned only in this branch, so it stays null for pages set up
            // without the common menu.
            mActionbar = (MTrainBlueActionBar) super.findViewById(R.id.train_base_actionbar);
        } else {
            super.setContentView(R.layout.activity_train_base_noactionbar);
        }
        mBaseUIView = (BaseUIView) super.findViewById(R.id.train_base_baseUIView);
        mContainer = (LinearLayout) super.findViewById(R.id.train_base_container);
        // Inflated with no parent and then added at full width and height, so the page fills the
        // container.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.addView(mBaseView, params);
    }

    @Override
    public View findViewById(int id) {
        // Requires setContentView first; the frame's own views are looked up with
        // super.findViewById.
        return mBaseView.findViewById(id);
    }

    /**
     * 设置点击重试事件
     */
    protected void setOnReloadListener(NoDataShowView.OnReloadListener onReloadListener) {
        // The null check lets this be called before setContentView without failing.
        if (mBaseUIView != null) {
            mBaseUIView.setOnReloadListener(onReloadListener);
        }

    }

    /**
     * 显示基本内容
     */
    public void showMainContent() {
        mContainer.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showLoading();
    }

    /**
     * 显示重载点击重新加载
     */
    public void showReload() {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    /**
     * 显示信息
     *
     * @param tipMessage
     */
    public void showNoData(String tipMessage) {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(tipMessage);
    }

    /**
     * 设置此页面根布局的背景颜色
     *
     * @param resColor 颜色值
     */
    public void setThemeBackgroundColor(int resColor) {
        View layout = super.findViewById(R.id.train_base_layout);
        // resColor goes straight to setBackgroundColor as a color value, so a color resource id
        // must be resolved to a color first.
        layout.setBackgroundColor(resColor);
    }
}
