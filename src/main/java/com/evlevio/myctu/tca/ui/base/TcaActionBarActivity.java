/*
 * Base activity that puts each subclass layout under a TcaActionBar inside a shared frame with a
 * status view for loading, reload and tip states. setContentView installs the frame, inflates the
 * subclass layout into the container, then initBase wires the reload listener, the back button and
 * the menu callback. findViewById is redirected to the inflated layout. A reload tap shows loading
 * and calls obtainNetData, and the back button calls backHome, which subclasses may override. Menu
 * selections toggle a select-all label and a static flag on TrainAssessNoAssessActivity.
 */
package com.evlevio.myctu.tca.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.train.TrainAssessNoAssessActivity;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.ab.MenuItemBar;
import com.evlevio.myctu.tca.widgets.ab.TcaActionBar;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;

public abstract class TcaActionBarActivity extends TcaActivity implements NoDataShowView.OnReloadListener,
        TcaActionBar.OnTcaCallback {

    /**
     * Assigned in setContentView; setTitle and displayMenuItem use it, so they need setContentView
     * to have run first.
     */
    public TcaActionBar mActionBar;
    private View mBaseView;
    BaseUIView mBaseUIView;
    LinearLayout mContinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.tca_actionbarui);
        mActionBar = (TcaActionBar) super.findViewById(R.id.actionbar);

        mContinear = (LinearLayout) super.findViewById(R.id.container);
        mBaseUIView = (BaseUIView) super.findViewById(R.id.baseUIView);
        // The null parent drops the root layout's own params; the MATCH_PARENT params below are
        // applied when it is added.
        mBaseView = LayoutInflater.from(this).inflate(layoutResID, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContinear.addView(mBaseView, params);
        initBase();
    }

    @Override
    public View findViewById(int id) {
        // Searches only the subclass layout, so it needs setContentView to have set mBaseView.
        return mBaseView.findViewById(id);
    }

    private void initBase() {
        // The loading listener is installed at once, so the first reload tap already loads.
        reStartLoad();
        mActionBar.setBackHomeImage(R.drawable.menubar_back_btn_bg);
        mActionBar.setBackHomeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backHome();
            }
        });

        // Makes this activity receive OnTcaMenuItemSelected for action bar menu items.
        mActionBar.setOnTcaCallback(this);
    }

    /**
     * Default back action finishes this activity; subclasses override it to change where back
     * leads.
     */
    protected void backHome() {
        finish();
    }

    protected void displayMenuItem(MenuItemBar menuItem) {
        mActionBar.displayMenuItem(menuItem);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also passes the title to the custom action bar; toString is called on it, so the title
        // must not be null.
        mActionBar.setTitle(title.toString());
    }

    protected void showMainContent() {
        mContinear.setVisibility(View.VISIBLE);
        mBaseUIView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showLoading();
    }

    protected void showReload() {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showReloadView();
    }

    /**
     * Unlike the SimpleBaseActivity version, this hides the main content while the tip is shown.
     */
    protected void showTipMessage(String tip) {
        mContinear.setVisibility(View.GONE);
        mBaseUIView.setVisibility(View.VISIBLE);
        mBaseUIView.showTipMessage(tip);
    }

    /**
     * Installs the reload listener: each reload tap shows loading and calls obtainNetData.
     */
    @Override
    public void reStartLoad() {
        mBaseUIView.setOnReloadListener(new NoDataShowView.OnReloadListener() {

            @Override
            public void reStartLoad() {
                mBaseUIView.showLoading();
                TcaActionBarActivity.this.obtainNetData();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnTcaMenuItemSelected(MenuItemBar menuItem) {
        // The menu item's TextView is found by using the MenuItemBar object itself as the view
        // tag.
        TextView v = (TextView) mActionBar.findViewWithTag(menuItem);
        if (v != null) {
            // Labels must match exactly, including the four trailing spaces: the select-all label
            // switches to the clear label and sets the flag true, the clear label switches back
            // and sets it false, and any other text leaves both unchanged.
            if ("全选    ".equals(v.getText().toString())) {
                v.setText("清空    ");
                TrainAssessNoAssessActivity.isAllSelected = true;
            } else if ("清空    ".equals(v.getText().toString())) {
                TrainAssessNoAssessActivity.isAllSelected = false;
                v.setText("全选    ");
            }
        }
    }
}
