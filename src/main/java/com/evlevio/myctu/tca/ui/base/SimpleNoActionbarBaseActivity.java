/*
 * Frame-based base activity like the action-bar variant, but its layout has no action bar:
 * setContentView installs the frame, inflates the subclass layout into its container, and
 * findViewById searches only that inflated layout. The show methods switch between the container
 * and the status view for content, loading, reload and no-data states. Lifecycle handling keeps
 * the activity in the application's list, reports analytics, resumes Baidu push when it is
 * disabled and stops the voice player on pause.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.baidu.android.pushservice.PushManager;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

/**
 * 继承当前类 来展示无action bar的的baseui页面
 * 
 */
public abstract class SimpleNoActionbarBaseActivity extends BaseAllActivity {

    public static final int DETAILE_TYPE = 998;
    protected Activity context;
    private BaseUIView mBaseUIView;
    private LinearLayout mContainer;
    private View mBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate, as features must be requested before
        // content is set.
        ActivityUtil.setTranslucentStatus(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.context = this;
        TcaApplication.getApplication().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        TcaApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so disabled push work is started again each time the activity
        // returns.
        if (!PushManager.isPushEnabled(this)) {
            PushManager.resumeWork(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_train_base_noactionbar);
        mBaseUIView = (BaseUIView) super.findViewById(R.id.train_base_baseUIView);
        mContainer = (LinearLayout) super.findViewById(R.id.train_base_container);
        // The null parent drops the root's own layout params; the MATCH_PARENT params below take
        // their place.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Nothing else is set up after this, since the frame has no action bar to wire.
        mContainer.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View findViewById(int id) {
        // Valid only after setContentView has set mBaseView, and frame views are not reachable
        // through it.
        return mBaseView.findViewById(id);
    }

    protected String getUserId_2() {
        return MyctuAccountManager.getInstance(SimpleNoActionbarBaseActivity.this)
                .getCurrentAccountId();
    }

    protected void setOnReloadListener(NoDataShowView.OnReloadListener onReloadListener) {
        // Guarded so a call before setContentView leaves the listener unset instead of touching a
        // null view.
        if (mBaseUIView != null) {
            mBaseUIView.setOnReloadListener(onReloadListener);
        }
    }

    /**
     * Each show method sets the visibility of both views, so the last one called decides what is
     * visible.
     */
    public void showMainContent() {
        mContainer.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showLoading();
    }

    /**
     * 显示刷新界面
     */
    public void showReload() {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    /**
     * 显示无数据页面
     * 
     * @param msg
     */
    public void showNoData(String msg) {
        mContainer.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(msg);
    }

    public void setThemeBackgroundColor(int resColor) {
        // super.findViewById is needed because the override only searches the subclass layout.
        super.findViewById(R.id.train_base_layout).setBackgroundColor(resColor);
    }

}
