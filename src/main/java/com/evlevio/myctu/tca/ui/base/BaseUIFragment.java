/*
 * Base fragment that wraps a subclass's layout in a shared frame holding a content container and a
 * status view for loading, reload and no-data states. onCreateView inflates the frame and hands
 * the container to addLayout, then onActivityCreated runs init, initView, initHandleMessage and
 * initData in that order, so the subclass views exist before those hooks use them. The show
 * methods swap visibility between the container and the status view, and showReload also registers
 * this fragment as the reload listener. The progress dialog methods share one progressDialog
 * field, and page start and end are reported to the analytics agent on resume and pause.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.view.BaseUIView;
import com.umeng.analytics.MobclickAgent;

/**
 * 带有包含整个区的ui基类
 * 
 */
public abstract class BaseUIFragment extends Fragment implements UiMethodInterface,
        NoDataShowView.OnReloadListener {
    /**
     * Simple class name used as the analytics page name in onResume and onPause; it is set at
     * construction, so it names the concrete subclass.
     */
    public String BASE = this.getClass().getSimpleName();
    /**
     * Fully qualified class name used as the log tag; it stays null until onCreate runs.
     */
    public String TAG1 = null;

    protected View view;
    protected Activity context;

    protected BaseUIView mBaseUIView;
    protected LinearLayout mContainer;

    protected CommonProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TAG1 = this.getClass().getName();
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses inflate their own content into mContainer here; it is called inside onCreateView
     * after the frame fields are found and before the view is returned.
     */
    protected abstract void addLayout(LayoutInflater inflater, LinearLayout mContainer);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.context = getActivity();
        this.view = inflater.inflate(R.layout.fragment_baseui_base, container, false);
        mBaseUIView = (BaseUIView) view.findViewById(R.id.fragment_baseui_base_baseUIView);
        mContainer = (LinearLayout) view.findViewById(R.id.fragment_baseui_base_container);

        addLayout(inflater, mContainer);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void initHandleMessage() {
    }

    @Override
    public void setContentViewID(int rid) {
    }

    @Override
    public void setContentViewID(View view) {
    }

    /**
     * Searches only the inflated frame, so it is valid only after onCreateView has set view.
     */
    public View findViewById(int rid) {
        return this.view.findViewById(rid);
    }

    protected String getUserId() {
        return TcaApplication.getApplication().getCurrentId();
    }

    public void mainActivityRefresh() {
        MyLogUtil.i(TAG1, "mainActivityRefresh");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BASE);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BASE);
    }

    @Override
    public void showProgressDialog(String text) {
        try {
            // Any exception while getting, filling or showing the dialog is printed and swallowed,
            // so the caller carries on without a dialog.
            progressDialog = CommonProgressDialog.getInstance(getActivity());
            progressDialog.setMessage(text);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field tells changeProgressDialog that it must get and show a new
            // dialog.
            progressDialog = null;
        }
    }

    @Override
    public void changeProgressDialog(String text) {
        // A dialog that is still showing is reused and only its text changes; otherwise one is
        // fetched and shown before the text is set.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = CommonProgressDialog.getInstance(getActivity());
            progressDialog.show();
        }

        progressDialog.setMessage(text);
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
        // Registering here routes the status view's reload tap to this fragment's reStartLoad from
        // OnReloadListener.
        mBaseUIView.setOnReloadListener(this);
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

}
