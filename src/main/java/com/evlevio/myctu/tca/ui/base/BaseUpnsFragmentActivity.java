/*
 * Base activity that keeps itself in the application's activity list for its lifetime and starts a
 * push service chosen by device: Huawei push on EMUI devices, Baidu push otherwise. Subclasses
 * call setContentViewID with a layout id or a view, which sets the content and then runs init,
 * initView, initHandleMessage and initData in that order. Analytics resume and pause are reported
 * per activity, and pausing stops the shared voice player. One progressDialog field is shared by
 * the show, change and close methods.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.push.EMUIUtils;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.huawei.android.pushagent.api.PushManager;
import com.umeng.analytics.MobclickAgent;

/**
 * fragment 对应的activity
 * 
 */
public abstract class BaseUpnsFragmentActivity extends BaseAllActivity implements
        UiMethodInterface, View.OnClickListener {

    protected Activity context;
    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and any content view, since window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.context = this;
        // Paired with removeActivity in onDestroy.
        TcaApplication.getApplication().addActivity(this);

        // 不同的手机，采用不同的推送
        boolean isHW = EMUIUtils.isEMUI();
        // Runs in every onCreate, so each new instance repeats the token request or push start.
        if (isHW) {// 华为
            MBLogUtil.i("HW_TcaPush", "requestToken,requestPushState");
            PushManager.requestToken(this.getApplicationContext());
        } else {// 百度推送
            com.baidu.android.pushservice.PushManager.startWork(getApplicationContext(), 0,
                    "YOUR_BAIDU_PUSH_API_KEY");
        }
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops voice playback whenever this activity leaves the foreground.
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void obtainNetData() {
    }

    @Override
    public void setContentViewID(int rid) {
        // The init hooks run only after the content is set, so they can find their views.
        setContentView(rid);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void setContentViewID(View view) {
        setContentView(view);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void showProgressDialog(String text) {
        // Each call replaces the field with the instance from getInstance and shows it;
        // closeProgressDialog dismisses whatever the field holds last.
        progressDialog = CommonProgressDialog.getInstance(this);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    public void changeProgressDialog(String text) {

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = CommonProgressDialog.getInstance(this);
            progressDialog.show();
        }

        progressDialog.setMessage(text);
    }

}
