/*
 * Activity base that ties an MBUpnsBaseConnection to its lifecycle: the connection is created and
 * started in onCreate, its shown state is set in onResume and onPause, and it is unbound in
 * onDestroy. Subclasses give the application id and override the two empty callbacks, which the
 * connection calls with this activity as its listener.
 */
package com.evlevio.myctu.mobilebase.upns;

import android.app.Activity;
import android.os.Bundle;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.upnsa.remote.UpnsMessage;

import java.util.List;

/**
 * 非FragmentActivity基类
 */
public abstract class UpnsBaseActivity extends Activity implements MBUpnsMessageListener {

    MBUpnsBaseConnection mbUpnsBaseConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUpnsAppId and the user id are read once, during a subclass's call to super.onCreate,
        // so a subclass's id must be available before the rest of its own onCreate runs.
        mbUpnsBaseConnection = new MBUpnsBaseConnection(this,getCurrentId() ,getUpnsAppId(), this);
        mbUpnsBaseConnection.startService();
    }

    @Override
    protected void onResume() {
        mbUpnsBaseConnection.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mbUpnsBaseConnection.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mbUpnsBaseConnection.stopService();
        super.onDestroy();
    }

    protected void retrieveMessage(final int nums) {
        mbUpnsBaseConnection.retrieveMessage(nums);
    }

    protected void retrieveMessageNoLoadingMore(final int nums) {
        mbUpnsBaseConnection.retrieveMessageNoLoadingMore(nums);
    }

    protected void retrieveMessage() {
        mbUpnsBaseConnection.retrieveMessage();
    }

    /**
     * 当前用户的id
     */
    final protected String getCurrentId() {
        // Read from per-account shared preferences.
        return MBSharedPrefrenceWithAccount.getUserId(this);
    }

    /**
     * 获得用于接收消息的应用id
     */
    abstract protected String getUpnsAppId();

    /**
     * 收到消息，在回调函数中由子类各自处理
     */
    @Override
    public void onUpnsMessages(List<UpnsMessage> messages, boolean hasMore) {

    }

    /**
     * 消息取回失败
     */
    @Override
    public void onUpnsFailure() {

    }

}
