/*
 * Screen for writing a comment on an online training class, either as a new comment or as a reply
 * to an existing comment shown at the top. init reads the intent extras (the parent comment,
 * title, task id and a mode flag) and takes the class entity from OnlineHomeActivity's static
 * field. initView turns a toolbar item into a publish button, and initData binds the edit box and
 * fills the reply header. The publish button calls submitcomment, which depends on editTv from
 * initData and trainEntity from init, posts through TrainOnlineApi, then returns
 * SUBMIT_SUCCESS_CODE and finishes.
 */
package com.evlevio.myctu.tca.ui.train.online;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.train.TrainOnlineCommentEntity;
import com.evlevio.myctu.tca.entity.train.TrainOnlineSubmitCommentEntity;
import com.evlevio.myctu.tca.internet.api.TrainOnlineApi;
import com.evlevio.myctu.tca.ui.base.BaseToolbarActivity;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class OnlineCommentWriteActivity extends BaseToolbarActivity {

    public static final int SUBMIT_REQUEST_CODE = 1001;
    /**
     * Passed to setResult only after the server callback reports success, just before the screen
     * finishes.
     */
    public static final int SUBMIT_SUCCESS_CODE = 1010;

    public static final int REQUEST_CODE = 1002;
    /**
     * Parent comment from the "intent_obj" extra; when null the comment is a new one, otherwise
     * the header is shown and its id becomes the parentid.
     */
    private TrainOnlineCommentEntity commentEntity;

    private String taskId;


    // true 全部评论，false 回复评论
    boolean isAllComment;

    private TextView editTv;

    private String TAG = OnlineCommentWriteActivity.class.getSimpleName();

    private TextView item2;

    private String title;

    /**
     * Supplies the class_id sent as trainingid; it comes from OnlineHomeActivity, which nulls its
     * copy in onDestroy.
     */
    private ITrainEntity trainEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_comment_write);
    }

    @Override
    public void init() {

        commentEntity = (TrainOnlineCommentEntity) getIntent()
                .getSerializableExtra("intent_obj");

        title = getIntent().getStringExtra("intent_arg1");
        taskId = getIntent().getStringExtra("intent_arg2");
        isAllComment = getIntent().getBooleanExtra("intent_arg3",
                false);

        // Falls back to the entity OnlineHomeActivity keeps in a static field, so this screen
        // shares whatever class that screen last loaded.
        if(trainEntity == null){
            trainEntity = OnlineHomeActivity.getTrainInfo();
        }
    }

    @Override
    public void initView() {
        initActionbar(title);
    }

    private void initActionbar(String title) {
        initBackEvent();
        setTitle(title);
        // The toolbar's third item is reused as the publish button, labelled "发布" (publish), and
        // each tap submits the current text.
        item2 = (TextView) mToolbar.findViewById(R.id.toolbar_base_item2);
        item2.setVisibility(View.VISIBLE);
        item2.setText("发布");
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitcomment();
            }
        });
    }

    @Override
    public void initHandleMessage() {

    }

    @Override
    public void initData() {
        editTv = (TextView) findViewById(R.id.online_comment_writeTv);
        // The header block stays hidden unless a parent comment was passed.
        if (commentEntity != null) setData(commentEntity);
    }

    private void setData(TrainOnlineCommentEntity commentEntity) {
        View topLayout = findViewById(R.id.online_comment_write_topLayout);
        topLayout.setVisibility(View.VISIBLE);
        ImageView headImg = (ImageView) findViewById(R.id.item_online_comment_list_headImg);
        // The top layout is passed so the async loader has the view that contains the avatar.
        setImageView(headImg, commentEntity.userid,topLayout);

        TextView nameTv = (TextView) findViewById(R.id.item_online_comment_list_nameTv);
        TextView tagTv = (TextView) findViewById(R.id.item_online_comment_list_tagTv);
        TextView timeTv = (TextView) findViewById(R.id.item_online_comment_list_timeTv);
        TextView contentTv = (TextView) findViewById(R.id.item_online_comment_list_contentTv);

        nameTv.setText(commentEntity.userName);
        // The tag appears only in all-comments mode with a non-empty tag name; otherwise the tag
        // view keeps the visibility from the layout.
        if (isAllComment && !TextUtils.isEmpty(commentEntity.tagName)) {
            tagTv.setVisibility(View.VISIBLE);

            tagTv.setText(Html.fromHtml(commentEntity.tagName));
        }

        // Creation time shown with the month-day hour:minute pattern.
        timeTv.setText(DateUtil.getDataFormat("MM-dd HH:mm", commentEntity.timeCreated));

        // A scrolling movement method lets a long parent comment scroll inside its own view.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Comment text is parsed as HTML, so markup in it is rendered, not shown as raw tags.
        contentTv.setText(Html.fromHtml(commentEntity.comment));

    }

    private void setImageView(ImageView img_head, final String userId, View parentView) {
        // The default head drawable is set first, so an empty user id still shows a placeholder
        // and the async load replaces it only when it completes.
        img_head.setImageResource(R.drawable.online_comment_head);
        if (!TextUtils.isEmpty(userId)) {// 头像url设置
            // The avatar URL is built by appending the user id as the uid query value.
            String url = "https://photos.example/id/openaccount/sendphoto?uid=".concat(userId);

            ITcaHeadImage head = new ITcaHeadImage(url);
            AsyncImageLoaderManager mAsyncImageLoader = new AsyncImageLoaderManager();
            mAsyncImageLoader.loadImageWithFile(head,
                    img_head, parentView);

        }

    }

    public void submitcomment() {
        // Trimming makes whitespace-only input count as empty, so it gets the "请输入您的评论" (please
        // enter your comment) prompt and nothing is sent.
        String comment = editTv.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.getMyToast().show(mContext, "请输入您的评论");
        } else {
            showProgressDialog("正在评论");
            TrainOnlineSubmitCommentEntity entity = new TrainOnlineSubmitCommentEntity();
            entity.trainingid = trainEntity.class_id;

            // parentid is left unset for a new comment, which is what separates a reply from a new
            // comment.
            if (commentEntity != null)
                entity.parentid = commentEntity.id;
            entity.userid = getUserId_2();
            entity.tag = taskId;
            // Type 0 for all-comments mode, 1 for reply mode.
            entity.type = isAllComment ? 0 : 1;
            entity.comment = comment;
            new TrainOnlineApi().submitcomment(mContext, entity,
                    new TMessageCallback() {
                        @Override
                        public void onSuccess(MBMessageReply message) {
                            try {
                                if (MBMessageReply.isSuccess(message)) {
                                    MJMessageBody body = message
                                            .getBody(MJMessageBody.class);

                                }

                                // The dialog opened before the request is closed here, then the
                                // result code is set before finish so the caller receives it.
                                closeProgressDialog();
                                ToastUtil.getMyToast().show(mContext, "评论成功");
                                setResult(SUBMIT_SUCCESS_CODE);
                                finish();
                            } catch (Exception e) {
                                // Any exception in handling the reply goes to onFailure with a
                                // fixed code, which closes the dialog and toasts the message.
                                onFailure(10101, e);
                            }
                        }

                        @Override
                        public void onFailure(int result_code, Throwable t) {
                            // Logs the code and throwable, then closes the progress dialog and
                            // toasts the throwable's message.
                            MyLogUtil.e(TAG, "" + result_code, t);
                            closeProgressDialog();
                            ToastUtil.getMyToast()
                                    .show(mContext, t.getMessage());
                        }

                    });

        }

    }
}
