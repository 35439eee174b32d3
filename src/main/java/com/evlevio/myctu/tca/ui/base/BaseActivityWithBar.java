/*
 * Base activity that wraps each page in a layout with its own action bar, a content container and
 * a status view for loading, reload and tip messages. setContentView nests the caller's layout
 * inside that frame, wires the back button to finish, then calls initSetActionBar so subclasses
 * can adjust the bar. The show methods switch visibility between the container and the status
 * view.
 */
package com.evlevio.myctu.tca.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

public abstract class BaseActivityWithBar extends BaseBlueActivity implements NoDataShowView.OnReloadListener {

    public MActionBar mActionBar;
    BaseUIView mBaseUIView;
    LinearLayout mContinear;
    private View mBaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // super.setContentView goes through BaseBlueActivity, which places ui_basewithbar inside
        // its frame without an action bar; the super.findViewById calls after it then search
        // ui_basewithbar.
        super.setContentView(R.layout.ui_basewithbar);
        mActionBar = (MActionBar) super.findViewById(R.id.actionbar);
        mContinear = (LinearLayout) super.findViewById(R.id.container);
        mBaseUIView = (BaseUIView) super.findViewById(R.id.baseUIView);
        // The caller's layout is inflated without a parent and added to the container at full
        // size.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContinear.addView(mBaseView, params);
        initBase();
    }

    @Override
    public View findViewById(int id) {
        // Searches only the caller's layout, so views of the wrapping frame are reached through
        // super.findViewById. Needs setContentView first, because mBaseView is null until then.
        return mBaseView.findViewById(id);
    }

    private void initBase() {
        mActionBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mActionBar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        // Runs after the default back button is set, so subclasses can override that setup.
        initSetActionBar();
        mBaseUIView.setOnReloadListener(this);
    }

    /**
     * 在上面初始化完事之后可以通过这个对actionbar进行设置
     */
    protected abstract void initSetActionBar();

    @Override
    public void init() {

    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Needs setContentView first, since mActionBar is assigned there; a null title throws on
        // toString.
        mActionBar.setTitle(title.toString());
    }

    @Override
    public void initHandleMessage() {

    }

    // 显示基本内容
    @Override
    public void showMainContent() {
        // These act on this class's own container and status view, not on the ones
        // BaseBlueActivity holds.
        mContinear.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }

    // 显示加载动画
    @Override
    public void showLoading() {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showLoading();
    }

    // 显示重载
    @Override
    public void showReload() {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    /**
     * 显示确认信息
     *
     * @param tipMessage
     */
    protected void showTipMessage(String tipMessage) {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(tipMessage);
    }

    @Override
    public void reStartLoad() {

    }

}
