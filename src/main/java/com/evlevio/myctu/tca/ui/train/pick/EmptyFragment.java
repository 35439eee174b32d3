/*
 * Placeholder pick fragment that shows a loading view with a loading message. setLayout selects
 * empty_ui, initView finds the LoadingView inside it, and initData sets the text, so initData
 * depends on initView having run first.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.os.Bundle;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.widgets.view.LoadingView;

public class EmptyFragment extends PickFragment {

    public static final String TAG = EmptyFragment.class.getSimpleName();

    @Override
    public void initView() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        MBLogUtil.d(TAG, "initView:" + R.layout.empty_ui);
    }

    LoadingView loadingView;

    @Override
    public void initData() {
        loadingView.setText("正在加载中。。");
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setLayoutId(R.layout.empty_ui);
        MBLogUtil.d(TAG, "setLayout:" + R.layout.empty_ui);
    }
}
