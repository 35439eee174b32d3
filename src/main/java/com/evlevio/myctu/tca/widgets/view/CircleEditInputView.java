/*
 * Composer toolbar that collects voice clips, smileys, camera shots, album photos, videos and
 * SD-card files and reports each choice to one OnInputListener. Buttons either toggle the smiley
 * panel, capture through a PickImageManager, or start picker activities from the hosting Activity
 * with the request codes defined here. Those results come back only if the host forwards its
 * onActivityResult to this view, which decodes the intent extras and calls the matching listener
 * method. The host sets up setPickImageManager and setHideSoftTextView, and can limit picking with
 * setCanPickImage, setCanPickAttachment and setMaxPhotoNums.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.ui.common.PhotoAlbumActivity;
import com.evlevio.myctu.tca.ui.common.SdFileListAcivity;
import com.evlevio.myctu.tca.ui.common.VideoGridActivity;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSmilePanel;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.inmovation.tools.ActivityUtils;
import com.inmovation.tools.MobileUtils;
import com.inmovation.tools.ToastUtils;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.pick.PickImageManager;
import com.jaltebex.share.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title: CircleEditInputView.java
 * </>
 * <p>
 * Description:编辑栏 -------- 语音 + 表情 + 拍照 + 相册 + 附件
 * </p>
 * 
 */
public class CircleEditInputView extends LinearLayout {

    public static final String TAG = CircleEditInputView.class.getSimpleName();

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * must stay distinct from one another and from the codes PickImageManager uses.
     */
    public static int ATTACHMENT_VIDEO = 300;
    public static int PHOTO_ALBUM = 200;
    public static int ATTACHMENT_UPLOAD = 100;

    private View mBtnPhoto;
    private View mBtnUpload;
    private View mBtnSmile;

    private View mBtnCamera;

    ChattingFooterSpeakButton input_voicebtn;

    View panel_footer;
    ChattingFooterSmilePanel panel_footer_smilePanel;

    PickImageManager mPickImageManager;
    Fragment fragment;
    OnInputListener mOnInputListener;
    Context context;
    
    View voice_area;

    TextView txt_hideSoft;

    public CircleEditInputView(Context context) {
        super(context);
        initView(context);
    }

    public CircleEditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_circle_eidt_input_view, this);
        mBtnCamera = findViewById(R.id.train_edit_input_camera);
        mBtnSmile = findViewById(R.id.train_edit_input_smile);
        mBtnPhoto = findViewById(R.id.train_edit_input_photo);
        mBtnUpload = findViewById(R.id.train_edit_input_attachment);
        input_voicebtn = (ChattingFooterSpeakButton) findViewById(R.id.chattingFooter_voiceButton);
        panel_footer = findViewById(R.id.chattingFooter_Panel);

        panel_footer_smilePanel = (ChattingFooterSmilePanel) findViewById(R.id.chattingFooter_simlePanel);
        
        voice_area=findViewById(R.id.train_edit_input_voice_area);
        initClick();
    }
    
    public void setOnInputListener(OnInputListener onInputListener) {
        mOnInputListener = onInputListener;
    }

    public void hideVoice(){
        voice_area.setVisibility(View.GONE);
    }
    
    /**
     * Sent to the album picker as the "intent_max_nums" extra. Negative values are ignored and the
     * previous limit is kept; zero is accepted.
     */
    int max_photo_nums=9;
    public void setMaxPhotoNums(int nums){
        if(nums>=0){
            max_photo_nums=nums;
        }
    }
    
    private void initClick() {
        panel_footer_smilePanel.setOnSimleListener(new ChattingFooterSmilePanel.OnSimleListener() {
            @Override
            public void onSimle(String smile) {
                if (mOnInputListener != null) {
                    mOnInputListener.onSmile(smile);
                }
            }

            // Does nothing until setHideSoftTextView has supplied a field, and only when there is
            // text and the cursor is past its start.
            @Override
            public void onDelete() {
                if (txt_hideSoft != null) {
                    Spannable span = txt_hideSoft.getEditableText();

                    int size = span.length();
                    if (size > 0) {
                        int selectionStart = txt_hideSoft.getSelectionStart();
                        if (selectionStart > 0) {
                            String body = txt_hideSoft.getText().toString();
                            if (!TextUtils.isEmpty(body)) {
                                // Deletes the smiley that ends at the cursor, or a single
                                // character if there is none. For example, "ab[微笑]" with the
                                // cursor at 6 leaves "ab".
                                String tempStr = body.substring(0, selectionStart);
                                // -1 means no smiley ends at the cursor, so only the last
                                // character before the cursor is removed.
                                int i = SmileHelper.getInstance(context).lastSmileStart(tempStr);
                                if (i != -1) {
                                    txt_hideSoft.getEditableText().delete(i, selectionStart);
                                } else {
                                    txt_hideSoft.getEditableText().delete(tempStr.length() - 1,
                                            selectionStart);
                                }
                            }
                        }
                    }
                }
            }
        });
        mBtnSmile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The soft keyboard for the linked text field is hidden first, so the smiley panel
                // and the keyboard are not shown together.
                ActivityUtils.hideSoft(txt_hideSoft, context);
                if (panel_footer.getVisibility() != View.VISIBLE) {
                    panel_footer.setVisibility(View.VISIBLE);
                } else {
                    panel_footer.setVisibility(View.GONE);
                }
            }
        });
        mBtnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Capture is refused while the host has turned image picking off.
                if(!isCanPickImage){
                    ToastUtil.make(context, "最多只能上传9张图");
                    return;
                }
                // With a camera listener set, the host decides on permission and answers through
                // onPermission. The camera opens only when the answer is true and a
                // PickImageManager exists, using the current time in milliseconds plus ".jpg" as
                // the file name.
                if(onCameraClickListener!=null){
                    onCameraClickListener.onCameraClick(new OnPermissionListener(){
                        @Override
                        public void onPermission(boolean state) {
                            if (mPickImageManager != null && state) {
                                mPickImageManager.pickImageFromCamera(System.currentTimeMillis()
                                        + ".jpg");
                            }
                        }});
                }else{
                    // Without a camera listener the camera opens directly; if setPickImageManager
                    // was never called, the tap does nothing.
                    if (mPickImageManager != null) {
                        mPickImageManager.pickImageFromCamera(System.currentTimeMillis() + ".jpg");
                    }
                }
            }
        });

        // The context is cast to Activity, so this view must be inflated with an Activity context,
        // or the tap throws ClassCastException.
        mBtnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isCanPickImage){
                    ToastUtil.make(context, "最多只能上传9张图");
                    return;
                }
                Intent intent = new Intent(context, PhotoAlbumActivity.class);
                intent.putExtra("intent_max_nums", max_photo_nums);
                ((Activity) context).startActivityForResult(intent, PHOTO_ALBUM);
            }
        });
        mBtnUpload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The SD-card check runs before the attachment limit, so a missing card always
                // gives the card message.
                if (!MobileUtils.isHaveSdcard()) {
                    ToastUtils.show(context, "sd卡不可用");
                } else {

                    if(!iscanPickAttachment){
                        ToastUtil.make(context, "最多只能上传9个附件");
                        return;
                    }
                    Intent intent = new Intent(context, SdFileListAcivity.class);
                    ((Activity) context).startActivityForResult(intent, ATTACHMENT_UPLOAD);
                }

            }
        });
        // A finished recording is passed straight on with its path and duration; nothing is kept
        // here.
        input_voicebtn.setOnVoiceCompleteListener(new ChattingFooterSpeakButton.OnVoiceCompleteListener() {
            @Override
            public void onVoice(String voicePath, long voiceDuration) {
                if (mOnInputListener != null) {
                    mOnInputListener.onSelectVoice(voicePath, voiceDuration);
                }
            }
        });
    }

    public void setOnVoiceClickListener(ChattingFooterSpeakButton.onVoiceClickListener onVoiceClickListener) {
        if (input_voicebtn != null) {
            input_voicebtn.setOnVoiceClickListener(onVoiceClickListener);
        }
    }

    /**
     * Index 0 opens the album behind the same image check as the photo button. Index 1 opens the
     * video grid with no limit check.
     */
    protected void onShowPictureOrVideo() {
        String[] items = {"手机相册", "本地视频" };

        TcaAlert
                .showAlert(context, null, items, null, new TcaAlert.OnAlertSelectId() {
                    @SuppressWarnings("unchecked")
					@Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // The return ends onClick early, so the album is not opened.
                                if(!isCanPickImage){
                                    ToastUtil.make(context, "最多只能上传9张图");
                                    return;
                                }
                                Intent intent0 = new Intent(context, PhotoAlbumActivity.class);
                                intent0.putExtra("intent_max_nums", max_photo_nums);
                                ((Activity) context).startActivityForResult(intent0, PHOTO_ALBUM);
                                break;
                            case 1:
                                Intent intent1 = new Intent(context, VideoGridActivity.class);
                                ((Activity) context).startActivityForResult(intent1, ATTACHMENT_VIDEO);
                                break;
                            default:
                                break;
                        }
                    }
                }, null, 0);
    }

    public void setHideSoftTextView(TextView textview) {
        this.txt_hideSoft = textview;
    }

    public void hidePanel() {
        if (panel_footer.getVisibility() == View.VISIBLE) {
            panel_footer.setVisibility(View.GONE);
        }
    }

    public void showPanel() {

    }

    /**
     * The camera choice uses the no-argument capture call and does not check isCanPickImage; only
     * the album choice does.
     */
    public void onShowPicture() {
        String[] items = {"拍照", "从相册选取" };

        TcaAlert.showAlert(context, null, items,
                null, new TcaAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:

                                if(onCameraClickListener!=null){
                                    onCameraClickListener.onCameraClick(new OnPermissionListener(){
                                        @Override
                                        public void onPermission(boolean state) {
                                            if (mPickImageManager != null && state) {
                                                mPickImageManager.pickImageFromCamera();
                                            }
                                        }});
                                }else{
                                    if (mPickImageManager != null ) {
                                        mPickImageManager.pickImageFromCamera();
                                    }
                                }
                                break;
                            case 1:
                                if(!isCanPickImage){
                                    ToastUtil.make(context, "最多只能上传9张图");
                                    return;
                                }
                                Intent intent = new Intent(context, PhotoAlbumActivity.class);
                                intent.putExtra("intent_max_nums", max_photo_nums);
                                ((Activity) context).startActivityForResult(intent, PHOTO_ALBUM);

                                break;
                            default:
                                break;
                        }
                    }
                }, null, 0);
    }

    /**
     * Each call replaces the current manager. The fragment or activity given here is where capture
     * results are delivered, which onActivityResult then reads.
     */
    public void setPickImageManager(Fragment fragment) {
        mPickImageManager = new PickImageManager(fragment);
    }

    public void setPickImageManager(Activity activity) {
        mPickImageManager = new PickImageManager(activity);
    }

    @SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch, including the album, video and attachment results that PickImageManager
        // does not handle, runs only after a manager has been set.
        if (mPickImageManager != null) {
            ImageObserver observer = mPickImageManager.onActivityResult(requestCode, resultCode,
                    data);
            MBLogUtil.d(TAG, "获取图片：" + observer);
            // The manager reports through an observer; the single-image callback fires only when
            // the observer can provide a bitmap.
            if (mOnInputListener != null && ImageObserver.isCanObtainBitmap(observer)) {
                mOnInputListener.onSelectPhoto(observer.getUrl(), observer.getBitmap());
            }
            // Album, video and attachment results are read from fixed extras ("data",
            // "video_data", "attachmentlist") and require RESULT_OK. A result intent is assumed to
            // be present in that case.
            if (requestCode == PHOTO_ALBUM && resultCode == Activity.RESULT_OK) {
                ArrayList<String> pathlist = data.getStringArrayListExtra("data");
                if (mOnInputListener != null) {
                    mOnInputListener.onSelectPhoto(pathlist);
                }
            }
            if (requestCode == ATTACHMENT_VIDEO && resultCode == Activity.RESULT_OK) {
                VideoEntity videoEntity = (VideoEntity) data.getSerializableExtra("video_data");
                if (mOnInputListener != null) {
                    mOnInputListener.onSelectVideo(videoEntity);
                }
            }

            if (requestCode == ATTACHMENT_UPLOAD && resultCode == Activity.RESULT_OK) {
                ArrayList<FileParameterEntity> objectList = data
                        .getParcelableArrayListExtra("attachmentlist");
                if (mOnInputListener != null) {
                    mOnInputListener.onSelectAttachment(objectList);
                }
            }
        }
    }

    
    /**
     * Both limits default to true and are only changed by the setters below. While false, the
     * matching buttons show a toast instead of opening a picker.
     */
    boolean isCanPickImage=true;
    boolean iscanPickAttachment=true;
    
    public void setCanPickImage(boolean canPickImage){
        this.isCanPickImage=canPickImage;
    }
    
    public void setCanPickAttachment(boolean canPickAttachment){
        this.iscanPickAttachment=canPickAttachment;
    }
    
    List<String> pathlist = new ArrayList<String>();

    /**
     * Every call into this listener is null-checked, so leaving it unset silently drops input. The
     * first onSelectPhoto carries one captured image as url and bitmap; the second carries the
     * album's list of paths.
     */
    public static interface OnInputListener {
        /**
         * 选择照片*/
        public void onSelectPhoto(String url, Bitmap bitmap);
        
        public void onSelectPhoto(List<String> uriList);
        /**
         * 选择视频*/
        public void onSelectVideo(VideoEntity videoEntity);
        
        /**
         * 选择附件*/
        public void onSelectAttachment(List<FileParameterEntity> attachments);
        /**
         * 表情*/
        public void onSmile(String smile);
        /**
         * 语音*/
        public void onSelectVoice(String voicePath,long voiceLong);
    }
    
    
    private OnCameraClickListener onCameraClickListener;
    
    public void setOnCameraClickListener(OnCameraClickListener onCameraClickListener){
        this.onCameraClickListener=onCameraClickListener;
    }
    
    /**
     * The host gets an OnPermissionListener and must call onPermission(true) for capture to start.
     * Passing false, or never calling it, cancels the capture.
     */
    public static interface OnCameraClickListener{
        public void onCameraClick(OnPermissionListener mOnPermissionListener);
    }
    
    public static interface OnPermissionListener{
        public void onPermission(boolean state);
    }
    
}
