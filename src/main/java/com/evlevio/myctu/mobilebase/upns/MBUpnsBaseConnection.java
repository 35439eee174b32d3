/*
 * Keeps one screen bound to the push agent service and feeds its messages to an
 * MBUpnsMessageListener. The owner calls startService once, onResume and onPause as visibility
 * changes, and stopService at the end. Once the binding connects, the user is authenticated, a
 * live listener is registered for appid and stored history is fetched in pages of 30. Fetched
 * pages and live pushes are both acknowledged to the agent by message id and handed to the
 * listener on the handler's thread. The per-account timestamp saved after each page is where the
 * next fetch resumes.
 */
package com.evlevio.myctu.mobilebase.upns;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.evlevio.myctu.mobilebase.account.MBSharedPrefrenceWithAccount;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.upnsa.remote.UpnsAgentApi;
import com.evlevio.myctu.upnsa.remote.UpnsAgentListener;
import com.evlevio.myctu.upnsa.remote.UpnsMessage;
import com.evlevio.myctu.upnsa.remote.UpnsMessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面启动过程中需要操作的
 */
public class MBUpnsBaseConnection {

    private static final String TAG_BASE = MBUpnsBaseConnection.class.getSimpleName();

    protected UpnsAgentApi upnsAgentApi;

    /**
     * True while a bind is in place; stopService checks it so unbindService runs only after a bind
     * that was accepted.
     */
    private boolean isServiceBind;

    /**
     * True between onResume and onPause; stopService also clears it.
     */
    protected boolean isShowing;

    String appid;
    String userid;

    Context context;

    /**
     * Created without a Looper, so it posts to the thread that constructs this object; build it on
     * the main thread for listener calls to land there.
     */
    Handler handler = new Handler();

    MBUpnsMessageListener mbUpnsMessageListener;

    public MBUpnsBaseConnection (Context context, String userid, String appid, MBUpnsMessageListener mbUpnsMessageListener) {
        this.context = context;
        this.mbUpnsMessageListener = mbUpnsMessageListener;
        this.userid = userid;
        this.appid = appid;
    }

    /**
     * Hands the messages on to the listener on the main thread: the agent calls back on a binder thread.
     */
    private void postMessages(final List<UpnsMessage> messages, final boolean hasMore) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mbUpnsMessageListener.onUpnsMessages(messages, hasMore);
            }
        });
    }

    public void startService() {
        Intent intent = new Intent("com.evlevio.myctu.upnsa.service.UpnsAgentApi");
        // Only the push agent app (the package of its UpnsAgentApi) may take the bind.
        intent.setPackage("com.evlevio.myctu.upnsa");
        context.startService(intent);

        // Flags 0 means no auto-create, so the bind relies on the service started just above; the
        // result records whether the bind was accepted.
        isServiceBind = context.bindService(intent, serviceConnection, 0);

    }

    public void onResume() {
        isShowing = true;
    }

    public void onPause() {
        isShowing = false;

    }

    public void stopService() {
        isShowing = false;
        if (isServiceBind) {
            context.unbindService(serviceConnection);
            isServiceBind = false;
        }
    }
    /**
     * Asks for up to nums messages newer than the saved timestamp; if the agent is not yet bound,
     * onUpnsFailure runs at once on the calling thread.
     */
    protected void retrieveMessage(final int nums) {
        try {
            if (upnsAgentApi == null) {
                mbUpnsMessageListener.onUpnsFailure();
                MBLogUtil.e(TAG_BASE, "upnsAgentApi is null");
                return;
            }
            long timestamp = MBSharedPrefrenceWithAccount.getUpnsTimestamp(context);
            MBLogUtil.d(TAG_BASE, "是否连接:" + upnsAgentApi.isConnected() + " timestamp:" + timestamp);
            upnsAgentApi.retrieveMessages(appid, timestamp, nums, new UpnsMessageCallback.Stub() {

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
                    // The agent's timestamp is saved before the recursive call below, which reads
                    // it back and so asks for the following page instead of the same one.
                    MBSharedPrefrenceWithAccount.saveUpnsTimestamp(context, timestamp);
                    postMessages(messages, hasMore);
                    // Pages keep coming while hasMore is true, each with the same nums; for
                    // example, with nums 30 and hasMore true after two pages and false after the
                    // third, the listener gets three posts.
                    if (hasMore) {
                        retrieveMessage(nums);
                    }
                }

            });

        } catch (RemoteException e) {
            e.printStackTrace();
            MBLogUtil.e(TAG_BASE, "获取历史消息失败");
            mbUpnsMessageListener.onUpnsFailure();
        } catch (Exception e) {
            mbUpnsMessageListener.onUpnsFailure();
        }

    }

    /**
     * Fetches a single page: hasMore is passed to the listener but never triggers another request.
     */
    public void retrieveMessageNoLoadingMore(final int nums) {


        try {
            if (upnsAgentApi == null) {
                mbUpnsMessageListener.onUpnsFailure();
                MBLogUtil.e(TAG_BASE, "upnsAgentApi is null");
                return;
            }
            MBLogUtil.d(TAG_BASE, "是否连接:" + upnsAgentApi.isConnected());
            upnsAgentApi.retrieveMessages(appid, MBSharedPrefrenceWithAccount.getUpnsTimestamp(context), nums, new UpnsMessageCallback.Stub() {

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
                    MBSharedPrefrenceWithAccount.saveUpnsTimestamp(context, timestamp);

                    postMessages(messages, hasMore);

                }

            });

        } catch (RemoteException e) {
            e.printStackTrace();
            MBLogUtil.e(TAG_BASE, "获取历史消息失败");
            mbUpnsMessageListener.onUpnsFailure();
        } catch (Exception e) {
            mbUpnsMessageListener.onUpnsFailure();
        }


    }

    public ServiceConnection serviceConnection = new ServiceConnection() {// 建立与服务的连接

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs: isServiceBind stays true, so stopService still releases the binding.
            MBLogUtil.d(TAG_BASE, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceBind = true;
            MBLogUtil.d(TAG_BASE, "onServiceConnected");
            // The proxy is stored before the calls below, since retrieveMessage reads upnsAgentApi
            // and would report failure while it is null.
            upnsAgentApi = UpnsAgentApi.Stub.asInterface(service);
            try {
                if (upnsAgentApi != null) {
                    upnsAgentApi.userAuthenticated(userid);
                }
                upnsAgentApi.addListener(appid, upnsAgentListener);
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

        // Live pushes from the agent; only those whose application id equals appid are
        // acknowledged and delivered, as a one-item list with hasMore false.
        @Override
        public void onMessage(UpnsMessage upnsMessage) throws RemoteException {
            if (upnsMessage != null) {
                if (upnsMessage.getApplicationId().equals(appid)) {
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
     * Default page size of 30 messages per request, following further pages while hasMore is set.
     */
    public void retrieveMessage() {
        retrieveMessage(30);

    }


}
