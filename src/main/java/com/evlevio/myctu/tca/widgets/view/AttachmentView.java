/*
 * Renders one attachment row with a type icon, file name, size, download count and a downloaded
 * marker, and handles taps on the row. setAttachment stores the entity and the isCircle flag, and
 * the display and the click handler both read them, so taps do nothing until it has been called.
 * When isCircle is true, a tap on a "video_189" attachment plays the video directly if fileSource
 * is "1". Otherwise it first fetches the resource info through TopicApi behind a progress dialog.
 * Every other attachment goes through downloadAttachment. That method opens the file if it already
 * exists locally, and otherwise downloads it, reports the click, bumps the shown count and
 * forwards the path to an optional listener.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.CommonProgressDialog;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IResourceInfoEntity;
import com.evlevio.myctu.tca.entity.file.ExtensionInfo;
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.inmovation.tools.LogUtil;

public class AttachmentView extends LinearLayout {
	protected static final String TAG = AttachmentView.class.getSimpleName();
	/**
	 * inflate with a non-null root returns that root, so this is the AttachmentView itself and the
	 * click listener covers the whole row.
	 */
	View view;
	ImageView icon;
	TextView title;
	TextView sizetext;
	public TextView downloadNums;
	IAttachmentEntity attachment;
	View attachmentView;
	View isDownload;
	LinearLayout attachmentlayout;
	CommonProgressDialog progressDialog;
	private Context context;
	/**
	 * Circle mode changes both the display (layout shown, counts hidden for "video_189") and the
	 * tap behaviour for "video_189" attachments.
	 */
	private boolean isCircle = false;

	public AttachmentView(Context context) {
		super(context);
		initView(context);
	}

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.attachment_item1,
				this);
		title = (TextView) findViewById(R.id.document_text);
		icon = (ImageView) findViewById(R.id.imageicon);
		sizetext = (TextView) findViewById(R.id.size_text);
		downloadNums = (TextView) findViewById(R.id.downloadnums_text);
		attachmentView = findViewById(R.id.attachment_layout);
		isDownload = findViewById(R.id.attachment_is_download);
		attachmentlayout = (LinearLayout) findViewById(R.id.attachmentlayout);
		setClick();
	}

	private void setClick(){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(attachment != null){
					
			       // Only "video_189" attachments in circle mode take this branch; the same type
			       // outside circle mode is downloaded like any other file.
			       if(attachment.getAttachmentType().equals("video_189") && isCircle){
			    	    //动弹上的视频直接用视频播放
					    if("1".equals(attachment.fileSource)){
					    	// For fileSource "1" the playable address is already in attachmentUrl,
					    	// so a resource info is built locally instead of asked from the
					    	// server.
					    	IResourceInfoEntity resourceInfo = new IResourceInfoEntity();
					    	ExtensionInfo extensionInfo = new ExtensionInfo();
							extensionInfo.fileSource = "1";
							extensionInfo.fileName = attachment.fileName;
							extensionInfo.attachmentUrl = attachment.attachmentUrl;
							resourceInfo.extension = extensionInfo;
							ScreenManager.getInstance().toVideoPlayUI(context,
									resourceInfo);
					    }else{
							getResourceInfo(attachment.getResourceId());
					    }
			        	// Returning here keeps videos from also falling through to
			        	// downloadAttachment.
			        	return;
					}
			       
					downloadAttachment(attachment);
				}
			}
		});
	}
	
	/**
	 * The counts are made visible again on every call, so a reused view does not keep a previous
	 * circle-video's hidden state. A null attachment leaves the old display unchanged.
	 */
	public void setAttachment(IAttachmentEntity attachment, boolean isCircle) {
		this.attachment = attachment;
		this.isCircle = isCircle;
		if(attachment != null){
			downloadNums.setVisibility(VISIBLE);
			sizetext.setVisibility(VISIBLE);
			// Icon choice examples: "video_189" with isCircle gives the video icon; "video_189"
			// without isCircle matches neither "video" nor "audio" and gets the text icon; "audio"
			// gets the audio icon.
			int resourid = 0;
			if(attachment.getAttachmentType().equals("video_189") && isCircle){
				downloadNums.setVisibility(GONE);
				sizetext.setVisibility(GONE);
				resourid  = R.drawable.attchment_video;
			}else if (attachment.getAttachmentType().equals("video")) {
				resourid = R.drawable.attchment_video;
			} else if (attachment.getAttachmentType().equals("audio")) {
				resourid = R.drawable.attchment_audio;
			} else {
				resourid = R.drawable.attchment_text;
			}
			icon.setImageResource(resourid);
			title.setText(getAttachmeFilename(attachment));
			// attachmentlayout is shown only in circle mode and hidden otherwise.
			if(isCircle){
				attachmentlayout.setVisibility(View.VISIBLE);
			}else{
				attachmentlayout.setVisibility(View.GONE);
			}
			// Size and count texts are set even when they were hidden above.
			sizetext.setText("大小：" + attachment.getAttachmentSize());
			downloadNums.setText("下载次数:" + attachment.getClickCount());
		}
	}

	private void downloadAttachment(final IAttachmentEntity attachment) {
		String path = attachment.attachmentUrl;
		// attachmentUrl is checked as a local file path; if it exists it is opened with no
		// download and no click count.
		if(FileHelper.isExistFile(path)){
			 //直接打开
			OpenAppHelper.openFile(context, path);
		}else{
			CommonMethod.downloadFileWithOpen(context, attachment,
					new MDLOnDownloadCompleteListener() {

						@Override
						public void onComplete(String filepath) {
							// 统计
							CircleApi api = new CircleApi(context);
							// The click is counted only after a completed download, and the local
							// count is raised by one instead of reloading the entity.
							api.addAttachmentClickCounts(context,
									attachment.resourceId, null);
							attachment.setClickCount(attachment.getClickCount() + 1);
							downloadNums.setText("下载次数:"+attachment.getClickCount());
							isDownload.setVisibility(View.VISIBLE);

							if (mOnCompleteListener != null) {
								mOnCompleteListener.onComplete(filepath);
							}
						}
					});
		}
	}

	/**
	 * Besides returning fileName in both cases, this toggles the downloaded marker based on
	 * whether the file is already downloaded.
	 */
	private String getAttachmeFilename(IAttachmentEntity attachment) {
		if (!CommonMethod.isDownloadFile(context, attachment)) {
			isDownload.setVisibility(View.GONE);
			return attachment.fileName;
		}
		isDownload.setVisibility(View.VISIBLE);
		return attachment.fileName;
	}

	/**
	 * Called only after a fresh download completes, not when an existing local file is opened.
	 */
	MDLOnDownloadCompleteListener mOnCompleteListener;

	public void setOnCompleteListener(
			MDLOnDownloadCompleteListener onCompleteListener) {
		this.mOnCompleteListener = onCompleteListener;
	}

	/**
	 * 转码后从网络获取视频地址
	 */
	private void getResourceInfo(String resourceId) {
		// The dialog is closed in both callbacks, so it never stays open after the request ends.
		showProgressDialog("资源获取中...");
		TopicApi topic = new TopicApi();
		topic.getResourceInfoById(context, resourceId,
				new TMessageCallback() {
					@Override
					public void onSuccess(MBMessageReply message) {
						closeProgressDialog();
						LogUtil.d(TAG, message.getResponse().toString());
						final IResourceInfoEntity resourceInfo = message
								.getPayload(IResourceInfoEntity.class);
						// A missing reply or a reply without a valid URL is reported the same way
						// as a failure: a "still transcoding" toast.
						if (resourceInfo != null && resourceInfo.isValidUrl()) {
							ScreenManager.getInstance().toVideoPlayUI(context,
									resourceInfo);
						} else {
							ActivityUtil.makeToast(context, "转码中...请稍后");
						}

					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						LogUtil.d(TAG, t);
						closeProgressDialog();
						ActivityUtil.makeToast(context, "转码中...请稍后");
					}
				});
	}

	/**
	 * Any exception while getting or showing the dialog is swallowed, so progressDialog may still
	 * point to an earlier instance.
	 */
	public void showProgressDialog(String message) {
		try {
			progressDialog = CommonProgressDialog.getInstance(context);
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reference is cleared after dismissing, so changeProgressDialog will fetch and show a new
	 * dialog next time.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Reuses the dialog if it is already showing; otherwise it obtains and shows one before
	 * setting the text.
	 */
	public void changeProgressDialog(String message) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CommonProgressDialog.getInstance(context);
			progressDialog.show();
		}
		progressDialog.setMessage(message);
	}
}
