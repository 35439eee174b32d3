/*
 * Shows a training topic's detail card: a header view with the topic and its like and comment
 * buttons, above a pull-to-refresh list of replies, with a footer input for text, voice and
 * picture replies. The topic arrives either as a serialized entity or as a bare id in the intent.
 * With only an id, the topic is fetched after the list adapter is set. Reply pages go from
 * obtainNetData into setAdapterView, which replaces the list on page 1, appends on later pages and
 * keeps the header's review count in step. Attachments are uploaded before being posted like text,
 * and a successful post reloads page 1. Leaving returns the vote state, review count and topic id
 * as the activity result.
 */
package com.evlevio.myctu.tca.ui.train;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.train.Train_Topic_Detail_LST_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.helper.MessageHelper;
import com.evlevio.myctu.tca.helper.PermissionHelper;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.base.BasePullRefreshActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterInputView;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.evlevio.myctu.tca.widgets.view.TrainTopicDetailHeaderView;
import com.inmovation.tools.StringUtil;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Pages of MJTopicPostEntity are loaded and shown through the base pull-refresh activity, which
 * supplies ptrlst_listview, lst_listview, pageEntity and the refresh-completion calls used below.
 */
public class TrainTopicDetailActivityCard extends BasePullRefreshActivity<MJTopicPostEntity> {
    public static final String TAG = "TrainTopicDetailActivityCard";
    /**
     * Topic id passed to every TopicApi call. It comes from the passed entity, or from the
     * "intent_str" extra when that entity is missing or has an empty id.
     */
    String topicid;
    /**
     * Null until either the intent supplies it or getTopicDetail succeeds, so the vote and result
     * paths check it before use.
     */
    ITopicEntity topicEntity;
    MActionBar mActionbar;
    ChattingFooterInputView cfe_editor;// 回复
    /**
     * Replies currently shown. It is null until the first page-1 response replaces it, and later
     * pages are appended into it.
     */
    MJTopicPostEntity entityList;
    Train_Topic_Detail_LST_Adapter mAdapter;
    /**
     * When true, the reply input is focused shortly after the views are built.
     */
    boolean isComments = false;

    private TrainTopicDetailHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewID(R.layout.ui_train_topic_detail_card);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void init() {
        // Reads the launch extras before any view exists; initView relies on isComments and the
        // data calls rely on topicid.
        isComments = getIntent().getBooleanExtra("intent_is_comment", false);
        MBLogUtil.d(TAG, "Detial== iscomments:" + isComments);
        topicEntity = (ITopicEntity) getIntent().getSerializableExtra("intent_obj");
        if (topicEntity != null) {
            topicid = topicEntity.topicId;
        }
        // Falls back to the plain id extra, so the screen can be opened with only an id; in that
        // case topicEntity stays null until fetched.
        if (TextUtils.isEmpty(topicid)) {
            topicid = getIntent().getStringExtra("intent_str");
        }

    }

    @Override
    public void initView() {

        mActionbar = (MActionBar) findViewById(R.id.actionbar);
        cfe_editor = (ChattingFooterInputView) findViewById(R.id.footerEditor);
        setMActionBar();
        setChattingFooterEditor();
        initListView();
        if (isComments) {
            // The 500 ms delay lets the layout settle before the input takes focus; mHandler
            // ignores the message code, so any message focuses the input.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }

        cfe_editor.setOnVoiceClickListener(new ChattingFooterSpeakButton.onVoiceClickListener() {
            @Override
            public void onVoiceClick(ChattingFooterSpeakButton.OnPermissionListener listener) {
                // The editor's listener is told to go ahead only when recording permission is
                // already granted; otherwise a request is sent and the listener is not called in
                // this branch.
                if (EasyPermissions.hasPermissions(TrainTopicDetailActivityCard.this, Manifest.permission.RECORD_AUDIO)) {
                    listener.onPermission(true);
                } else {
                    PermissionHelper.sendPermisssion(TrainTopicDetailActivityCard.this, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        cfe_editor.setOnCameraClickListener(new ChattingFooterInputView.OnCameraClickListener() {
            @Override
            public void onCameraClick(ChattingFooterInputView.OnPermissionListener listener) {
                // Same gate as voice, for the camera permission.
                if (EasyPermissions.hasPermissions(TrainTopicDetailActivityCard.this, Manifest.permission.CAMERA)) {
                    listener.onPermission(true);
                } else {
                    PermissionHelper.sendPermisssion(TrainTopicDetailActivityCard.this, Manifest.permission.CAMERA);
                }
            }
        });
    }


    private void setMActionBar() {
        mActionbar.setTitle("详情");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDataToTopic();
            }
        });
    }

    private void setChattingFooterEditor() {
        cfe_editor.setPickImageManager(this);
        cfe_editor.setOnMultiInputListener(new ChattingFooterInputView.OnMultiInputListener() {
            @Override
            public void onSendWordMessage(String text) {
                ITopicPostEntity entity = new ITopicPostEntity();
                // Text over 10000 characters or under 5 is rejected with a toast and nothing is
                // sent; for example "ok" (2 characters) is refused. The entity is only filled and
                // posted in the else branch.
                if (text.length() > 10000) {
                    ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_max_tip);
                } else if (text.length() < 5) {
                    ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_min_tip);
                } else {
                    entity.content = text;
                    // The progress dialog stays open until a callback of sendPost closes it.
                    showProgressDialog("正在评论");
                    sendPost(entity);
                }
            }

            @Override
            public void onSendVoiceMessage(String filepath, long time) {
                ITopicPostEntity entity = new ITopicPostEntity();
                // Voice replies carry the recorded file path and duration as an attachment and go
                // through the upload step before posting.
                entity.hasAttachment = true;
                entity.attachment = new IAttachmentEntity(filepath, time);
                showProgressDialog("正在评论");
                sendPostWithAttachment(entity);
            }

            @Override
            public void onSendPictureMessage(String url, Bitmap bitmap) {
                ITopicPostEntity entity = new ITopicPostEntity();
                entity.hasAttachment = true;
                // Picture size is read from the bitmap, so the editor must hand over a non-null
                // bitmap.
                entity.attachment = new IAttachmentEntity(url, bitmap.getWidth(), bitmap.getHeight());
                showProgressDialog("正在评论");
                sendPostWithAttachment(entity);
            }
        });


    }

    private void initListView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.pulllistview);
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setFooterDividersEnabled(false);
        lst_listview.setHeaderDividersEnabled(false);
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count the header row, so the item is looked up through the view's own
                // adapter rather than mAdapter. The header row yields no ITopicPostEntity and is
                // ignored.
                Object object = adapterView.getAdapter().getItem(position);
                if (object != null) {
                    if (object instanceof ITopicPostEntity) {
                        ITopicPostEntity entity = (ITopicPostEntity) object;
                        // Tapping a reply prepares the editor to reply to that reply's creator by
                        // name.
                        cfe_editor.setReplyEditText(entity.creator.name);
                    }
                }
            }
        });

        initTopicHeaderView(lst_listview.getContext());
        // The header is added here in initView, before initData calls setAdapter; older Android
        // versions reject addHeaderView after an adapter is set.
        lst_listview.addHeaderView(headerView);
        lst_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list is first passed to the editor as a back press. Returning
                // false lets scrolling and item clicks still run.
                cfe_editor.onBackPressd();
                return false;
            }
        });

    }

    private void initTopicHeaderView(Context context) {
        headerView = new TrainTopicDetailHeaderView(context);
        headerView.setGoodClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicEntity != null) {
                    // A tap only casts a vote when the topic is not yet voted; taps on an already
                    // voted topic do nothing.
                    if (!topicEntity.voted) {
                        setGoodPress();
                    }
                }
            }
        });
        headerView.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cfe_editor.requestFocusInput();
            }
        });
    }

    @Override
    public void initHandleMessage() {

    }

    /**
     * Created during construction on the main thread, so messages run on the UI thread where the
     * input can take focus.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cfe_editor.requestFocusInput();
        }
    };

    private void backDataToTopic() {
        if (topicEntity != null) {
            Intent intent = new Intent();
            // Result extras: "intent_arg1" is 1 if voted else 0, "intent_arg2" is the review count
            // and "intent_str" the topic id. Without a topic entity the activity finishes without
            // setting a result.
            intent.putExtra("intent_arg1", topicEntity.voted ? 1 : 0);
            intent.putExtra("intent_arg2", topicEntity.reviewCount);
            intent.putExtra("intent_str", topicEntity.topicId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void initData() {
        // entityList is still null here and only filled by the first page-1 response. lst_listview
        // must already exist, so initView has to run before this.
        mAdapter = new Train_Topic_Detail_LST_Adapter(context, entityList, lst_listview);
        lst_listview.setAdapter(mAdapter);
        // Loading of the reply list is started through the base class.
        onStartMore();

        // A topic passed in the intent is shown at once; otherwise it is fetched by id and the
        // header is filled in the callback.
        if (topicEntity != null) {
            headerView.setData(topicEntity);
        } else {
            getTopicDetail();
        }

    }

    private void setGoodPress() {
        showProgressDialog("正在赞");
        new TopicApi().votePost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicEntity.topicId, new MBMessageReply.MessageCallback() {

            @Override
            public void onMessage(MBMessageReply response) {
                closeProgressDialog();
                try {
                    if (MBMessageReply.isSuccess(response)) {
                        // On success the local entity is updated rather than refetched: voted
                        // becomes true and the count goes up by one, for example 4 to 5.
                        topicEntity.voted = true;
                        topicEntity.voteCount++;
                        headerView.setData(topicEntity);
                    } else {
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "votePost ", e);
                }

            }

            @Override
            public void onFailure(int resaon, Throwable error) {
                closeProgressDialog();
                MyLogUtil.e(TAG, "votePost onFailure", error);
            }
        });
    }

    private void setGoodcancel() {
        new TopicApi().cancelVotePost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicEntity.topicId, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply response) {
                try {
                    if (MBMessageReply.isSuccess(response)) {
                        topicEntity.voted = false;
                        // Mirrors the vote: clears voted and lowers the count by one, then redraws
                        // the header.
                        topicEntity.voteCount--;
                        headerView.setData(topicEntity);
                    } else {
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int resaon, Throwable error) {
                MyLogUtil.d(TAG, "赞失败，网络错误");
            }
        });
    }

    private void getTopicDetail() {
        new TopicApi().getTopicDetailAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicid, new MBMessageReply.MessageCallback() {

            @Override
            public void onMessage(MBMessageReply response) {
                try {
                    if (MBMessageReply.isSuccess(response)) {
                        // Replaces topicEntity with the server payload. A failed or non-success
                        // reply is only logged, and the header stays without topic data.
                        topicEntity = response.getPayload(ITopicEntity.class);
                        headerView.setData(topicEntity);
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "", e);
                }

            }

            @Override
            public void onFailure(int resaon, Throwable error) {
                MyLogUtil.e(TAG, "", error);
            }
        });
    }

    /**
     * 上传资源
     *
     * @param entity
     */
    private void sendPostWithAttachment(final ITopicPostEntity entity) {
        int resouce_type = 0;
        // The type sent with the upload is 6 for attachments whose type is "image", and 0 for
        // anything else such as voice.
        if (entity.attachment.getAttachmentType().equals("image")) {
            resouce_type = 6;
        }
        new BaseApi().uploadAttachment(context, entity.attachment.attachmentUrl, resouce_type, new BaseApi.OnUploadAttachmentListener() {
            @Override
            public void onSuccess(IAttachmentEntity attachmentEntity) {
                entity.attachment.resourceId = attachmentEntity.resourceId;
                // The returned resource id and a file source of "1" are written into the same
                // entity before it is posted.
                entity.attachment.fileSource = "1";
                // The reply is posted only when the upload gave back a non-empty resource id;
                // otherwise the dialog is closed and an error toast is shown.
                if (!StringUtil.isEmpty(entity.attachment.resourceId)) {
                    sendPost(entity);
                } else {
                    closeProgressDialog();
                    ActivityUtil.makeToast(context, "资源id不能为空");
                }
            }

            @Override
            public void onFail(int resason, Throwable error) {
                closeProgressDialog();
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                MyLogUtil.e(TAG, "", error);
            }
        });

    }

    private void sendPost(final ITopicPostEntity entity) {
        new TopicApi().replyTopicAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicid, entity, new MBMessageReply.MessageCallback() {


            @Override
            public void onMessage(MBMessageReply response) {
                closeProgressDialog();
                try {
                    // Further handling happens only when MessageHelper accepts the reply, with
                    // "回复失败" as its failure text. An empty payload means the post went to review,
                    // so the editor text is kept and the list is not reloaded.
                    if (MessageHelper.handleMessage(context, response, "回复失败")) {
                        MJMessageBody messageBody = response.getBody(MJMessageBody.class);
                        if (messageBody == null) {
                            ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                        } else {
                            if (StringUtil.isEmpty(messageBody.getPayload())) {
                                ActivityUtil.makeToast(context, "您发布的内容已提交审核");
                            } else {
                                ActivityUtil.makeToast(context, "回复成功");
                                MyLogUtil.d(TAG, messageBody);
                                cfe_editor.clearText();
                                // Reloads from page 1, which setAdapterView treats as a full
                                // replace, so the new reply appears and the review count is
                                // recounted.
                                obtainNetData(new IPageEntity(1));
                            }
                        }
                    }
                } catch (Exception e) {
                    MyLogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int resaon, Throwable error) {
                closeProgressDialog();
                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                MyLogUtil.e(TAG, "", error);
            }
        });
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        // The same page object is passed on to setAdapterView, which compares its size with the
        // items returned. Every failure path, including a null payload, ends the refresh with
        // onCompleteRefreshError.
        new TopicApi().getPostListAsync(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicid, page, new MBMessageReply.MessageCallback() {

            @Override
            public void onMessage(MBMessageReply response) {
                try {
                    if (MBMessageReply.isSuccess(response)) {
                        MJTopicPostEntity entity = response.getPayload(MJTopicPostEntity.class);
                        if (entity == null) {
                            onCompleteRefreshError();
                        } else {
                            setAdapterView(page, entity);
                        }
                    } else {
                        onCompleteRefreshError();
                    }
                } catch (Exception e) {
                    onCompleteRefreshError();
                    MyLogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void onFailure(int resaon, Throwable error) {
                onCompleteRefreshError();
                MyLogUtil.e(TAG, "", error);
            }
        });
    }

    private void scrollHeaderView() {

    }


    @Override
    public void onBackPressed() {
        // Back goes to the footer editor first; only when the editor does not consume it does the
        // activity return its result and finish.
        if (!cfe_editor.onBackPressd()) {
            backDataToTopic();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the editor can finish picking or taking a picture.
        cfe_editor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void showNoDataView(String message) {

    }

    @Override
    protected void showNoWifiView() {

    }

    @Override
    public void setAdapterView(IPageEntity page, MJTopicPostEntity entity) {
        // Page 1 builds a new adapter over the fresh list. Later pages append into entityList, so
        // page 1 must have loaded first or entityList is null.
        if (page.current_page == 1) {
            entityList = entity;
            mAdapter = new Train_Topic_Detail_LST_Adapter(context, entityList, lst_listview);
            lst_listview.setAdapter(mAdapter);
            scrollHeaderView();
        } else {
            entityList.addTopicPostEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        MyLogUtil.e(TAG, "" + mAdapter.getCount());
        if (topicEntity != null) {
            // The review count becomes the number of replies held locally, not a server total; for
            // example, after one full page of 20 and a second page of 5 it would read 25.
            topicEntity.reviewCount = entityList.size();
        }
        // The header is refreshed even when topicEntity is still null.
        headerView.setData(topicEntity);
        // Records the last loaded page in the base class's page state.
        pageEntity.current_page = page.current_page;
        boolean isHasNext = true;
        // A short page means the end: with page_size 20, a page of 13 replies stops further
        // loading, while exactly 20 still allows another load.
        if (entity.size() < page.page_size)
            isHasNext = false;
        onCompleteRefresh(isHasNext);
    }
}
