/*
 * FragmentActivity base that does the same push work inline instead of through
 * MBUpnsBaseConnection. onCreate starts and binds the agent service; once connected, it
 * authenticates the current user, registers a live listener and fetches history in pages of 30,
 * saving the agent's timestamp per account after each page. Fetched and pushed messages are
 * acknowledged by id and passed to onUpnsMessages on the main thread, and failures go to
 * onUpnsFailure. Unlike the connection class, getUpnsAppId is called at each use rather than
 * stored.
 */
package com.evlevio.myctu.mobilebase.upns;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.upnsa.remote.UpnsAgentApi;
import com.evlevio.myctu.upnsa.remote.UpnsAgentListener;
import com.evlevio.myctu.upnsa.remote.UpnsMessage;
import com.evlevio.myctu.upnsa.remote.UpnsMessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentActivity基类
 */
public abstract class UpnsBaseFragmenActivity extends FragmentActivity implements MBUpnsMessageListener {
    private static final String TAG_BASE = UpnsBaseFragmenActivity.class.getSimpleName();

    protected UpnsAgentApi upnsAgentApi;

    /**
     * Set only when the connection arrives and cleared when it drops, so onDestroy unbinds only
     * while connected; the bindService result is not kept.
     */
    private boolean isServiceBind;

    /**
     * True while resumed; cleared in onPause and onDestroy.
     */
    protected boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("com.evlevio.myctu.upnsa.service.UpnsAgentApi");
        // Only the push agent app (the package of its UpnsAgentApi) may take the bind.
        intent.setPackage("com.evlevio.myctu.upnsa");
        startService(intent);

        // Flags 0 does not create the service, which is why startService comes first.
        bindService(intent, serviceConnection, 0);

    }

    @Override
    protected void onResume() {
        isShowing = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isShowing = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isShowing = false;
        if (isServiceBind) {
            unbindService(serviceConnection);
            isServiceBind = false;
        }
        super.onDestroy();
    }


    /**
     * 一次获取limit条UPNS，还有更多时递归获得
     *
     * @param limit 每次获取条数
     */
    protected void retrieveMessage(final int limit) {
        try {
            // Before onServiceConnected has run the proxy is null, so an early call reports
            // failure straight away on the calling thread.
            if (upnsAgentApi == null) {
                onUpnsFailure();
                MBLogUtil.e(TAG_BASE, "upnsAgentApi is null");
                return;
            }
            long timestamp = MBSharedPrefrenceWithAccount.getUpnsTimestamp(this);
            MBLogUtil.d(TAG_BASE, "是否连接:" + upnsAgentApi.isConnected() + " timestamp:" + timestamp);
            // The app id and saved timestamp decide which messages the agent returns; the callback
            // runs later on a binder thread.
            upnsAgentApi.retrieveMessages(getUpnsAppId(), timestamp, limit, new UpnsMessageCallback.Stub() {

                @Override
                public void onMessages(List<UpnsMessage> messages,
                                       boolean hasMore, long timestamp)
                        throws RemoteException {
                    String[] messageIds = new String[messages.size()];
                    for (int i = 0; i < messages.size(); i++) {
                        UpnsMessage m = messages.get(i);
                        messageIds[i] = m.getMessageId();
                    }
                    // Every id in the page is acknowledged in one call before the messages are
                    // handed on.
                    upnsAgentApi.messageRetrieved(messageIds);
                    // The saved timestamp is written before the recursive call below, which reads
                    // it back to request the page after this one.
                    MBSharedPrefrenceWithAccount.saveUpnsTimestamp(UpnsBaseFragmenActivity.this, timestamp);
                    postMessages(messages, hasMore);
                    // With limit 30, a backlog the agent returns as 30, 30 and 5 arrives as three
                    // posts, the first two marked hasMore.
                    if (hasMore) {
                        retrieveMessage(limit);
                    }
                }

            });

        } catch (RemoteException e) {
            e.printStackTrace();
            MBLogUtil.e(TAG_BASE, "获取历史消息失败");
            onUpnsFailure();
        } catch (Exception e) {
            onUpnsFailure();
        }

    }

    /**
     * 最多收取limit个UPNS，限定收取条数
     */
    protected void retrieveMessageNoLoadingMore(final int limit) {


        try {
            if (upnsAgentApi == null) {
                onUpnsFailure();
                MBLogUtil.e(TAG_BASE, "upnsAgentApi is null");
                return;
            }
            MBLogUtil.d(TAG_BASE, "是否连接:" + upnsAgentApi.isConnected());
            // Same acknowledge-and-save steps as retrieveMessage, but a true hasMore is only
            // passed on, never followed.
            upnsAgentApi.retrieveMessages(getUpnsAppId(),
                    MBSharedPrefrenceWithAccount.getUpnsTimestamp(this),
                    limit,
                    new UpnsMessageCallback.Stub() {

                        @Override
                        public void onMessages(List<UpnsMessage> messages,
                                               boolean hasMore, long timestamp)
                                throws RemoteException {
                            String[] messageIds = new String[messages.size()];
                            for (int i = 0; i < messages.size(); i++) {
                                UpnsMessage m = messages.get(i);
                                messageIds[i] = m.getMessageId();
                            }
                            upnsAgentApi.messageRetrieved(messageIds);
                            MBSharedPrefrenceWithAccount.saveUpnsTimestamp(UpnsBaseFragmenActivity.this, timestamp);

                            postMessages(messages, hasMore);

                        }

                    });

        } catch (RemoteException e) {
            e.printStackTrace();
            MBLogUtil.e(TAG_BASE, "获取历史消息失败");
            onUpnsFailure();
        } catch (Exception e) {
            onUpnsFailure();
        }


    }

    public ServiceConnection serviceConnection = new ServiceConnection() {// 建立与服务的连接

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MBLogUtil.d(TAG_BASE, "onServiceDisconnected");
            // Cleared here, so onDestroy will not unbind after a disconnect.
            isServiceBind = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBind = true;
            MBLogUtil.d(TAG_BASE, "onServiceConnected");
            // Stored first because retrieveMessage, called at the end, fails while upnsAgentApi is
            // null.
            upnsAgentApi = UpnsAgentApi.Stub.asInterface(service);
            try {
                if (upnsAgentApi != null) {
                    upnsAgentApi.userAuthenticated(getCurrentId());
                }
                // Registered with the current getUpnsAppId; onMessage filters against the value it
                // returns at that later time.
                upnsAgentApi.addListener(getUpnsAppId(), upnsAgentListener);
                retrieveMessage();

            } catch (RemoteException e) {
                MBLogUtil.e(TAG_BASE, "页面启动upns服务错误");
            } catch (Exception e) {

            }
        }

    };

    private UpnsAgentListener upnsAgentListener = new UpnsAgentListener.Stub() {

        @Override
        public void onConnected(String userId) throws RemoteException {

        }

        @Override
        public void onDisconnected() throws RemoteException {


        }

        @Override
        public void onFault(String errorCode, String errorMessage) throws RemoteException {

        }

        // Agent pushes arrive on a binder thread; a message is acknowledged and posted as a
        // one-item list with hasMore false only when its application id matches getUpnsAppId.
        @Override
        public void onMessage(UpnsMessage upnsMessage) throws RemoteException {
            if (upnsMessage != null) {
                if (upnsMessage.getApplicationId().equals(getUpnsAppId())) {
                    upnsAgentApi.messageRetrieved(new String[]{upnsMessage.getMessageId()});
                    List<UpnsMessage> upnsMessages = new ArrayList<UpnsMessage>();
                    upnsMessages.add(upnsMessage);
                    postMessages(upnsMessages, false);
                }

            }

        }

        @Override
        public void onFinishHistory(String applicationId) throws RemoteException {

        }

    };


    /**
     * Initialized when the activity is constructed, which happens on the main thread, so posts run
     * there.
     */
    Handler handler = new Handler();

    /**
     * Hands the messages on to onUpnsMessages on the main thread: the agent calls back on a binder thread.
     */
    private void postMessages(final List<UpnsMessage> messages, final boolean hasMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onUpnsMessages(messages, hasMore);
            }
        });
    }


    /**
     * 每次取30条Upns
     */
    protected void retrieveMessage() {
        retrieveMessage(30);

    }

    /**
     * 当前用户的id
     */
    final protected String getCurrentId() {
        // Read from per-account shared preferences each time it is called.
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
