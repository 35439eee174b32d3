/*
 * Base activity that removes the title bar, registers each instance with the application's
 * activity list for its lifetime, and reports resume and pause to the analytics agent.
 * setContentViewID sets the layout and then runs the four UiMethodInterface setup hooks in a fixed
 * order, so subclasses do their setup there rather than in onCreate. It also keeps one progress
 * dialog reference and offers a shared check for server replies.
 */
package com.evlevio.myctu.tca.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.android.pushservice.PushManager;
import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageHeader;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.TcaApplication;
import com.evlevio.myctu.tca.myinterface.UiMethodInterface;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.widgets.voice.VoicePlayer;
import com.umeng.analytics.MobclickAgent;

/**
 * @description api接口回调处理
 */
public abstract class BaseActivity extends BaseAllActivity implements UiMethodInterface,
        View.OnClickListener {
    public static final int DETAILE_TYPE = 998;
    protected Activity context;
    CommonProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and any setContentViewID call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // context is set only here, so subclasses must call super.onCreate before they use it.
        context = this;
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
        // Restarts push work on each resume if it has been stopped.
        if (!PushManager.isPushEnabled(this)) {
            PushManager.resumeWork(this);
        }
    }

    protected String getUserId_2() {
        return MyctuAccountManager.getInstance(this).getCurrentAccountId();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Stops the shared voice player so audio does not keep playing when this screen leaves the
        // foreground.
        VoicePlayer.getInstance().stop();
    }

    @Override
    public void setContentViewID(int rid) {
        // The order is init, initView, initHandleMessage, initData, so initData can use the views
        // found in initView.
        setContentView(rid);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void setContentViewID(View rview) {
        setContentView(rview);
        init();
        initView();
        initHandleMessage();
        initData();
    }

    @Override
    public void showProgressDialog(String msg) {
        // With no dialog held, one is created and shown; otherwise the call only updates the
        // message through changeProgressDialog. Errors while creating or showing are printed and
        // swallowed.
        if (progressDialog == null) {
            try {
                progressDialog = CommonProgressDialog.getInstance(this);
                progressDialog.setMessage(msg);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            changeProgressDialog(msg);
        }

    }

    @Override
    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog create a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public void changeProgressDialog(String msg) {
        try {
            // A null dialog, or one no longer showing, is fetched and shown again before the
            // message is set.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = CommonProgressDialog.getInstance(this);
                progressDialog.show();
            }
            progressDialog.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void obtainNetData() {

    }

    /**
     * 处理messagereply通用解析
     *
     * @param reply
     * @return true解析成功
     */
    public boolean handleMessage(MBMessageReply reply) {
        if (reply == null) {
            ActivityUtil.makeToast(context, "数据错误");
        } else {
            MBMessageHeader head = reply.getHeader();
            if (head == null) {
                ActivityUtil.makeToast(context, "数据错误");
            } else {
                // The code treats 10000 as success and returns true; any other code shows the
                // header's description as a toast. A null reply or header shows a generic
                // data-error toast, and every failure returns false.
                if (head.getMessage_code() != 10000) {
                    ActivityUtil.makeToast(context, head.description);
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
