/*
 * Shows the replies to one circle topic in a pull-to-refresh list and lets the user add text,
 * voice or picture replies from a footer input. The topic id comes from the serialized
 * ICicleTopicEntity or, failing that, the "intent_str" extra, and the circle id comes from
 * "intent_circle_id"; both go into every list and reply request. Attachments are uploaded with
 * BaseApi first, and their resource id is copied into the post before sendPost calls CircleApi.
 * Each accepted reply raises a counter and reloads page 1, and leaving returns that counter to the
 * caller in an ITopicOperator.
 */
package com.evlevio.myctu.tca.ui.circle;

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
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.adapter.circle.Circle_Topic_Detail_LST_Adapter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.IPageEntity;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJMessageBody;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.ITopicOperator;
import com.evlevio.myctu.tca.internet.api.BaseApi;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.base.BasePullRefreshActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.PullToRefreshListView;
import com.evlevio.myctu.tca.widgets.ab.MTrainBlueActionBar;
import com.evlevio.myctu.tca.widgets.input.ChattingFooterInputView;
import com.inmovation.tools.StringUtil;

/**
 * 专区评论
 * */
public class CircleCommentsActivityCard extends BasePullRefreshActivity<MJTopicPostEntity>
{
	public static final String TAG = "CircleCommentsActivityCard";

	MTrainBlueActionBar mActionbar;
	Circle_Topic_Detail_LST_Adapter mAdapter;
	MJTopicPostEntity entityList;
	/**
	 * Set from "intent_is_comment"; when true, initView schedules the footer input to take focus.
	 */
	boolean isComments = false;

	ICicleTopicEntity topicEntity;
	String topicid;
	String circleId;
	/**
	 * Counts replies the server accepted with a payload during this visit; it starts at 0 and is
	 * sent back by backDataToTopic.
	 */
	int oparateCommentNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.circle_ui_fragment_selectioncomments);
	}

	@Override
	public void init()
	{
		isComments = getIntent().getBooleanExtra("intent_is_comment", false);
		MBLogUtil.d(TAG, "进来是否是评论：" + isComments);
		topicEntity = (ICicleTopicEntity) getIntent().getSerializableExtra("intent_obj");

		if(topicEntity != null)
		{
			topicid = topicEntity.topicId;
		}

		// Covers both a missing entity and an entity whose topicId is empty.
		if(TextUtils.isEmpty(topicid))
		{
			topicid = getIntent().getStringExtra("intent_str");
		}

		circleId = getIntent().getStringExtra("intent_circle_id");

	}


	@Override
	public void initView()
	{

		mActionbar = (MTrainBlueActionBar) findViewById(R.id.actionbar);
		cfe_editor = (ChattingFooterInputView) findViewById(R.id.footerEditor);

		setMActionBar();
		setChattingFooterEditor();
		initListView();
		if(isComments)
		{
			// After 500 ms mHandler asks the footer input to take focus; the handler never reads
			// the message's what value of 1.
			mHandler.sendEmptyMessageDelayed(1, 500);
		}
	}

	private void setMActionBar()
	{
		mActionbar.setTitle("评论");
		mActionbar.setLeftImageResource(R.drawable.menubar_back_btn_bg);
		mActionbar.setLeftOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				backDataToTopic();
			}
		});
	}

	private void setChattingFooterEditor()
	{
		cfe_editor.setPickImageManager(this);
		cfe_editor.setOnMultiInputListener(new ChattingFooterInputView.OnMultiInputListener()
		{

			@Override
			public void onSendWordMessage(String content)
			{
				ITopicPostEntity topic = new ITopicPostEntity();
				// Accepted lengths run from 5 to 10000 characters inclusive: 4 characters shows
				// the minimum tip, 10001 shows the maximum tip, and neither sends anything.
				if (content.length() > 10000)
				{
					ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_max_tip);
				}
				else if (content.length() < 5)
				{
					ActivityUtil.makeToast(context, R.string.circle_comment_txt_length_min_tip);
				}
				else
				{
					topic.content = content;
					showProgressDialog("正在评论");
					sendPost(topic);
				}

			}

			@Override
			public void onSendVoiceMessage(String voicePath, long voiceDuration)
			{
				ITopicPostEntity topic = new ITopicPostEntity();
				// Voice replies skip the length check and are uploaded before posting.
				topic.hasAttachment = true;
				topic.attachment = new IAttachmentEntity(voicePath, voiceDuration);
				showProgressDialog("正在评论");
				sendPostWithAttachment(topic);
			}

			@Override
			public void onSendPictureMessage(String localpath, Bitmap bitmap)
			{
				ITopicPostEntity topic = new ITopicPostEntity();
				topic.hasAttachment = true;
				// Only the picture's width and height go into the attachment beside its local
				// path.
				topic.attachment = new IAttachmentEntity(localpath, bitmap.getWidth(), bitmap.getHeight());
				showProgressDialog("正在评论");
				sendPostWithAttachment(topic);
			}
		});

	}

	private void initListView()
	{
		ptrlst_listview = (PullToRefreshListView) findViewById(R.id.commentslistview);
		lst_listview = ptrlst_listview.getRefreshableView();
		lst_listview.setFooterDividersEnabled(false);
		lst_listview.setHeaderDividersEnabled(false);
		lst_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object obj = parent.getAdapter().getItem(position);
				// Only rows whose item is an ITopicPostEntity react; tapping one passes that post
				// creator's name to the footer's reply text.
				if (null != obj && obj instanceof ITopicPostEntity)
				{
					ITopicPostEntity post = (ITopicPostEntity) obj;
					cfe_editor.setReplyEditText(post.creator.name);
				}
			}
		});
		lst_listview.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View arg0, MotionEvent event)
			{
				// Every touch on the list hands the footer its back handling first; returning
				// false leaves scrolling and item clicks to the list.
				cfe_editor.onBackPressd();
				return false;
			}
		});

	}



	private void backDataToTopic()
	{
		Intent intent = new Intent();
		ITopicOperator operator = new ITopicOperator();
		// The count is returned with RESULT_OK even when no reply was added.
		operator.setComment(oparateCommentNumber);
		intent.putExtra("intent_obj", operator);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void initData()
	{
		mAdapter = new Circle_Topic_Detail_LST_Adapter(context, entityList, lst_listview, circleId);
		lst_listview.setAdapter(mAdapter);
		// Loading starts through the base class; fetched pages arrive in setAdapterView, which
		// rebuilds the adapter for page 1 and appends later pages.
		onStartMore();
	}

	private void sendPostWithAttachment(final ITopicPostEntity post)
	{
		int resouce_type = 0;
		// The resource type stays 0 unless the attachment type is "image", when it becomes 6;
		// voice uploads therefore use 0.
		if (post.attachment.getAttachmentType().equals("image"))
		{
			resouce_type = 6;
		}
		new BaseApi().uploadAttachment(context, post.attachment.attachmentUrl, resouce_type, new BaseApi.OnUploadAttachmentListener()
		{

			@Override
			public void onSuccess(final IAttachmentEntity attachmentEntity)
			{
				// Continues on the UI thread: the uploaded resource id is copied into the post
				// before sendPost, and an exception there closes the dialog with a network toast
				// so the progress dialog is not left open.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							post.attachment.resourceId = attachmentEntity.resourceId;
							post.attachment.fileSource = "1";
							sendPost(post);
						}
						catch (Exception e)
						{
							MyLogUtil.e(TAG, "", e);
							closeProgressDialog();
							ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
						}
					}
				});
			}

			@Override
			public void onFail(int result_code, Throwable t)
			{
				closeProgressDialog();
				ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
				MyLogUtil.e(TAG, "", t);
			}
		});
	}

	private void sendPost(ITopicPostEntity post)
	{
		new CircleApi(context).replyTopicAsyncNew(context, getUserId_2(), topicid, circleId, post, new TMessageCallback()
		{
			@Override
			public void onFailure(int result_code, Throwable t)
			{
				closeProgressDialog();
				ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
				MyLogUtil.e(TAG, "", t);
			}

			@Override
			public void onSuccess(MBMessageReply message)
			{
				closeProgressDialog();
				try
				{
					// Three outcomes: a null body shows a network toast; an empty payload means
					// the reply went to review, so the input text stays and the counter is
					// unchanged; otherwise the input is cleared, the counter rises and page 1 is
					// reloaded.
					MJMessageBody entity = message.getBody(MJMessageBody.class);
					if (entity == null) {
						ActivityUtil.makeToast(context, "网络连接不稳定，请稍后重试");
					} else if (StringUtil.isEmpty(entity.getPayload()))
					{
						ActivityUtil.makeToast(context, "您发布的内容已提交审核");
					}
					else
					{
						cfe_editor.clearText();
						ActivityUtil.makeToast(context, "回复成功");

						oparateCommentNumber++;

						// Reloading page 1 replaces the whole list, so the new reply appears
						// without being merged in locally.
						obtainNetData(new IPageEntity(1));
					}
				}
				catch (Exception e)
				{
					MyLogUtil.e(TAG, "", e);
				}
			}
		});

	}

	@Override
	public void obtainNetData(final IPageEntity page)
	{
		new CircleApi(context).getPostListAsyncNew(context, MyctuAccountManager.getInstance(context).getCurrentAccountId(), topicid, circleId, page, new MBMessageReply.MessageCallback()
		{

			@Override
			public void onFailure(int result_code, Throwable t)
			{
				onCompleteRefreshError();
				MyLogUtil.e(TAG, "", t);
			}

			@Override
			public void onMessage(MBMessageReply message)
			{
				try
				{
					// A non-success reply, a null payload or a transport failure each end the
					// refresh as an error; an exception thrown while parsing is only logged.
					if (MBMessageReply.isSuccess(message))
					{
						MJTopicPostEntity entity = message.getPayload(MJTopicPostEntity.class);
						if (entity == null)
						{
							onCompleteRefreshError();
						}
						else
						{
							setAdapterView(page, entity);

						}
					}
					else
					{
						onCompleteRefreshError();
					}
				}
				catch (Exception e)
				{
					MyLogUtil.e(TAG, "", e);
				}

			}
		});
	}

	private void scrollHeaderView()
	{
	}


	@Override
	public void onBackPressed()
	{
		// The footer gets the back press first; only when it reports false does the activity
		// return its result and close.
		if(!cfe_editor.onBackPressd())
		{
			backDataToTopic();
		}
	}

	@Override
	public void initHandleMessage()
	{

	}


	@Override
	public void onClick(View v)
	{

	}

	@Override
	protected void showNoDataView(String message)
	{

	}

	@Override
	protected void showNoWifiView()
	{

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		// Results also go to the footer input, which setChattingFooterEditor registered with this
		// activity as its image pick manager.
		cfe_editor.onActivityResult(requestCode, resultCode, data);
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			cfe_editor.requestFocusInput();
		}
	};

	ChattingFooterInputView cfe_editor;

	@Override
	public void setAdapterView(IPageEntity page, MJTopicPostEntity entity)
	{
		// Page 1 replaces entityList and gets a new adapter; any other page is appended to the
		// existing list, so page 1 must have loaded before a later page arrives.
		if (page.current_page == 1)
		{
			entityList = entity;
			mAdapter = new Circle_Topic_Detail_LST_Adapter(context, entityList, lst_listview, circleId);
			lst_listview.setAdapter(mAdapter);
			scrollHeaderView();
		}
		else
		{

			entityList.addTopicPostEntity(entity);
			mAdapter.notifyDataSetChanged();
		}

		pageEntity.current_page = page.current_page;
		boolean isHasNext = true;
		// A short page ends paging: with page_size 20, 12 posts sets isHasNext to false, while
		// exactly 20 keeps it true, so one more request may come back empty.
		if (entity.size() < page.page_size)
		{
			isHasNext = false;
		}
		onCompleteRefresh(isHasNext);
	}
}
