/*
 * Shows one circle topic with a header for voting, collecting, commenting and deleting, and a
 * paged list of replies below it. It also lets the user post text, voice or picture replies and
 * share the topic. init reads the intent extras, initView wires up the action bar, footer editor
 * and list, and initData loads the topic detail and reply pages through CircleApi. topicEntity is
 * the shared state: detail loads replace it, and vote and collect callbacks change its flags and
 * counts in place after the server confirms. backDataToTopic returns those values to the caller
 * when the activity closes, and share results arrive through handleIntent and end in onResp.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.TcaShare;
import com.evlevio.myctu.tca.adapter.circle.Circle_Topic_Detail_LST_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.helper.PermissionHelper;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.lib.pulltorefresh.PullToRefreshBase;
import com.evlevio.myctu.tca.ui.base.BasePullRefreshActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.NoDataShowView;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterInputView;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.ToastUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.jaltebex.share.Share;
import com.jaltebex.share.ShareManager;
import com.jaltebex.share.weixin.WeixinShareFactory;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 文件名：CircleTopicDetailActivityCard.java
 * 描述： 圈子讨论列表
 */
public class CircleTopicDetailActivityCard extends
        BasePullRefreshActivity<MJTopicPostEntity> implements IWXAPIEventHandler {
    public static final String TAG = "CircleTopicDetailActivityCard";

    /**
     * List header that draws the topic and its action buttons. It is redrawn through setData after
     * every change to topicEntity.
     */
    protected CircleTopicDetailHeaderViewNew headerView;
    WeixinShareFactory weixinShareFactory;

    ChattingFooterInputView cfe_editor;
    /**
     * Topic shown on screen. It is first set from the intent extra and later replaced by the
     * server's detail reply. It can be null before either happens, so each click handler checks it
     * first.
     */
    ICicleTopicEntity topicEntity;
    /**
     * Replies backing the adapter. setAdapterView replaces it for page 1 and appends to it for
     * later pages.
     */
    MJTopicPostEntity entityList;
    //是否是评论进来
    boolean isComments;
    MTrainBlueActionBar mActionbar;
    /**
     * Key for the detail, reply-list and reply requests and for the share URL. A topic object in
     * the intent overrides the plain id extra.
     */
    String topicid;//话题id
    /**
     * Starts as the intent extra and is overwritten with topicEntity.trainingId whenever a topic
     * object is available.
     */
    String  circleId;//在你那个圈子发的id
    boolean isDelete = false;
    Circle_Topic_Detail_LST_Adapter mAdapter;

    //微信分享
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewID(R.layout.circle_ui__topic_detail_card);
        weixinShareFactory = ShareManager.getWeixinShareFactory(this);
        // Passing the launch intent lets a share result that starts this activity reach onResp.
        // onNewIntent does the same for later intents.
        weixinShareFactory.handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see the newest intent, not the
        // one the activity was created with.
        setIntent(intent);
        weixinShareFactory.handleIntent(intent, this);
    }

    @Override
    public void init() {
        isComments = getIntent().getBooleanExtra("intent_is_comment", false);
        topicid = getIntent().getStringExtra("intent_topic_id");
        circleId = getIntent().getStringExtra("intent_circle_id");
        MBLogUtil.d(TAG, "进来是否是评论：" + isComments);
        // When this object extra is present, its topicId replaces the id read from
        // intent_topic_id.
        topicEntity = (ICicleTopicEntity) getIntent().getSerializableExtra("intent_obj");
        if (topicEntity != null) {
            topicid = topicEntity.topicId;
        }
    }

    @Override
    public void initView() {
        mActionbar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
        cfe_editor = (ChattingFooterInputView) findViewById(R.id.footerEditor);

        // Runs after both views are found, because each setup step uses the actionbar and
        // cfe_editor fields.
        setMActionBar();
        setChattingFooterEditor();
        initListView();

        //语音权限申请
        cfe_editor.setOnVoiceClickListener(new ChattingFooterSpeakButton.onVoiceClickListener() {
            @Override
            public void onVoiceClick(final ChattingFooterSpeakButton.OnPermissionListener
                                             onPermissionListener) {
                // Only an already granted RECORD_AUDIO permission lets the button go on. Otherwise
                // the permission is requested and the listener is not called, so this click does
                // not start recording.
                if (EasyPermissions.hasPermissions(CircleTopicDetailActivityCard.this, Manifest.permission.RECORD_AUDIO)) {
                    // 已经申请过权限，做想做的事
                    onPermissionListener.onPermission(true);
                } else {
                    // 没有申请过权限，现在去申请
                    PermissionHelper.sendPermisssion(CircleTopicDetailActivityCard.this, Manifest.permission.RECORD_AUDIO);
                }
            }
        });
        //相机权限申请
        cfe_editor.setOnCameraClickListener(new ChattingFooterInputView.OnCameraClickListener() {
            @Override
            public void onCameraClick(final ChattingFooterInputView.OnPermissionListener onPermissionListener) {
                // Same gate as the voice button, using the CAMERA permission.
                if (EasyPermissions.hasPermissions(CircleTopicDetailActivityCard.this, Manifest.permission.CAMERA)) {
                    onPermissionListener.onPermission(true);
                } else {
                    PermissionHelper.sendPermisssion(CircleTopicDetailActivityCard.this, Manifest.permission.CAMERA);
                }
            }
        });
    }

    private void setMActionBar() {
        mActionbar.setTitle("详情");
        mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
        mActionbar.setRightImageResource(R.drawable.class_menu_icon_share);
        mActionbar.setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plain back leaves without the delete flag, reporting the topic's current counts.
                backDataToTopic();
            }

        });

        mActionbar.setRightOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (topicEntity == null) {
                    ToastUtils.show(context, "数据获取失败，请稍后重试");
                    return;
                }
                MBLogUtil.d(TAG, "share.isCheck:" + topicEntity.isCheck);
                // The share popup opens only when isCheck is false. When it is true, the share
                // button does nothing.
                if (!topicEntity.isCheck) {
                    popupWindow = TcaShare.shareForLikeWexin(context, v, 0, new TcaShare.OnSharedArticleListener() {
                        @Override
                        public void onShareEnum(TcaShare.ShareEnum shareEnum) {
                            // Errors from mapping or sharing are logged and dropped, so a failed
                            // share leaves the screen as it was.
                            try {
                                Share share = TcaShare.shareEnumToShare(shareEnum);
                                shareTopic(share);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MBLogUtil.e(TAG, "error:" + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void shareTopic(Share share) {
        if (topicEntity == null) {
            ToastUtils.show(context, "数据获取失败，请稍后重试");
            return;
        }
        Bitmap shareImgBitmap;
        // The four cases share the same image resource, URL, title and content. The last argument
        // is true for the CIRCLE targets and false for the FRIEND targets. Any other Share value
        // shares nothing.
        switch (share) {
            case WX_CIRCLE:
                shareImgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
                weixinShareFactory.shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), shareImgBitmap, true);
                break;
            case WX_FRIEND:
                shareImgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
                weixinShareFactory.shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), shareImgBitmap, false);
                break;
            case YX_CIRCLE:
                shareImgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
                // The YX targets get a factory from ShareManager on each call, while the WX
                // targets reuse weixinShareFactory created in onCreate.
                ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), shareImgBitmap, true);
                break;
            case YX_FRIEND:
                shareImgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tca_share);
                ShareManager.getShareFactory(context, Share.YIXIN).shareHtml(topicEntity.getYXURL(topicid), topicEntity.getShareTitle(), topicEntity.getShareContent(), shareImgBitmap, false);
                break;
        }
    }

    private void setChattingFooterEditor() {
        // Text goes straight to sendPost. Voice and picture replies go through
        // sendPostWithAttachment, which uploads the file first.
        cfe_editor.setPickImageManager(this);
        cfe_editor
                .setOnMultiInputListener(new ChattingFooterInputView.OnMultiInputListener() {

                    @Override
                    public void onSendWordMessage(String str) {
                        ITopicPostEntity post = new ITopicPostEntity();
                        // The text must be 5 to 10000 characters long. For example, "hi" (2) shows
                        // the minimum tip, "hello" (5) is sent, and 10001 characters show the
                        // maximum tip. A rejected post object is simply dropped.
                        if (str != null && str.length() > 10000) {
                            ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_max_tip);
                        } else if (str.length() < 5){
                            ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_min_tip);
                        }else {
                            post.content = str;
                            // The dialog opened here is closed by the callbacks in sendPost.
                            showProgressDialog("正在评论");
                            sendPost(post);
                        }
                    }

                    @Override
                    public void onSendVoiceMessage(String path,
                                                   long voiceDuration) {
                        ITopicPostEntity post = new ITopicPostEntity();
                        post.hasAttachment = true;
                        // The voice attachment holds the recorded file path and its duration.
                        post.attachment = new IAttachmentEntity(path, voiceDuration);
                        showProgressDialog("正在评论");
                        sendPostWithAttachment(post);

                    }

                    @Override
                    public void onSendPictureMessage(String localpath, Bitmap bitmap) {
                        ITopicPostEntity post = new ITopicPostEntity();
                        post.hasAttachment = true;
                        // The picture attachment records the bitmap's width and height next to its
                        // local path.
                        post.attachment = new IAttachmentEntity(localpath, bitmap.getWidth(), bitmap.getHeight());
                        showProgressDialog("正在评论");
                        sendPostWithAttachment(post);

                    }
                });
    }

    private void initListView() {
        ptrlst_listview = (PullToRefreshListView) findViewById(R.id.topicdetaillistview);
        // The pull-to-refresh wrapper handles refresh gestures, and its inner ListView holds the
        // header and adapter.
        lst_listview = ptrlst_listview.getRefreshableView();
        lst_listview.setFooterDividersEnabled(false);
        lst_listview.setHeaderDividersEnabled(false);
        lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is resolved through the parent's adapter, so the header row is
                // accounted for. Only reply entries put the reply author's name into the editor.
                Object obj = parent.getAdapter().getItem(position);
                if (obj != null && (obj instanceof ITopicPostEntity)) {
                    ITopicPostEntity post = (ITopicPostEntity) obj;
                    cfe_editor.setReplyEditText(post.creator.name);
                }
            }
        });

        initTopicHeaderView(lst_listview.getContext());
        // The header is added here, before initData calls setAdapter, because older Android
        // versions reject addHeaderView after an adapter is set. The false argument keeps the
        // header from being selectable.
        lst_listview.addHeaderView(headerView, null, false);
        //监听listview 的滑动事件
        lst_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the editor's open state. Returning false lets the
                // list still scroll and receive item clicks.
                cfe_editor.onBackPressd();
                return false;
            }
        });
    }

    private void initTopicHeaderView(Context context) {
        headerView = new CircleTopicDetailHeaderViewNew(context);
        headerView.setGoodClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicEntity != null) {
                    // The voted flag decides whether this click adds or removes the vote, so the
                    // button works as a toggle.
                    if (!topicEntity.voted) {
                        setGoodPress();
                    } else {
                        setGoodcancel();
                    }
                }
            }
        });

        headerView.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfe_editor != null) {
                    cfe_editor.requestFocusInput();
                }
            }
        });

        headerView.setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicEntity != null) {
                    // Same toggle, driven by the collected flag.
                    if (!topicEntity.collected) {
                        collect();
                    } else {
                        collectcancle();
                    }
                }
            }
        });

        //自己删除自己发表的话题
        headerView.setDeleteTopicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button runs deleteTopic. The negative button has no listener
                // and just closes the dialog.
                TcaAlert.showAlert(CircleTopicDetailActivityCard.this, "提示", "是否删除该话题",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteTopic();
                            }
                        }, null);

            }
        });


    }

    //带删除的回退按钮
    private void backDataToTopic(boolean isDelete) {
        // When topicEntity is null, no result is set and the activity still finishes, so the
        // caller receives no ITopicOperator.
        if (topicEntity != null) {
            Intent intent = new Intent();
            ITopicOperator operator = new ITopicOperator();
            if (isDelete) {
                // Without the delete flag, the operator carries only the updated collect, vote,
                // comment and click counts.
                operator.setOprType(ITopicOperator.OPR_TYPE_DELETE_TOPIC);
            }
            operator.setCollect(topicEntity.collected, topicEntity.collectCount);
            operator.setVote(topicEntity.voted, topicEntity.voteCount);
            operator.setComment(topicEntity.reviewCount);
            operator.setId(topicEntity.topicId);
            operator.setClickcount(topicEntity.clickCount);
            intent.putExtra("intent_obj", operator);
            // The caller reads the operator under the same "intent_obj" key that init uses for the
            // incoming topic.
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    //不带删除的回退
    private void backDataToTopic() {
        backDataToTopic(false);
    }

    @Override
    public void initData() {
        // The adapter is built with the current entityList and circleId, and setAdapterView
        // replaces it once page 1 arrives.
        showLoading();
        mAdapter = new Circle_Topic_Detail_LST_Adapter(this, context, entityList, lst_listview, circleId);
        lst_listview.setAdapter(mAdapter);
        if (topicEntity != null) {
            // The topic's trainingId replaces the intent's circle id before the header is drawn.
            circleId = topicEntity.trainingId;
            headerView.setData(topicEntity, circleId);
        }
        // Passing false makes a failure show the reload view, and the listener below retries from
        // that view.
        getTopicDetail(false);
        //点击网络错误时刷新页面
        setOnReloadListener(new NoDataShowView.OnReloadListener() {
            public void reStartLoad() {
                showLoading();
                getTopicDetail(false);
            }
        });

        // 调用方法加载更多
        onStartMore();
        ptrlst_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            // Passing true keeps the current content visible if the detail reload fails. Page 1 of
            // replies is fetched again at the same time.
            @Override
            public void onRefresh() {
                getTopicDetail(true);
                obtainNetData(new IPageEntity(1));
            }
        });
    }

    //点赞
    private void setGoodPress() {
        // Opens a progress dialog, which the vote-cancel, collect and collect-cancel paths do not
        // do.
        showProgressDialog("正在赞");
        CircleApi api = new CircleApi(context);
        api.votePost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
                topicEntity.topicId, topicEntity.createdTime, new MBMessageReply.MessageCallback() {

                    @Override
                    public void onMessage(MBMessageReply message) {
                        closeProgressDialog();
                        try {
                            // The local flag and count change only after the server reports
                            // success. For example, a voteCount of 4 becomes 5, and the header is
                            // redrawn.
                            if (MBMessageReply.isSuccess(message)) {
                                topicEntity.voted = true;
                                topicEntity.voteCount++;
                                headerView.setData(topicEntity, circleId);
                                ToastUtil.getMyToast().show(context, "已赞");
                            } else {
                                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            }

                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "votePost ", e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        closeProgressDialog();
                        // A network failure only closes the dialog and logs, with no toast.
                        MyLogUtil.e(TAG, "votePost onFailure", t);
                    }

                });

    }

    //取消点赞
    private void setGoodcancel() {
        CircleApi api = new CircleApi(context);
        api.cancelVotePost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
                topicEntity.topicId, topicEntity.createdTime, new MBMessageReply.MessageCallback() {

                    @Override
                    public void onMessage(MBMessageReply message) {
                        try {
                            if (MBMessageReply.isSuccess(message)) {

                                topicEntity.voted = false;
                                // The count does not go below zero: 0 stays 0 and 3 becomes 2.
                                if (topicEntity.voteCount <= 0) {
                                    topicEntity.setVoteCount(0);
                                } else {
                                    topicEntity.voteCount--;
                                }
                                headerView.setData(topicEntity, circleId);
                                ToastUtil.getMyToast().show(context, "已取消赞");
                            } else {

                                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // A network failure here is only logged at debug level, and the user sees
                        // nothing.
                        MyLogUtil.d(TAG, "赞失败，网络错误");

                    }
                });
    }

    /**
     * 点击收藏
     */
    private void collect() {
        CircleApi api = new CircleApi(context);
        api.collectionPost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
                topicEntity.topicId, topicEntity.createdTime, new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        try {
                            if (MBMessageReply.isSuccess(message)) {
                                // On success the topic is marked collected and collectCount rises
                                // by one before the header is redrawn.
                                topicEntity.collected = true;
                                topicEntity.collectCount++;
                                headerView.setData(topicEntity, circleId);
                                ToastUtil.getMyToast().show(context, "已收藏");
                            } else {

                                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.d(TAG, "收藏失败，网络错误");
                    }
                });
    }


    private void collectcancle() {
        CircleApi api = new CircleApi(context);
        api.cancelCollectionPost(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(),
                topicEntity.topicId, topicEntity.createdTime, new MBMessageReply.MessageCallback() {
                    @Override
                    public void onMessage(MBMessageReply message) {
                        try {
                            if (MBMessageReply.isSuccess(message)) {
                                topicEntity.collected = false;
                                // Same lower bound as the vote count: 0 stays 0 and 1 becomes 0.
                                if (topicEntity.collectCount <= 0) {
                                    topicEntity.collectCount = 0;
                                } else {
                                    topicEntity.collectCount--;
                                }
                                headerView.setData(topicEntity, circleId);
                                ToastUtil.getMyToast().show(context, "已取消收藏");
                            } else {

                                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.d(TAG, "收藏失败，网络错误");

                    }
                });
    }

    /**
     * Deletes the topic on the server. Only a success reply closes the screen, reporting the
     * delete flag. A non-success reply or a network failure leaves the screen unchanged.
     */
    public void deleteTopic() {
        CircleApi api = new CircleApi(context);
        api.deleteTopicbyTopicId(topicEntity.topicId, new MBMessageReply.MessageCallback() {

            @Override
            public void onMessage(MBMessageReply message) {

                try {
                    if (MBMessageReply.isSuccess(message)) {

                        backDataToTopic(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.e(TAG, "错误代码：" + result_code, t);

            }
        });
    }

    /**
     * Loads the topic by topicid. On success the whole topicEntity object is replaced, so flags
     * and counts changed locally are replaced by the server's values.
     */
    protected void getTopicDetail(boolean isRefresh) {
        CircleApi api = new CircleApi(context);
        api.getTopicDetailAsync(context, getUserId_2(), topicid,
                new TMessageCallback() {

                    @Override
                    public void onSuccess(MBMessageReply message) {
                        ICicleTopicEntity entity = message.getPayload(ICicleTopicEntity.class);
                        if (entity == null) {
                            // An empty reply ends like a failed one.
                            onFailure(10101, new Throwable("返回数据异常"));
                            return;
                        }
                        topicEntity = entity;
                        // circleId follows the loaded topic, so later reply and list requests use
                        // its trainingId.
                        circleId = topicEntity.trainingId;
                        headerView.setData(topicEntity, circleId);
                        showMainContent();
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        // During a pull refresh, a failure keeps the existing content on screen.
                        // On the first load, the reload view is shown instead.
                        if (isRefresh) {
                            showMainContent();
                        } else {
                            showReload();
                        }
                        MyLogUtil.e(TAG, "", t);
                    }
                });

    }

    private void sendPostWithAttachment(final ITopicPostEntity post) {
        // The resource type sent to the upload is 6 when the attachment type is "image" and 0 for
        // any other type.
        int resouce_type = 0;
        if (post.attachment.getAttachmentType().equals("image")) {
            resouce_type = 6;
        }

        BaseApi api = new BaseApi();
        api.uploadAttachment(context, post.attachment.attachmentUrl,
                resouce_type, new BaseApi.OnUploadAttachmentListener() {
                    @Override
                    public void onSuccess(IAttachmentEntity entity) {
                        // The server's resourceId and a fileSource of "1" are written into the
                        // post before it is sent as a reply.
                        post.attachment.resourceId = entity.resourceId;
                        post.attachment.fileSource = "1";
                        if (!StringUtil.isEmpty(post.attachment.resourceId)) {
                            sendPost(post);
                        } else {
                            // An empty id stops the send here, so this path must close the
                            // progress dialog itself.
                            closeProgressDialog();
                            ActivityUtil.makeToast(context, "资源id不能为空");
                        }
                    }

                    @Override
                    public void onFail(int result_code, Throwable t) {
                        closeProgressDialog();
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                        MyLogUtil.e(TAG, "", t);
                    }
                });
    }

    private void sendPost(ITopicPostEntity post) {
        CircleApi api = new CircleApi(context);
        // Posts the reply under topicid and circleId. Every outcome closes the progress dialog
        // opened by the caller.
        api.replyTopicAsyncNew(context, getUserId_2(), topicid,
                circleId, post, new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        closeProgressDialog();
                        try {
                            MJMessageBody entity = message
                                    .getBody(MJMessageBody.class);
                            // A null body counts as a network problem, and the editor text is
                            // kept.
                            if (entity == null) {
                                ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                            } else {
                                // A non-empty payload means the reply was published. The editor is
                                // cleared, the reply count rises by one, and page 1 is reloaded.
                                if (!StringUtil.isEmpty(entity.getPayload())) {
                                    cfe_editor.clearText();//发送完成后清除editor内容
                                    ActivityUtil.makeToast(context, "回复成功");
                                    addReplyNumber();
                                    MyLogUtil.d(TAG, entity);
                                    obtainNetData(new IPageEntity(1));
                                } else {
                                    // An empty payload shows the submitted-for-review message
                                    // instead. The editor text is kept and the count is left
                                    // unchanged.
                                    ActivityUtil.makeToast(context, "您发布的内容已提交审核");
                                }
                            }
                        } catch (Exception e) {
                            MyLogUtil.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        closeProgressDialog();
                        ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
                        MyLogUtil.e(TAG, "result_code=" + result_code, t);
                    }
                });
    }

    /**
     * Raises the local reply count and refreshes only the header's counters through
     * updateOperationNumber, not the whole header.
     */
    protected void addReplyNumber() {
        if (topicEntity != null) {
            topicEntity.reviewCount++;
            if (headerView != null) {
                headerView.updateOperationNumber(topicEntity);
            }
        }
    }

    /**
     * Lowers the reply count by one and refreshes the header counters in the same way as
     * addReplyNumber.
     */
    public void reduceReplyNumber() {
        if (topicEntity != null) {
            topicEntity.reviewCount--;
            if (headerView != null) {
                headerView.updateOperationNumber(topicEntity);
            }
        }
    }

    @Override
    public void obtainNetData(final IPageEntity page) {
        CircleApi api = new CircleApi(context);
        api.getPostListAsyncNew(context, getUserId_2(), topicid,
                circleId, page, new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        MJTopicPostEntity entity = message
                                .getPayload(MJTopicPostEntity.class);
                        if (entity == null) {
                            onCompleteRefreshError();
                        } else {
                            // The header's holder is shown only when the page has at least one
                            // reply. The header is then redrawn with the current topic.
                            headerView.showHolder(entity.size() > 0);
                            headerView.setData(topicEntity, circleId);
                            setAdapterView(page, entity);
                        }
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        onCompleteRefreshError();
                        MyLogUtil.e(TAG, "", t);
                    }
                });

    }

    private void scrollHeaderView() {
    }

    @Override
    public void onBackPressed() {
        // When the editor handles Back itself, the activity stays open. Otherwise it finishes and
        // returns the topic state.
        if (!cfe_editor.onBackPressd()) {
            backDataToTopic();
        }

        //关闭popview
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed to the editor, which was registered through
        // setPickImageManager(this) and handles its own requests.
        cfe_editor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    protected void showNoDataView(String txt) {

    }

    /**
     * Any message received by this handler moves focus to the editor input.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            cfe_editor.requestFocusInput();
        }
    };

    @Override
    protected void showNoWifiView() {

    }

    @Override
    public void setAdapterView(IPageEntity page, MJTopicPostEntity entity) {
        // Page 1 replaces entityList and attaches a new adapter built with the current circleId.
        // Any later page is appended to entityList and the existing adapter is notified.
        lst_listview.setHeaderDividersEnabled(true);
        lst_listview.setFooterDividersEnabled(false);
        if (page.current_page == 1) {
            entityList = entity;
            mAdapter = new Circle_Topic_Detail_LST_Adapter(this, context, entityList, lst_listview, circleId);
            lst_listview.setAdapter(mAdapter);
            scrollHeaderView();
        } else {
            entityList.addTopicPostEntity(entity);
            mAdapter.notifyDataSetChanged();
        }
        // Stores the page just loaded, so the next load-more request continues after it.
        pageEntity.current_page = page.current_page;
        boolean isHasNext = true;
        // A short page marks the end of the list. For example, with page_size 20, a reply of 12
        // items means there is no next page. A full page of 20 allows one more request, which may
        // come back empty.
        if (entity.size() < page.page_size) {
            isHasNext = false;
        }
        onCompleteRefresh(isHasNext);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = null;
        // Maps the share SDK's error code to a toast for success, user cancel or denied
        // authorization. Any other code shows a generic message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

    }

}
