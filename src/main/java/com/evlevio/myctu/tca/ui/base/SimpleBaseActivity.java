/*
 * Base activity that wraps every subclass layout in a shared frame with a blue action bar, a
 * content container and a status view. setContentView does not make the given layout the window
 * content: it installs the frame, inflates the subclass layout into the container and sets the
 * back button to finish. findViewById is redirected into the inflated subclass layout, so frame
 * views are reached through super.findViewById. The lifecycle methods keep the activity in the
 * application's list, report analytics, resume Baidu push when it is off, and stop the voice
 * player on pause.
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
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

public abstract class SimpleBaseActivity extends BaseAllActivity {

    public static final int DETAILE_TYPE = 998;

    protected Activity context;
    protected MTrainBlueActionBar mActionbar;
    private BaseUIView mBaseUIView;
    private LinearLayout mContainer;
    private View mBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucent status and no-title are both set before super.onCreate, before any content
        // view exists.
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

        // Checked on every resume, so push work restarts whenever it has been turned off.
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
        super.setContentView(R.layout.activity_train_base);
        mActionbar = (MTrainBlueActionBar) super.findViewById(R.id.train_base_actionbar);
        mBaseUIView = (BaseUIView) super.findViewById(R.id.train_base_baseUIView);
        mContainer = (LinearLayout) super.findViewById(R.id.train_base_container);
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // MATCH_PARENT params below are used instead.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        mContainer.addView(mBaseView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs after the frame views are found, since it uses mActionbar.
        initBase();
    }

    @Override
    public View findViewById(int id) {
        // Searches only the subclass layout, so it needs setContentView to have run; frame ids
        // such as the action bar are not found here.
        return mBaseView.findViewById(id);
    }

    /**
     * Reads the current account from MyctuAccountManager rather than from TcaApplication.
     */
    protected String getUserId_2() {
        return MyctuAccountManager.getInstance(SimpleBaseActivity.this).getCurrentAccountId();
    }

    private void initBase() {
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SimpleBaseActivity.this.finish();
            }
        });
    }

    protected void setOnReloadListener(NoDataShowView.OnReloadListener onReloadListener) {
        // The null check lets this be called before setContentView; the listener is then simply
        // not set.
        if (mBaseUIView != null) {
            mBaseUIView.setOnReloadListener(onReloadListener);
        }
    }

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

    /**
     * 提示，显示在主内容上方，不会下移主内容
     * 
     * @param msg
     */
    public void showTipMessage(String msg) {
        // Unlike showNoData, the container's visibility is left unchanged.
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(msg);
    }

    public void setThemeBackgroundColor(int resColor) {
        // Uses super.findViewById because the overridden findViewById only searches the subclass
        // layout, which does not hold this frame view.
        super.findViewById(R.id.train_base_layout).setBackgroundColor(resColor);
    }

    /**
     * 显示outher toolbar item
     * 
     * @param menuItem
     */
    protected void displayMenuItem(MenuItemBar menuItem, int drawableSize, int textSize) {
        mActionbar.displayMenuItem(menuItem, drawableSize, textSize);
    }
}
