/*
 * Lets the user compose a post with optional images and one voice clip, uploads each attachment,
 * then submits the post. The action bar's right button runs sendTopic(), which validates the text,
 * builds a fresh ITopicEntity and starts one upload per attachment. Each upload result comes back
 * through the field handler, which merges the server data into the matching attachment and, once
 * every attachment is marked uploaded, posts the topic through TopicApi. The topic field and the
 * isSuccessUploadAttachment flag carry state between these steps, so a later press can reuse
 * finished uploads. A second handler, mHandler, debounces showing and hiding of the input panel.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.train.Topic_Edit_Pic_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.helper.MessageHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.BaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.EditTextResize;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.evlevio.myctu.tca.widgets.view.TrainEditInputView;
import com.inmovation.tools.FileUtil;
import com.inmovation.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TrainTopicEditorActivity extends BaseActivity {
    public static final String TAG = "TrainTopicEditorActivity";
    MActionBar mActionbar;
    EditTextResize edt_content;
    TrainEditInputView cfm_multi;
    String trainId, current_type, actionbartitle;
    InputMethodManager imm;
    IAttachmentEntity attachVoice;
    /**
     * Topic for the current send attempt. sendTopic() replaces it on every valid press, and the
     * upload handler and isCanSendTopicByAttachment read and update it.
     */
    ITopicEntity topic = null;
    /**
     * Incremented once for each upload started in sendAttachment.
     */
    int attachSize = 0;
    /**
     * Set once every attachment of an attempt is uploaded. It stops MSG_SEND_TOPIC from being
     * posted twice for the same round, and it lets a later press copy the uploaded attachments
     * instead of uploading them again.
     */
    boolean isSuccessUploadAttachment = false;
    GridView image_grid;// 图片
    Topic_Edit_Pic_Adapter mAdapter;
    /**
     * Non-audio attachments shown in image_grid. The list is shared with mAdapter, so every change
     * needs notifyDataSetChanged.
     */
    List<IAttachmentEntity> attachList;
    /**
     * What codes for the field handler: one upload finished, an upload failed, or all uploads are
     * done and the topic can be posted.
     */
    public static final int MSG_SUCCESS_ = 17;
    public static final int MSG_FAILURE_ = 18;
    public static final int MSG_SEND_TOPIC = 22;
    LinearLayout lly_attachment;

    /**
     * What codes for mHandler: ATTACH_HIDE hides the input panel, SOFT_HIDE hides the keyboard,
     * and any other code shows the panel.
     */
    public static final int ATTACH_HIDE = 1;
    public static final int ATTACH_SHOW = 2;
    public static final int SOFT_HIDE = 3;

    /**
     * Merges one upload result into the topic and reports whether the topic is ready. The first
     * loop matches on attachmentUrl, copies resourceId, description and size, and marks that
     * attachment uploaded. The second loop fails on the first attachment that has no resourceId or
     * no success mark. For example, with two images the first success returns false and the second
     * returns true. A null topic or attachment list gives false.
     */
    private boolean isCanSendTopicByAttachment(IAttachmentEntity attach){
        boolean isCan = false;
        if (topic != null && topic.attachments != null) {
            boolean isCanSend = true;
            for (IAttachmentEntity attachment : topic.attachments) {
                if (attachment.attachmentUrl.equals(attach.attachmentUrl)) {
                    attachment.resourceId = attach.resourceId;
                    attachment.setDesc(attach.getDesc());
                    attachment.isUploadSuccess = true;
                    attachment.setFileSize(attach.getFileSize());
                }
            }
            for (IAttachmentEntity attachment : topic.attachments) {
                // 是否全部附件都执行了上传
                if (StringUtil.isEmpty(attachment.resourceId) || !attachment.isUploadSuccess) {
                    isCanSend = false;
                    break;
                }
            }
            if (isCanSend) {
                isCan = true;
            }
        }
        return isCan;
    }

    /**
     * Created on the main thread, so messages that upload callbacks send to it are handled on the
     * main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MBLogUtil.d(TAG, "msg");
            switch (msg.what) {
                case MSG_SUCCESS_:
                    IAttachmentEntity attach = (IAttachmentEntity) msg.obj;
                    // The flag check lets only the result that completes the set trigger sending.
                    if(!isSuccessUploadAttachment && isCanSendTopicByAttachment(attach)){
                        isSuccessUploadAttachment = true;
                        handler.sendEmptyMessage(MSG_SEND_TOPIC);
                    }
                    break;
                case MSG_FAILURE_:
                    // The flag stays false after a failure, so the next press uploads every
                    // attachment again.
                    closeProgressDialog();
                    ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    break;
                case MSG_SEND_TOPIC:
                    // Posts the topic field together with the server data merged into its
                    // attachments.
                    sendTopic(topic);
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.ui_train_topic_editor);
    }

    @Override
    public void init() {
        // current_type must be present in the intent, because setMActionBar and sendTopic call
        // equals on it.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        current_type = getIntent().getStringExtra("intent_arg1");
        trainId = getIntent().getStringExtra("intent_str");
        actionbartitle = getIntent().getStringExtra("circle_topictitlename");
        lly_attachment = (LinearLayout) findViewById(R.id.layout_attachment);
        image_grid = (GridView) findViewById(R.id.image_grid);
    }

    @Override
    public void initView() {
        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        edt_content = (EditTextResize) findViewById(R.id.edt_content);
        cfm_multi = (TrainEditInputView) findViewById(R.id.cfm_multi);
        // Audio can still come in through the intent list read in initData.
        cfm_multi.hideVoice();
        // Needs current_type, which init reads, so init must run before this.
        setMActionBar(current_type);
        setMultiView();
        setEIDTContentView();
    }

    private void setMActionBar(String type) {
        // Type "96" gets the topic title here and isPost false in sendTopic. Any other value gets
        // the announcement title.
        if (type.equals("96")) {
            this.mActionbar.setTitle("发布话题");
        } else {
            this.mActionbar.setTitle("发布公告");
        }
        this.mActionbar.setRightText("发布");
        this.mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        this.mActionbar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.mActionbar.setRightOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendTopic();
            }

        });
    }

    /**
     * 多功能按钮的初始化
     */
    private void setMultiView() {
        /* 设置多功能按钮view */
        cfm_multi.setHideSoftTextView(edt_content);
        /* 设置获取图片管理者的对象 */
        cfm_multi.setPickImageManager(this);
        cfm_multi.setOnInputListener(new TrainEditInputView.OnInputListener() {

            @Override
            public void onSmile(String simle) {
                // Appends the picked smiley to the full text, converts the whole string back to
                // spans, then moves the cursor to the end.
                String str = edt_content.getText().toString() + simle;
                edt_content.setText(SmileHelper.getInstance(context).convertSmileToSpans(str));
                edt_content.setSelection(str.length());
            }

            @Override
            public void onSelectVoice(String voicePath, long voiceDuration) {
                addAttachment(new IAttachmentEntity(voicePath, voiceDuration));
            }

            @Override
            public void onSelectPhoto(String path, Bitmap bitmap) {
                // The picked bitmap's width and height are stored on the new attachment.
                addAttachment(new IAttachmentEntity(path, bitmap.getWidth(), bitmap.getHeight()));
            }

        });
    }

    /**
     * 内容部分摆放预览视图、输入框和点击事件
     */
    private void setEIDTContentView() {
        edt_content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes the panel. Returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                cfm_multi.hidePanel();
                return false;
            }
        });

        image_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 图片添加区域的删除
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos,
                                           long arg3) {
                final IAttachmentEntity attachment = (IAttachmentEntity) arg0.getAdapter().getItem(pos);
                String[] str = {"删除该图片"};
                TcaAlert.showAlert(context, "删除", str, new TcaAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        // Removes the entry by URL and refreshes the grid. Picking is enabled
                        // again because the grid may have been at its nine-item limit.
                        IAttachmentEntity.deleteAttachmentByUrl(attachList, attachment);
                        mAdapter.notifyDataSetChanged();
                        cfm_multi.setCanPickImage(true);
                    }
                });
                MBLogUtil.d(TAG, "在圈子话题发表中，删除图片");
                return true;
            }
        });

        image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                IAttachmentEntity attachment = (IAttachmentEntity) arg0.getAdapter().getItem(arg2);
                // A tap opens a large preview of that image.
                CommonMethod.seeLagertPicture(TrainTopicEditorActivity.this, attachment.getLargetImage(getApplicationContext()));
            }
        });
    }

    @Override
    public void initHandleMessage() {
        mHandler = new Handler() {
            // Time of the last panel message that was accepted. Dropped messages leave it
            // unchanged.
            long preTime = 0;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SOFT_HIDE:
                        ActivityUtil.hideSoft(edt_content, context);
                        break;
                    default:
                        // Panel messages that arrive within 300 ms of the last accepted one are
                        // dropped. For example, if one is accepted at t=1000, a message at 1200 is
                        // ignored and one at 1350 is accepted.
                        if (System.currentTimeMillis() - preTime < 300) {
                            return;
                        }
                        preTime = System.currentTimeMillis();
                        super.handleMessage(msg);
                        if (msg.what == ATTACH_HIDE) {
                            cfm_multi.hidePanel();
                        } else {
                            cfm_multi.showPanel();
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // Attachments passed in the intent are added as if the user had just picked them.
        ArrayList<IAttachmentEntity> entitylist = getIntent().getParcelableArrayListExtra("intent_obj");
        if (entitylist != null) {
            for (IAttachmentEntity entity : entitylist) {
                if (entity != null) {
                    addAttachment(entity);
                } else {
                    // A null entry only moves focus to the text field.
                    edt_content.requestFocus();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    Handler mHandler;

    private void sendTopic() {
        String content = edt_content.getText().toString().trim();
        // The empty check uses the trimmed text, so whitespace alone with no attachment counts as
        // empty.
        if (TextUtils.isEmpty(content) && (attachList == null || attachList.size() <= 0)
                && (attachVoice == null)) {
            ActivityUtil.makeToast(context, "内容不能为空");
        } else if (edt_content.getText().length() > 500) {
            ActivityUtil.makeToast(context, "内容过长，不能超过500字");
        } else {
            this.showProgressDialog("正在发表");
            // The previous topic is kept so that its uploaded attachments can be copied below.
            ITopicEntity uploadedTopic = topic;
            topic = new ITopicEntity();
            if (current_type.equals("96")) {
                topic.isPost = false;
            } else {
                topic.isPost = true;
            }
            if (!TextUtils.isEmpty(content)) {
                topic.content = content;
            }
            // The type starts as "01" and becomes "02" when any non-audio attachment is present. A
            // post with only a voice clip keeps "01".
            topic.topicType = "01";
            if ((attachList != null && attachList.size() > 0) || attachVoice != null) {
                topic.hasAttachment = true;
                // Reuse path: the previous topic's attachments, which already carry the server
                // resourceIds, are copied over and no upload runs.
                if (isSuccessUploadAttachment){
                    topic.topicType = uploadedTopic.topicType;
                    for (IAttachmentEntity attachment : uploadedTopic.attachments) {
                        topic.setAttachment(attachment);
                    }
                    handler.sendEmptyMessage(MSG_SEND_TOPIC);
                } else {
                    // Each attachment is put on the topic before its upload starts, so the success
                    // handler can find it by URL. The voice clip goes first, then the list items.
                    if (attachVoice != null) {
                        topic.setAttachment(attachVoice);
                        sendAttachment(attachVoice);
                    }
                    if (attachList != null && attachList.size() > 0) {
                        for (IAttachmentEntity attachment : attachList) {
                            if(!attachment.getAttachmentType().equals("audio")){
                                topic.topicType = "02";
                            }
                            // fileSource is set only on list attachments, not on the voice clip.
                            attachment.fileSource = "1";
                            topic.setAttachment(attachment);
                            sendAttachment(attachment);
                        }
                    }
                }
            } else {
                // A text-only post skips uploading and is sent straight away.
                handler.sendEmptyMessage(MSG_SEND_TOPIC);
            }
        }
    }

    private void sendAttachment(final IAttachmentEntity attachment){
        int resouce_type = 0;
        // Images upload with resource type 6. Everything else, audio included, uses 0.
        if(attachment.getAttachmentType().equals("image")){
            resouce_type = 6;
        }
        attachSize++;
        (new BaseApi()).uploadAttachment(context, attachment.attachmentUrl,resouce_type, new BaseApi.OnUploadAttachmentListener() {
            @Override
            public void onSuccess(final IAttachmentEntity attachmentEntity) {
                // Moves to the UI thread before it touches the entity and the handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MBLogUtil.d(TAG, "成功");
                        // Copies the URL onto the server result so isCanSendTopicByAttachment can
                        // match it to the topic's entry.
                        attachmentEntity.attachmentUrl = attachment.attachmentUrl;
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_SUCCESS_;
                        msg.obj = attachmentEntity;
                        handler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onFail(int result_code, Throwable t) {
                // Failures go straight to the handler. A failure shows a message and closes
                // the progress dialog.
                handler.sendEmptyMessage(MSG_FAILURE_);
                MyLogUtil.e(TAG, "", t);
            }
        });
    }

    /**
     * The parameter hides the topic field. The handler passes that field in.
     */
    private void sendTopic(final ITopicEntity topic) {
        MBLogUtil.d(TAG, "发表新话题");
        (new TopicApi()).addNewTopicAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), trainId, topic, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                // The progress dialog is closed first, whatever the outcome.
                closeProgressDialog();
                try {
                    if (MessageHelper.handleMessage(context, message)) {
                        MJMessageBody entity = message.getBody(MJMessageBody.class);
                        if (entity == null) {
                            ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                        } else {
                            // An empty payload shows a message that the post is under review and
                            // leaves the activity open with no result set. A non-empty payload
                            // returns RESULT_OK and finishes.
                            if (StringUtil.isEmpty(entity.getPayload())) {
                                ActivityUtil.makeToast(context, "您发布的内容已提交审核");
                            } else {
                                ActivityUtil.makeToast(context, "发表成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    } else {
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    }
                } catch (Exception e) {
                    // A parsing exception is only logged. The dialog is already closed at this
                    // point.
                    MyLogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                closeProgressDialog();
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                MyLogUtil.e(TAG, "", t);
            }
        });
    }

    private void addAttachment(IAttachmentEntity entity) {
        // Every attachment gets a random resourceId, so before the server data is merged the
        // readiness check depends on isUploadSuccess.
        entity.resourceId = UUID.randomUUID().toString();
        // Only one voice clip is kept. A new one replaces attachVoice and clears the container
        // before its view is added.
        if (entity.getAttachmentType().equals("audio")) {
            attachVoice = entity;
            final AttachmentViewVoice attachView = new AttachmentViewVoice(context);
            attachView.setAttachment(attachVoice, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 5, 0, 0);
            lly_attachment.removeAllViews();
            lly_attachment.addView(attachView, lp);
            attachView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    String[] str = {"删除该语音附件"};
                    TcaAlert.showAlert(context, "删除", str, new TcaAlert.OnAlertSelectId() {
                        @Override
                        public void onClick(int whichButton) {
                            // Deletes the recorded file from storage, removes its view and clears
                            // attachVoice, so sendTopic no longer counts it.
                            FileUtil.deleteFile(attachVoice.attachmentUrl);
                            lly_attachment.removeView(attachView);
                            attachVoice = null;
                        }
                    });
                    return false;
                }
            });
        } else {
            // The list and adapter are created on the first non-audio attachment. Later ones only
            // append and refresh.
            if (attachList == null) {
                attachList = new ArrayList<IAttachmentEntity>();
                attachList.add(entity);
                mAdapter = new Topic_Edit_Pic_Adapter(context, attachList, image_grid);
                image_grid.setAdapter(mAdapter);
            } else {
                attachList.add(entity);
                mAdapter.notifyDataSetChanged();
            }
            // Picking is disabled once the grid holds nine or more items.
            if (mAdapter != null && mAdapter.getCount() >= 9) {
                cfm_multi.setCanPickImage(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the input view, which setMultiView tied to this activity as its
        // image-pick host.
        cfm_multi.onActivityResult(requestCode, resultCode, data);
    }

}
