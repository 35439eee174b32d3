/*
 * Runs a study-timing session on the handler's thread. A start message sends a "start" save
 * request, and its reply stores the returned trace_id and schedules a trace message after delay.
 * Each trace reply schedules the next trace, so traces repeat until studySaveEnd clears the queue
 * and sends "end". All timing requests share one saveAndUpdateEntity, which handleMessage and both
 * callbacks change in place. Sync messages carry their own progress entity and are sent as a
 * separate request.
 */
package com.evlevio.myctu.tca.ui.Handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveAndUpdateEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseSaveProgressEntity;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.utils.MyLogUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class DispatchSaveEventHandler extends Handler {
    private static String TAG = "DispatchSaveEventHandler";
    /**
     * Holds the activity weakly, so get() can return null once the activity is collected; the
     * trace branch checks for that before sending.
     */
    WeakReference<Activity> activityRef;
    private final TopicApi topicApi;
    /**
     * One entity is reused for the whole session, and its type field records the last phase sent;
     * the trace branch reads it to stop after "end".
     */
    TrainCourseSaveAndUpdateEntity saveAndUpdateEntity;
    final public static int start = 0x01;
    final public static int trace = 0x02;
    final public static int end = 0x03;
    final public static int sync = 0X04;
    /**
     * Milliseconds between one trace reply and the next trace message, so 10000 means about 10
     * seconds per round plus the request time.
     */
    final public static int delay = 10000;

    public DispatchSaveEventHandler(Activity activity, String user_id) {
        activityRef = new WeakReference<Activity>(activity);
        topicApi = new TopicApi();
        saveAndUpdateEntity = new TrainCourseSaveAndUpdateEntity();
        saveAndUpdateEntity.user_id = user_id;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MBLogUtil.d(TAG, "msg.what:" + msg.what+" message:"+msg.hashCode());
        // Every message must carry obj, so a sync sent with a null entity also stops here and
        // never reaches the sync branch.
        if (msg.obj == null) {
            MBLogUtil.d(TAG, "msg.obj=null");
            return;
        }
        MBLogUtil.d(TAG, "msg.obj:" + msg.obj.hashCode());
        // Timing messages carry a list of [resource_id, resource_type] in that order, which
        // matches the casts below; only types that isPageSave accepts update the shared entity,
        // and any other type is logged and dropped.
        if (msg.what == start || msg.what == trace || msg.what == end) {
            List<Serializable> objList = (List<Serializable>) msg.obj;
            String resource_id = (String) objList.get(0);
            int resource_type = (Integer) objList.get(1);
            if (TrainCourseSaveAndUpdateEntity.isPageSave(resource_type)) {
                saveAndUpdateEntity.resource_id = resource_id;
                saveAndUpdateEntity.resource_type = resource_type;
            }else{
                MBLogUtil.d(TAG, " resource_id:" + resource_id + " resource_type:" + resource_type);
                return;
            }
        }

        switch (msg.what) {
            case start:
                MBLogUtil.d(TAG, "发送计时开始请求");
                // Clears the previous trace_id so the start request opens a new session;
                // startCallBack stores the id the server returns.
                saveAndUpdateEntity.trace_id = "";
                saveAndUpdateEntity.type = "start";
                topicApi.saveAndUpdate(activityRef.get(), saveAndUpdateEntity, new startCallBack(this, saveAndUpdateEntity));
                break;
            case trace:
                // Traces stop once the study has ended or its screen is gone.
                Activity activity = activityRef.get();
                if ("end".equals(saveAndUpdateEntity.type) || activity == null || activity.isFinishing()) {
                    return;
                }
                MBLogUtil.d(TAG, "发送计时跟踪请求");
                saveAndUpdateEntity.type = "trace";
                // The reply reaches traceCallBack, which schedules the next trace message.
                topicApi.saveAndUpdate(activityRef.get(), saveAndUpdateEntity, new traceCallBack(this, saveAndUpdateEntity));
                break;
            case end:
                MBLogUtil.d(TAG, "发送计时结束请求");
                // A plain TMessageCallback is used, so no further trace is scheduled, and the
                // "end" type makes any late trace message return early.
                saveAndUpdateEntity.type = "end";
                topicApi.saveAndUpdate(activityRef.get(), saveAndUpdateEntity, new TMessageCallback());
                break;
            case sync:
                // Sync messages carry a progress entity rather than a list; only types that
                // isProgressSave accepts are sent.
                TrainCourseSaveProgressEntity entity = (TrainCourseSaveProgressEntity) msg.obj;
                if (entity!=null&&TrainCourseSaveAndUpdateEntity.isProgressSave(entity.resource_type)){
                    // A progress of 0 is sent as 1, while any other value, such as 35, is sent
                    // unchanged.
                    if (entity.progress==0){
                        entity.progress=1;
                    }
                    MBLogUtil.d(TAG, "发送进度同步请求");
                    // A successful reply is ignored; a failure is only logged with its result
                    // code.
                    topicApi.syncCourseProgress(activityRef.get(), entity, new TMessageCallback(){
                        @Override
                        public void onSuccess(MBMessageReply message) {

                        }

                        @Override
                        public void onFailure(int result_code, Throwable t) {
                            MyLogUtil.e(TAG, "sync=" + result_code, t);
                        }
                    });
                }else {
                    MBLogUtil.d(TAG, "msg.what:" + msg.what + " resource_id:" + entity.resource_id + " resource_type:" + entity.resource_type);
                    return;
                }
        }
    }

    /**
     * Does nothing when handler is null; resource_type is boxed to Integer inside the list, which
     * matches the cast in handleMessage.
     */
    public static void studySaveStart(Handler handler, String resourceId, int resource_type) {
        if (handler != null) {
            Message message = handler.obtainMessage(DispatchSaveEventHandler.start);
            message.obj = Arrays.asList(resourceId, resource_type);
            handler.sendMessage(message);
            MBLogUtil.d(TAG, "studySaveStart message:" + message.hashCode() + " msg.obj:" + message.obj.hashCode() + "resourceId:" + resourceId + " resource_type:" + resource_type);
        }
    }

    public static void studySaveEnd(Handler handler, String resourceId, int resource_type) {
        if (handler != null) {
            // Drops every pending message, including a delayed trace, before queuing end, so no
            // trace follows the end request.
            handler.removeCallbacksAndMessages(null);
            Message endMsg = handler.obtainMessage(DispatchSaveEventHandler.end);
            endMsg.obj = Arrays.asList(resourceId, resource_type);
            handler.sendMessage(endMsg);
            MBLogUtil.d(TAG, "studySaveEnd message:" + endMsg.hashCode() + " msg.obj:" + endMsg.obj.hashCode() + "resourceId:" + resourceId + " resource_type:" + resource_type);
        }
    }
    /**
     * Unlike the two helpers above, this one does not check handler for null before obtaining the
     * message.
     */
    public static void syncProgress(final Handler handler, TrainCourseSaveProgressEntity saveEntity) {
        Message message = handler.obtainMessage(DispatchSaveEventHandler.sync);
        message.obj=saveEntity;
        handler.sendMessage(message);
        MBLogUtil.d(TAG,"syncProgress message:" + message.hashCode()+message.hashCode() + " msg.obj:" + message.obj.hashCode());
    }

    /**
     * Receives the handler's own shared entity (see the start branch), so the trace_id written
     * here is the one that later trace and end requests send.
     */
    public static class startCallBack implements MBMessageReply.MessageCallback {
        DispatchSaveEventHandler handler;
        TrainCourseSaveAndUpdateEntity entity;

        public startCallBack(DispatchSaveEventHandler handler, TrainCourseSaveAndUpdateEntity entity) {
            this.handler = handler;
            this.entity = entity;
        }

        @Override
        public void onMessage(MBMessageReply message) {
            MBLogUtil.d(TAG, "页面计时 开始");
            TrainCourseSaveAndUpdateEntity mJEntity = message.getPayload(TrainCourseSaveAndUpdateEntity.class);
            entity.trace_id = mJEntity.trace_id;
            Message traceMsg = handler.obtainMessage(DispatchSaveEventHandler.trace);
            traceMsg.obj = Arrays.asList(entity.resource_id, entity.resource_type);
            handler.sendMessageDelayed(traceMsg, DispatchSaveEventHandler.delay);
            MBLogUtil.d(TAG, "跟踪消息 traceMsg:" + message.hashCode() + " trace_id:" + entity.trace_id);


        }

        /**
         * A failed start schedules no trace, so timing for that session stops after the start
         * request.
         */
        @Override
        public void onFailure(int result_code, Throwable throwable) {

        }
    }

    /**
     * Keeps the trace loop going: each reply refreshes trace_id and queues the next trace after
     * delay, which gives start, trace, trace and so on until end.
     */
    public static class traceCallBack implements MBMessageReply.MessageCallback {
        DispatchSaveEventHandler handler;
        TrainCourseSaveAndUpdateEntity entity;

        public traceCallBack(DispatchSaveEventHandler handler, TrainCourseSaveAndUpdateEntity entity) {
            this.handler = handler;
            this.entity = entity;
        }

        @Override
        public void onMessage(MBMessageReply message) {
            MBLogUtil.d(TAG, "页面计时 跟踪");
            TrainCourseSaveAndUpdateEntity mJEntity = message.getPayload(TrainCourseSaveAndUpdateEntity.class);
            entity.trace_id = mJEntity.trace_id;
            Message traceMsg = handler.obtainMessage(DispatchSaveEventHandler.trace);
            traceMsg.obj = Arrays.asList(entity.resource_id, entity.resource_type);
            handler.sendMessageDelayed(traceMsg, DispatchSaveEventHandler.delay);
            MBLogUtil.d(TAG, "跟踪消息 traceMsg:" + message.hashCode()+ " trace_id:" + entity.trace_id);

        }

        /**
         * A failed trace schedules no further trace, which ends the loop.
         */
        @Override
        public void onFailure(int result_code, Throwable throwable) {

        }
    }
}
