/*
 * Lets the user compose a circle topic with a title, body text and attachments (images, a voice
 * clip, a video and file attachments), then publishes it. Picks arrive through the input panel's
 * callbacks and go through addAttachment, which sorts each one into its own list and view. Tapping
 * publish checks the text and calls sendTopic, which builds a fresh topic and starts one async
 * upload per attachment. The handler then waits until every attachment on the topic is marked
 * uploaded and posts the topic once. The flags isSending and isSuccessUploadAttachment are shared
 * across these steps and are reset after any failure or server reply.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.adapter.train.Topic_Edit_Pic_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.helper.PermissionHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.LogUtil;
import com.evlevio.myctu.tca.widgets.EditTextResize;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterSpeakButton;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.evlevio.myctu.tca.widgets.view.CircleEditInputView;
import com.inmovation.tools.BitmapUtils;
import com.inmovation.tools.FileUtil;
import com.inmovation.tools.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 
 * @ClassName CircleTopicEditorActivity
 * @Description 圈子-话题编辑
 *
 */
public class CircleTopicEditorActivity extends TrainNewBaseActivity {

	public static final String TAG = "CircleTopicEditorActivity";

	// 键盘隐藏
	public static final int SOFT_HIDE = 0x03;
	// 弹出多媒体界面
	public static final int ATTACH_SHOW = 0x02;
	// 隐藏多媒体界面
	public static final int ATTACH_HIDE = 0x01;
	// 上传附件成功或失败
	public static final int MSG_SUCCESS_ = 0x11;
	public static final int MSG_FAILURE_ = 0x12;
	// 发送话题
	public static final int MSG_SEND_TOPIC = 0x16;

	/**
	 * Built in initHandleMessage and used only to show or hide the input panel and keyboard; the
	 * separate field handler drives uploads and publishing.
	 */
	MyHandler mHandler;

	CircleEditInputView cfm_multi;
	EditTextResize edt_title;
	EditTextResize edt_content;
	LinearLayout lly_attachment;
	LinearLayout lly_voiceattachment;
	GridView image_grid;
	View videoattachment;
	ImageView videoThrumb;

	CircleApi mCircleApi;
	BaseApi mBaseApi;
	InputMethodManager imm;
	/**
	 * File attachments shown as rows in lly_attachment; addAttachment also routes audio whose
	 * voice time is 0 here, and picking stops once the list reaches 9.
	 */
	List<IAttachmentEntity> attachmentList = new ArrayList<IAttachmentEntity>();
	List<String> pathlist = new ArrayList<String>();
	/**
	 * Images shown in image_grid; stays null until the first image arrives, and the adapter is
	 * then built around this same list, so changes to it only need notifyDataSetChanged.
	 */
	List<IAttachmentEntity> attachList;
	/**
	 * The single voice clip and the single video: adding a new one replaces the old, and deleting
	 * one sets it back to null.
	 */
	IAttachmentEntity attachVoice;
	IAttachmentEntity attachVideo;
	/**
	 * Rebuilt on each publish by sendTopic(String, String) and read by the handler while uploads
	 * finish.
	 */
	ICicleTopicEntity topic = null; // 待发送的话题消息

	int attachSize = 0;

	Topic_Edit_Pic_Adapter mAdapter;

	String circleId = "";
	String forumId = "";
	String title;
	View layout_attachment_view;

	/** 是否已经成功上传附件 */
	boolean isSuccessUploadAttachment = false;
	/** 当前上传附件的索引 */
	int currentUploadIndex = 0;
	/** 是否正在发布 */
	boolean isSending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_circle_topic_editor);
		isSending = false;
	}

	static class MyHandler extends Handler {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Reads the circle id, the category id used as forumId, and the forum title shown in the
		// content hint.
		circleId = getIntent().getStringExtra("intent_str");
		forumId = getIntent().getStringExtra("intent_circle_category_id");
		title = getIntent().getStringExtra("circle_topictitlename");
		mCircleApi = new CircleApi(this);
		mBaseApi = new BaseApi();
	}

	@Override
	public void initView() {
		edt_title = (EditTextResize) findViewById(R.id.edt_title);
		edt_content = (EditTextResize) findViewById(R.id.edt_content);
		cfm_multi = (CircleEditInputView) findViewById(R.id.cfm_multi);
		layout_attachment_view = findViewById(R.id.layout_attachment_view);
		lly_attachment = (LinearLayout) findViewById(R.id.layout_attachment);
		lly_voiceattachment = (LinearLayout) findViewById(R.id.layout_voiceattachment);
		image_grid = (GridView) findViewById(R.id.image_grid);
		videoattachment = findViewById(R.id.videoattachment);
		videoThrumb = (ImageView) findViewById(R.id.videoThrumb);
		edt_content.setHint("话题内容，发布到《" + title + "》。");

		setMActionBar(title);
		setMultiView();
		setEIDTContentView();

		cfm_multi
				.setOnVoiceClickListener(new ChattingFooterSpeakButton.onVoiceClickListener() {
					@Override
					public void onVoiceClick(
							ChattingFooterSpeakButton.OnPermissionListener onPermissionListener) {
						// With the permission already granted the panel is told to go ahead;
						// otherwise only a request is made and the callback is not invoked, so the
						// user must tap again after granting.
						if (EasyPermissions.hasPermissions(CircleTopicEditorActivity.this,Manifest.permission.RECORD_AUDIO)) {
							onPermissionListener.onPermission(true);
						} else {
							PermissionHelper.sendPermisssion(CircleTopicEditorActivity.this,Manifest.permission.RECORD_AUDIO);
						}
					}
				});
		cfm_multi
				.setOnCameraClickListener(new CircleEditInputView.OnCameraClickListener() {
					@Override
					public void onCameraClick(
							CircleEditInputView.OnPermissionListener onPermissionListener) {
						if (EasyPermissions.hasPermissions(CircleTopicEditorActivity.this,Manifest.permission.CAMERA)) {
							onPermissionListener.onPermission(true);
						} else {
							PermissionHelper.sendPermisssion(CircleTopicEditorActivity.this,Manifest.permission.CAMERA);
						}
					}
				});
	}

	private void setMActionBar(String title) {
		mActionbar.setTitle("发布话题");
		mActionbar.setRightText("发布");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mActionbar.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps while a publish is in flight; the flag is set just before
				// sendTopic and cleared by the upload failure case or the publish callbacks.
				if (isSending) {
					ActivityUtil.makeToast(context, "正在发布...");
					return;
				}

				String title = edt_title.getText().toString().trim();
				String content = edt_content.getText().toString().trim();
				// Rejects a publish only when the text is blank and there are no images, no voice
				// clip and no file attachments.
				if (TextUtils.isEmpty(content)
						&& (attachList == null || attachList.size() <= 0)
						&& attachVoice == null
						&& (attachmentList == null || attachmentList.size() <= 0)) {
					ActivityUtil.makeToast(context, "内容不能为空");
					return;
				}

				// 2001 or more means over 2000 characters; for example, 2500 characters opens a
				// confirm dialog where only confirm publishes, and cancel leaves every flag
				// untouched so the user can keep editing.
				if (!TextUtils.isEmpty(content) && content.length() >= 2001) {

					TcaAlert.showAlert(context, "提示", "发布内容已超过两千字，是否继续发送",
							"确定", "取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showProgressDialog("正在发表");
									isSending = true;
									sendTopic(title, content);
								}

							}, null);
				} else {
					showProgressDialog("正在发表");
					isSending = true;

					sendTopic(title, content);
				}
			}
		});
	}

	/**
	 * 最大可上传的照片数量
	 */
	private void refreshPhotoMaxNums() {
		// Remaining image slots out of 9, clamped at 0; for example, 4 images leave 5 slots for
		// the picker.
		int max = 9 - (attachList == null ? 0 : attachList.size());
		if (max < 0) {
			max = 0;
		}
		cfm_multi.setMaxPhotoNums(max);
	}

	private void setMultiView() {

		cfm_multi.setHideSoftTextView(edt_content);
		cfm_multi.setPickImageManager(this);
		cfm_multi.setOnInputListener(new CircleEditInputView.OnInputListener() {
			@Override
			public void onSmile(String simle) {
				// Appends the smiley text and rebuilds the spans from the whole string, which
				// replaces the field's text and resets the cursor.
				String str = edt_content.getText().toString() + simle;
				edt_content.setText(SmileHelper.getInstance(context)
						.convertSmileToSpans(str));
				// The cursor is moved to the end only while the text is within 2000 characters.
				if (edt_content.getText().length() <= 2000)
					edt_content.setSelection(str.length());
			}

			@Override
			public void onSelectPhoto(List<String> path) {
				for (int i = 0; i < path.size(); i++) {
					String pathstr = path.get(i);
					// Reads each image's size without decoding it into a view; an image that
					// throws IOException is skipped and the rest are still added.
					try {
						BitmapFactory.Options options = BitmapUtils
								.revitionImageSize(pathstr);
						addAttachment(new IAttachmentEntity(pathstr,
								options.outWidth, options.outHeight));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				refreshPhotoMaxNums();
			}

			@Override
			public void onSelectAttachment(List<FileParameterEntity> path) {
				// A new file pick replaces the earlier set, so the old rows and list entries are
				// cleared first.
				attachmentList.clear();
				lly_attachment.removeAllViews();
				for (int i = 0; i < path.size(); i++) {
					addAttachment(new IAttachmentEntity(path.get(i)));
				}
			}

			@Override
			public void onSelectVoice(String voicePath, long voiceDuration) {
				addAttachment(new IAttachmentEntity(voicePath, voiceDuration));
			}

			@Override
			public void onSelectPhoto(String path, Bitmap bitmap) {
				addAttachment(new IAttachmentEntity(path, bitmap.getWidth(),
						bitmap.getHeight()));
				// The width and height are taken before the bitmap is recycled, so the bitmap is
				// no longer used after this point.
				BitmapUtils.recycleBitmap(bitmap);
				refreshPhotoMaxNums();
			}

			@Override
			public void onSelectVideo(VideoEntity video) {
				// Shows the video's duration in the time label of the video attachment view.
				TextView time = (TextView) findViewById(R.id.time);
				time.setText(video.getDuration());
				addAttachment(new IAttachmentEntity(video));
			}

		});
	}

	private void setEIDTContentView() {
		edt_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the content field closes the attachment panel; returning false leaves
				// the touch unconsumed so the field still places the cursor.
				cfm_multi.hidePanel();
				return false;
			}
		});
		image_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final IAttachmentEntity attachment = (IAttachmentEntity) parent
						.getAdapter().getItem(position);
				final String[] items = { "删除该图片" };
				TcaAlert.showAlert(context, "删除", items,
						new TcaAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// Removing an image frees a slot under 9, so the slot count is
								// refreshed and image picking is turned back on.
								IAttachmentEntity.deleteAttachmentByUrl(
										attachList, attachment);
								mAdapter.notifyDataSetChanged();
								refreshPhotoMaxNums();

								cfm_multi.setCanPickImage(true);
							}
						});
				return true;
			}
		});
		image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position one past the last image opens the picture picker instead of a
				// preview.
				if (position == attachList.size()) {
					cfm_multi.onShowPicture();
					return;
				}
				IAttachmentEntity attachment = (IAttachmentEntity) parent
						.getAdapter().getItem(position);
				CommonMethod.seeLagertPicture(CircleTopicEditorActivity.this,
						attachment.getLargetImage(getApplicationContext()));
			}
		});
	}

	@Override
	public void initHandleMessage() {
		mHandler = new MyHandler() {

			// Time of the last accepted panel message, kept per handler instance.
			long preTime = 0;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SOFT_HIDE: // 键盘隐藏
					ActivityUtil.hideSoft(edt_content,
							CircleTopicEditorActivity.this.context);
					break;
				default:
					// Panel messages within 300 ms of the last accepted one are dropped; for
					// example, ATTACH_SHOW at 0 ms is handled and ATTACH_HIDE at 200 ms is
					// ignored. ATTACH_HIDE hides the panel and any other code shows it.
					long currentTime = System.currentTimeMillis();
					if (currentTime - preTime < 300) {
						return;
					}
					preTime = System.currentTimeMillis();
					super.handleMessage(msg);
					if (msg.what == ATTACH_HIDE)
						cfm_multi.hidePanel();
					else {
						cfm_multi.showPanel();
					}
				}
			}
		};
	}

	@Override
	public void initData() {
		// Attachments handed over by the caller are added just like picked ones.
		ArrayList<IAttachmentEntity> list = getIntent()
				.getParcelableArrayListExtra("intent_obj");
		if (list != null) {
			for (IAttachmentEntity entiy : list) {

				if (entiy != null) {
					addAttachment(entiy);
				} else {
					// A null entry adds nothing and only moves focus to the content field.
					edt_content.requestFocus();
				}
			}
		}
	}

	/** 发表话题 */
	private void sendTopic(final String title, final String content) {
		// A fresh topic each time, so its attachments from an earlier failed attempt are not
		// carried over.
		topic = new ICicleTopicEntity();
		topic.setCategoryId(forumId);
		if (!TextUtils.isEmpty(content)) {
			topic.content = content;
		}
		topic.topicTitle = title;
		// The type starts as "01"; a non-audio image sets "02" and a non-audio file sets "03".
		// Files are handled last, so "03" wins when both kinds are present.
		topic.topicType = "01";

		if ((attachList != null && attachList.size() > 0)
				|| (attachmentList != null && attachmentList.size() > 0)
				|| attachVoice != null || attachVideo != null) {
			topic.hasAttachment = true;
			// After a successful upload the topic is posted directly through the handler without
			// uploading again.
			if (isSuccessUploadAttachment) {// 附件已上传成功，直接发送话题
				handler.sendEmptyMessage(MSG_SEND_TOPIC);
			} else {
				// 上传附件
				if (attachVoice != null) {
					topic.setAttachment(attachVoice);
					sendAttachment(attachVoice);
				}
				if (attachList != null && attachList.size() > 0) {
					for (IAttachmentEntity attachment : attachList) {
						if (!attachment.getAttachmentType()
								.equals("audio")) {
							topic.topicType = "02";// 图片
						}
						topic.setAttachment(attachment);
						sendAttachment(attachment);
					}
				}
				if (attachVideo != null) {
					topic.setAttachment(attachVideo);
					sendAttachment(attachVideo);
				}
				if (attachmentList != null && attachmentList.size() > 0) {
					for (IAttachmentEntity attachment : attachmentList) {
						if (!attachment.getAttachmentType()
								.equals("audio")) {
							topic.topicType = "03";// 附件
						}
						attachment.fileSource = "1";
						topic.setAttachment(attachment);
						sendAttachment(attachment);
					}
				}
			}
		} else {
			handler.sendEmptyMessage(MSG_SEND_TOPIC);
		}
	}

	/**
	 * Runs the upload results and the publish step on the thread that created the activity, which
	 * keeps all flag and topic changes on one thread.
	 */
	MyHandler handler = new MyHandler() {
		@Override
		public void handleMessage(Message msg) {
			MBLogUtil.d(TAG, "msg");
			switch (msg.what) {

			case MSG_SUCCESS_:// 上传附件成功
				IAttachmentEntity attachment = (IAttachmentEntity) msg.obj;

				// 当前属于发送状态，并且已上传的附件符合上传
				if (!isSuccessUploadAttachment
						&& isCanSendTopicByAttachment(attachment)) {
					isSuccessUploadAttachment = true;
					handler.sendEmptyMessage(MSG_SEND_TOPIC);
				}
				break;
			case MSG_FAILURE_: // 上传附件失败
				// One failed upload ends the whole attempt; the next tap on publish builds a new
				// topic and uploads everything again.
				ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
				isSuccessUploadAttachment = false;
				isSending = false;
				closeProgressDialog();
				break;
			case MSG_SEND_TOPIC: // 发送话题
				sendTopic(topic);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 验证已上传附件是否能直接发送话题
	 * 
	 * @param attachment
	 * @return
	 */
	private boolean isCanSendTopicByAttachment(IAttachmentEntity attachment) {
		boolean result = false;

		// Returns true only when every attachment on the topic has been marked uploaded. For
		// example, with two attachments the first success marks one and returns false, and the
		// second success marks both and returns true. With no topic or a null list, it returns
		// false.
		if (topic != null && topic.attachments != null) {
			for (IAttachmentEntity ete : topic.attachments) {
				// 本地附件地址
				if (ete.attachmentUrl.equals(attachment.attachmentUrl)) {
					ete.resourceId = attachment.resourceId;
					ete.setDesc(attachment.getDesc());
					ete.isUploadSuccess = true;
					ete.setFileSize(attachment.getFileSize());
					ete.fileSource = "1";
				}
				// 资源id为空 或者 没有上传成功
				if (StringUtil.isEmpty(ete.resourceId) || !ete.isUploadSuccess) {
					return false;
				}
			}
			result = true;
		}

		return result;
	}

	@Override
	public void reStartLoad() {

	}

	@Override
	public void onClick(View v) {
	}

	private void sendAttachment(final IAttachmentEntity attachment) {
		// The resource type comes from the attachment and is passed to the upload so the server
		// knows the file kind.
		final int resouce_type = attachment.getResourceType();

		MBLogUtil.d(TAG, "----上传附件");

		attachSize++;
		mBaseApi.uploadAttachment(context, attachment.attachmentUrl,
				resouce_type, new BaseApi.OnUploadAttachmentListener() {

					@Override
					public void onSuccess(IAttachmentEntity attachmentEntity) {
						MBLogUtil.d(TAG, "成功");
						// The server's entity carries its own fields; the local path is copied
						// back so the handler can match it to the topic's entry.
						attachmentEntity.attachmentUrl = attachment.attachmentUrl;
						attachmentEntity.fileSource = "1";
						// The result is posted to handler instead of being handled here, so the
						// topic and flags are only changed on the handler's thread.
						Message msg = handler.obtainMessage();
						msg.what = MSG_SUCCESS_;
						msg.obj = attachmentEntity;
						handler.sendMessage(msg);
					}

					@Override
					public void onFail(int result_code, Throwable t) {
						handler.sendEmptyMessage(MSG_FAILURE_);
						LogUtil.e(TAG, "", t);
					}
				});
	}

	/**
	 * 发布话题
	 * 
	 * @param topic
	 */
	private void sendTopic(ICicleTopicEntity topic) {

		MBLogUtil.d(TAG, "发表新话题消息(不能重复啊)");

		// Posts the topic with the current user, the circle and the forum; the progress dialog
		// stays up until one of the callbacks closes it.
		mCircleApi.addNewTopicAsync(getUserId_2(), circleId, forumId, topic,
				new TMessageCallback() {

					@Override
					public void onSuccess(MBMessageReply message) {
						try {
							MJMessageBody entity = message.getBody(MJMessageBody.class);
							// A null body still counts as a completed request, so the flags are
							// reset in finally and the user stays on the screen.
							if (entity == null) {
								ActivityUtil.makeToast(context, "数据异常");
							} else {
								// An empty payload means the server accepted the topic for review.
								// The screen stays open, and only a non-empty payload returns
								// RESULT_OK and closes it.
								if (StringUtil.isEmpty(entity.getPayload())) {
									ActivityUtil.makeToast(context, "您发布的内容已提交审核");
								} else {
									ActivityUtil.makeToast(context, "发表成功");
									setResult(RESULT_OK);
									finish();
								}
							}
						} catch (Exception e) {
							LogUtil.e(TAG, "", e);
							ActivityUtil.makeToast(context, "网络请求抛出异常");
						} finally {
							// Runs on success, bad data or exceptions alike, so the next tap on
							// publish starts over from uploading.
							isSending = false;
							closeProgressDialog();
							isSuccessUploadAttachment = false;
						}

					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						// Same reset as a failed upload, so another tap uploads and posts again
						// from the start.
						closeProgressDialog();
						isSending = false;
						isSuccessUploadAttachment = false;
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						LogUtil.e(TAG, "", t);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the panel so its camera, photo and file pickers can deliver them
		// through the OnInputListener callbacks.
		cfm_multi.onActivityResult(requestCode, resultCode, data);
	}
	
	private void addAttachment(final IAttachmentEntity entity) {
		layout_attachment_view.setVisibility(View.VISIBLE);
		// A random placeholder id; isCanSendTopicByAttachment later replaces it with the server's
		// id on the matching topic entry.
		entity.resourceId = UUID.randomUUID().toString();
		if(entity.getAttachmentType().equals("audio")){
			Log.v("entity", "" + entity);
			lly_voiceattachment.setVisibility(View.VISIBLE);
			// Audio whose voice time is 0 is shown as a plain file row and stored in
			// attachmentList instead of as the voice clip.
			if(entity.getVoiceTimeByDesc() == 0){
			   addview(entity);
			}else {
			 
			 final AttachmentViewVoice attachView = new AttachmentViewVoice(context);
			 attachVoice = entity;
			 attachView.setAttachment(attachVoice, false);
			 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, 5, 0, 0);
			 // Only one voice view is kept; removing the old view before adding the new one goes
			 // with replacing attachVoice.
			 lly_voiceattachment.removeAllViews();
			 lly_voiceattachment.addView(attachView,lp);
		
			 attachView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						final String[] items = { "删除该语音附件" };
						TcaAlert.showAlert(context, "删除", items,
								new TcaAlert.OnAlertSelectId() {
									@Override
									public void onClick(int whichButton) {
										MBLogUtil.e("attachVoice.attachmentUrl", "" + attachVoice.attachmentUrl);
										// Unlike file rows, deleting the voice clip also deletes
										// its recorded file from disk.
										FileUtil.deleteFile(attachVoice.attachmentUrl);
										lly_voiceattachment.removeView(attachView);
										attachVoice = null;
									}
								});
						return true;
					}
				});
			}
        }else if (entity.getAttachmentType().equals("image")) {
			image_grid.setVisibility(View.VISIBLE);
			// The first image creates the list and adapter; later images reuse them and only
			// refresh the grid.
			if (attachList == null) {
				attachList = new ArrayList<IAttachmentEntity>();
				attachList.add(entity);
				mAdapter = new Topic_Edit_Pic_Adapter(context, attachList,
						image_grid);
				image_grid.setAdapter(mAdapter);
			} else {
				attachList.add(entity);
				mAdapter.notifyDataSetChanged();
			}

			// Appends the path of every image in the list each time one image is added.
			for (IAttachmentEntity enty : attachList) {
				pathlist.add(enty.getAttachmentUrl());
			}
			// At 9 images the panel stops offering image picking; deleting an image turns it back
			// on.
			if (mAdapter != null && mAdapter.getCount() >= 9) {
				cfm_multi.setCanPickImage(false);
			}

		} else if(entity.getAttachmentType().equals("video_189")) {
			if(entity != null){
			 attachVideo = entity;
			 videoattachment.setVisibility(View.VISIBLE);
			 // The thumbnail is built from the local video file at the platform's mini size.
			 videoThrumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(entity.getAttachmentUrl(),
	                MediaStore.Video.Thumbnails.MINI_KIND));
             videoattachment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 ScreenManager.getInstance().toVideoPlayUI(context,
								 entity.getAttachmentUrl(),entity.getFileName() );
					}
				});
             videoattachment.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
							final String[] items = { "删除该附件" };
							TcaAlert.showAlert(context, "删除", items,
									new TcaAlert.OnAlertSelectId() {
										@Override
										public void onClick(int whichButton) {
											// Deleting only clears the field and hides the view;
											// the video file is left on disk.
											attachVideo = null;
											videoattachment.setVisibility(View.GONE);
										}
									});
									return true;
							}
				});
			}	 
		}else {
			addview(entity);
			// At 9 file rows the panel stops offering file picking; deleting a row turns it back
			// on.
			if(attachmentList.size() >= 9){
				cfm_multi.setCanPickAttachment(false);
			}
		}
	}

	private void addview(final IAttachmentEntity attachment){
		lly_attachment
			.setVisibility(View.VISIBLE);
		// The list entry and the row view are added together, and the delete action removes both,
		// so the two stay in step.
		attachmentList.add(attachment);
		final AttachmentView attachView = new AttachmentView(this);
		attachView.setAttachment(attachment,
				true);
		attachView.downloadNums
				.setVisibility(View.GONE);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);

		attachView
				.setOnCompleteListener(new MDLOnDownloadCompleteListener() {
					@Override
					public void onComplete(String filepath) {
					}
				});

		attachView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final String[] items = { "删除该附件" };
				TcaAlert.showAlert(context, "删除", items,
						new TcaAlert.OnAlertSelectId() {
							@Override
							public void onClick(int whichButton) {
								// Deleting removes the list entry and its view; the file on
								// disk is kept.
								IAttachmentEntity
								.deleteAttachmentByUrl(
										attachmentList,
										attachment);
								lly_attachment
								.removeView(attachView);
								cfm_multi.setCanPickAttachment(true);
							}
						});
						return true;
			 }
		});
		lly_attachment.addView(attachView, lp);
	}
}
