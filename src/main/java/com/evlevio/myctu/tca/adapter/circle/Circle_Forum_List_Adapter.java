/*
 * Adapts a list of circle topics into rows that show the author, forum, title, smiley-converted
 * text, counts and attachments. Each row's views are found once, cached in a holder stored as the
 * view's tag, and rebound on every getView call. Vote and collect taps call CircleApi
 * asynchronously. On success, the callback changes the matching entry in the shared items list and
 * calls notifyDataSetChanged, so the new state comes from rebinding rather than from editing the
 * views directly. The constructors differ only in where the list comes from and whether a fragment
 * and category id are kept.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.ui.circle.CircleNewMainActivity;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Circle_Forum_List_Adapter extends BaseAdapter {
	
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 300);

	/**
	 * The Activity used to inflate rows, start activities, show toasts and call the API; the
	 * fragment constructors take it from getActivity().
	 */
	Activity mContext;
	/**
	 * Set only by the fragment constructors and null otherwise.
	 */
	Fragment fragment;
	LayoutInflater mInflater;
	private static final String TAG = "Circle_Forum_List_Adapter";
	/**
	 * userid is read from the account manager once, at construction, and is sent with every vote
	 * and collect request; circleId stays null when the adapter is built with the three-argument
	 * constructor.
	 */
	String userid, circleId;

	/**
	 * Held by reference, so the vote and collect callbacks change entries in the caller's own
	 * list; it stays null when no response or list is given, and getCount then reports 0.
	 */
	List<ICicleTopicEntity> items;
	AsyncImageLoaderManager mLoaderManager;

	/**
	 * Passed to CircleHelper.setImageView when each avatar is loaded.
	 */
	View parentView;

	CircleApi mCirCleApi;

	/**
	 * Takes its rows from the response's items field; a null response leaves items null, which
	 * shows an empty list.
	 */
	public Circle_Forum_List_Adapter(Activity context, MJCircleTopicResponse list,
			String cirECategoryId, View parentView) {

		this.circleId = cirECategoryId;
		this.mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		this.mInflater = LayoutInflater.from(mContext);
		if (list != null) {
			this.items = list.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		mCirCleApi = new CircleApi(context);
	}

	/**
	 * Sets no category id, so profile, detail and vote actions receive a null circleId.
	 */
	public Circle_Forum_List_Adapter(Activity context,List<ICicleTopicEntity> list,View parentView) {
		mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(context).getAccountId();
		this.mInflater = LayoutInflater.from(context);
		this.items = list;
		mLoaderManager = new AsyncImageLoaderManager();
		mCirCleApi = new CircleApi(context);
	}

	public Circle_Forum_List_Adapter(Activity context,
			List<ICicleTopicEntity> list, String cirECategoryId, View parentView) {

		this.circleId = cirECategoryId;
		this.mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		this.mInflater = LayoutInflater.from(mContext);
		this.items = list;
		mLoaderManager = new AsyncImageLoaderManager();
		mCirCleApi = new CircleApi(context);
	}

	/**
	 * The fragment must already be attached, because its activity supplies the context for the
	 * inflater, the account lookup and the API.
	 */
	public Circle_Forum_List_Adapter(Fragment context,
			MJCircleTopicResponse list, String cirECategoryId, View parentView) {

		this.circleId = cirECategoryId;
		this.fragment = context;
		this.mContext = context.getActivity();
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		this.mInflater = LayoutInflater.from(mContext);
		if (list != null) {
			this.items = list.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		mCirCleApi = new CircleApi(context.getActivity());
	}

	/**
	 * Same as the response-based fragment constructor, but it takes the list directly and keeps
	 * the same reference.
	 */
	public Circle_Forum_List_Adapter(Fragment context,
			List<ICicleTopicEntity> list, String cirECategoryId, View parentView) {

		this.circleId = cirECategoryId;
		this.fragment = context;
		this.mContext = context.getActivity();
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		this.mInflater = LayoutInflater.from(mContext);
		this.items = list;
		mLoaderManager = new AsyncImageLoaderManager();
		mCirCleApi = new CircleApi(context.getActivity());
	}

	/**
	 * Null-safe, unlike getItem and getView, which index items directly; the framework calls those
	 * only for positions below this count.
	 */
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * The position is the id, so ids are not stable when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder cvh;
		if (convertView == null) {
			// Inflates with no parent, so a fresh row is built only when there is no recycled view
			// to reuse.
			convertView = mInflater.inflate(R.layout.circle_new_commentlist_item,
					null);
			cvh = new CommentViewHolder();
			cvh.holderLine = convertView
					.findViewById(R.id.circle_new_comment_holder);

			cvh.img_head = (CicleAngleImageView) convertView
					.findViewById(R.id.circle_new_comment_img_head);
			cvh.txt_name = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_name);
			cvh.txt_depart = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_depart);
			cvh.txt_forumName = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_forumName);
			cvh.txt_clickCount = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_clickCount);
			cvh.txt_time = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_time);
			cvh.txt_title = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_title);
			cvh.txt_content = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_content);

			cvh.txt_comment = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_comment);
			cvh.txt_good = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_good);

			cvh.txt_collect = (TextView) convertView
					.findViewById(R.id.circle_new_comment_txt_collect);
			cvh.avi_image = (AttachmentViewImage) convertView
					.findViewById(R.id.circle_new_comment_layout_images_area);

			cvh.cvp_voice = (AttachmentViewVoice) convertView
					.findViewById(R.id.circle_new_comment_voice_panel);
			cvh.lly_data_area = (LinearLayout) convertView
					.findViewById(R.id.circle_new_comment_layout_data_area);
			// Storing the holder lets recycled rows skip every findViewById call above.
			convertView.setTag(cvh);
		} else {
			cvh = (CommentViewHolder) convertView.getTag();
		}
		// Hides the divider only on the last row; for example, with 5 items, position 4 hides it.
		// Both branches are needed because a recycled row keeps the visibility it had before.
		if (position == items.size() - 1) {
			cvh.holderLine.setVisibility(View.GONE);
		} else {
			cvh.holderLine.setVisibility(View.VISIBLE);
		}

		ICicleTopicEntity topic = items.get(position);
		setCommentView(topic, position, cvh);
		// Applied on every bind, after setCommentView has set the content text.
		TextViewSpanUtils.openLinksInApp(cvh.txt_content);
		return convertView;
	}

	/**
	 * Every optional field is set to visible or gone in both directions, because the holder may
	 * still show another topic's state; a null topic leaves the recycled row's old content in
	 * place.
	 */
	private void setCommentView(final ICicleTopicEntity topic, final int position,
			CommentViewHolder cvh) {

		if (topic != null) {
			// 设置所在论坛
			if (TextUtils.isEmpty(topic.getForumName())) {
				cvh.txt_forumName.setVisibility(View.GONE);
			} else {
				cvh.txt_forumName.setVisibility(View.VISIBLE);
				cvh.txt_forumName.setText(topic.getForumName());
			}
			cvh.txt_clickCount.setText(topic.getClickCount());
			// 设置标题
			if (TextUtils.isEmpty(topic.getTopicTitle())) {
				cvh.txt_title.setVisibility(View.GONE);
			} else {
				cvh.txt_title.setVisibility(View.VISIBLE);
				cvh.txt_title.setText(topic.getTopicTitle());
			}
			// 设置文字内容
			if (TextUtils.isEmpty(topic.getContent())) {
				cvh.txt_content.setVisibility(View.GONE);
			} else {

				cvh.txt_content.setVisibility(View.VISIBLE);
				// Smiley markup in the content is turned into spans, using the application
				// context.
				cvh.txt_content.setText(SmileHelper.getInstance(
						mContext.getApplicationContext()).convertSmileToSpans(
						topic.getContent()));
			}

			if (topic.creator != null) {
				cvh.txt_name.setText(topic.creator.name);
				String showRoleName = topic.creator.getCircleUserShowRoleName();
				if (TextUtils.isEmpty(showRoleName)) {
					cvh.txt_depart.setVisibility(View.GONE);
				} else {
					cvh.txt_depart.setVisibility(View.VISIBLE);
					cvh.txt_depart.setText(showRoleName);
				}
				// The avatar is made visible again here because the creator-less branch below
				// leaves it INVISIBLE on recycled rows.
				cvh.img_head.setVisibility(View.VISIBLE);
				CircleHelper.setImageView(topic.creator.getIconUrl(), cvh.img_head,
						parentView, true);
			} else {
				// Without a creator, a placeholder name is shown and the role line and avatar are
				// hidden.
				cvh.txt_name.setText("---");
				cvh.txt_depart.setVisibility(View.GONE);
				cvh.img_head.setVisibility(View.INVISIBLE);
			}

			// 设置时间
			cvh.txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));
			// 设置评论赞和收藏
			cvh.txt_comment.setText(topic.getReviewCount() + "");
			// Appending "" turns each numeric count into text, so setText shows the number instead
			// of using the int overload that expects a resource id.
			cvh.txt_collect.setText(topic.getCollectCount() + "");
			cvh.txt_good.setText(topic.getVoteCount() + "");
			// The selected state reflects whether the current user has voted on or collected this
			// topic.
			cvh.txt_good.setSelected(topic.isVoted());
			cvh.txt_collect.setSelected(topic.isCollected());
			// Listeners are attached again on every bind, so they capture this row's current topic
			// and replace the ones from the previous bind.
			addClickEvent(topic, cvh);

			// 设置图片，音频，文档
			if (!topic.hasAttachment) {
				cvh.cvp_voice.setVisibility(View.GONE);
				cvh.avi_image.setVisibility(View.GONE);
				cvh.lly_data_area.setVisibility(View.GONE);
			}else {
				List<IAttachmentEntity> attachments = topic.getAttachments();
				attachmentkinds(attachments, cvh, position);

			}// end has attach
		}
	}

	/**
	 * 
	 * 功能描述:添加事件监听
	 * 
	 * @param topic
	 * @param cvh
	 */
	private void addClickEvent(final ICicleTopicEntity topic,
			CommentViewHolder cvh) {

		// 跳转到个人主页
		cvh.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the creator as it is, which is null when the topic has no creator.
				SMCircle.toBluePersonInfo(mContext, topic.creator, circleId);
			}
		});

		// 跳转到所在论坛
		cvh.txt_forumName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forum navigation happens only when the topic has a forum id; the training id is
				// sent as the circle id extra.
				if (!TextUtils.isEmpty(topic.getForumId())) {
					Intent intent = new Intent(mContext,
							CircleNewMainActivity.class);
					intent.putExtra("intent_circle_id", topic.getTrainingId());
					intent.putExtra("circle_topictitlename",
							topic.getForumName());
					intent.putExtra("intent_circle_category_id",
							topic.getForumId());
					mContext.startActivity(intent);
				}
			}
		});

		// 点哪个赞
		cvh.txt_good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Chooses vote or cancel from the topic's current voted flag; the flag changes
				// only after the server reply succeeds, in setVotedSuccessAndNotif or
				// setVotedcancelAndNotif.
				if (!TextUtils.isEmpty(topic.topicId)) {

					if (!topic.voted) {

						voted(topic.topicId, circleId,
								topic.createdTime);
					} else {
						votedcancle(topic.topicId, topic.createdTime);
					}

				}
			}
		});

		// 点哪个评论
		cvh.txt_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail screen for this topic with the adapter's circleId.
				ScreenManager.getInstance().toCircleTopicDetail(mContext,
						topic, circleId, false,
						998);
			}
		});

		cvh.txt_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Collects only when the topic is not collected and has an id; every other case,
				// including an empty id, sends a cancel request.
				if (!topic.collected
						&& !TextUtils.isEmpty(topic.topicId)) {
					collect(topic.topicId, circleId,
							topic.createdTime);
				} else {
					collectcancle(topic.topicId, topic.createdTime);
				}

			}
		});
	}

	/**
	 * 
	 * 功能描述: 根据不同的附件声明显示选项
	 * 
	 * @param attachments
	 * @param cvh
	 * @param position
	 */
	private void attachmentkinds(List<IAttachmentEntity> attachments,
			CommentViewHolder cvh, final int position) {
		// Each attachment goes to one of three areas: images are gathered into one list, audio
		// goes to the voice panel, and any other type gets its own row.
		List<IAttachmentEntity> mAttachImage;
		// Views added by a previous bind are removed and all three areas are hidden, so a recycled
		// row does not build up old attachments.
		cvh.lly_data_area.removeAllViews();
		cvh.cvp_voice.setVisibility(View.GONE);
		cvh.avi_image.setVisibility(View.GONE);
		cvh.lly_data_area.setVisibility(View.GONE);
		if (attachments != null) {
			mAttachImage = new ArrayList<IAttachmentEntity>();
		}else {
			// With null attachments all three areas stay hidden.
			return;
		}
		for (IAttachmentEntity attachment : attachments) {

			// Each attachment's type must be non-null, because equals is called on it. For
			// example, [image, audio of 12s, document, image] gives an image panel with two
			// images, the voice panel and one document row.
			if (attachment.getAttachmentType().equals("audio")) {
				showAudioAttachment(cvh, position, attachment);// voice
			} else if (attachment.getAttachmentType().equals("image")) {// 图片附件公用view
				mAttachImage.add(attachment);
			} else {// 文字或者其他附件通用view
				showOtherAttachments(cvh, position, attachment);
			}
		}// 循环结束
		// Images are handed over together once the loop ends, so the image view receives the whole
		// set in one call.
		if (mAttachImage.size() > 0) {
			cvh.avi_image.setVisibility(View.VISIBLE);
			cvh.avi_image.setUserId(userid);
			cvh.avi_image.setAttachments(mAttachImage, R.drawable.default_circle_pic);
		}

	}

	/**
	 * 
	 * 功能描述: 音频附件显示
	 * 
	 * @param cvh
	 * @param position
	 * @param attachment
	 */
	private void showAudioAttachment(CommentViewHolder cvh, final int position,
			IAttachmentEntity attachment) {
		// 当语音文件解析不到时间时，按其他附件显示
		if (attachment.getVoiceTimeByDesc() == 0) {
			// Audio with no readable duration falls back to a generic attachment row.
			showOtherAttachments(cvh, position, attachment);
		} else {
			// 否则显示在语音view上
			cvh.cvp_voice.setTag(position);
			cvh.cvp_voice.setAttachment(attachment, true);
			cvh.cvp_voice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * 功能描述: 其他类型附件显示
	 * 
	 * @param cvh
	 * @param position
	 * @param attachment
	 */
	private void showOtherAttachments(CommentViewHolder cvh,
			final int position, IAttachmentEntity attachment) {
		cvh.lly_data_area.setVisibility(View.VISIBLE);
		setAttachment(cvh, attachment);

	}

	/**
	 * 
	 * 功能描述:按附件类型选择图标并添加附件view
	 * 
	 * @param cvh
	 * @param attch
	 */
	private void setAttachment(CommentViewHolder cvh, IAttachmentEntity attch) {

		cvh.lly_data_area.setVisibility(View.VISIBLE);
		int resourid = -1;
		// Audio reaches this method only when its duration read as zero; every type other than
		// video or audio takes the last branch.
		if (attch.getAttachmentType().equals("video")) {
			resourid = R.drawable.attchment_video;

		} else if (attch.getAttachmentType().equals("audio")) {
			resourid = R.drawable.attchment_audio;

		} else {
			resourid = R.drawable.attchment_text;
		}
		addview(attch, resourid, cvh);
	}

	/**
	 * 
	 * 功能描述: 附件显示
	 * 
	 * @param attch
	 * @param resourid
	 * @param cvh
	 */
	private void addview(IAttachmentEntity attch, int resourid,
			CommentViewHolder cvh) {
		// A new view is created for each attachment on every bind; the earlier removeAllViews call
		// keeps them from piling up.
		AttachmentView attachView = new AttachmentView(mContext);
		attachView.setAttachment(attch, true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a 5-pixel top margin between stacked attachment rows.
		lp.setMargins(0, 5, 0, 0);
		// The download-complete listener only writes a log entry.
		attachView.setOnCompleteListener(new MDLOnDownloadCompleteListener() {
			@Override
			public void onComplete(String file) {
				MyLogUtil.i(TAG, "--addview()---onComplete()--");

			}
		});
		cvh.lly_data_area.addView(attachView, lp);

	}

	/**
	 * 
	 * 功能描述:点赞
	 * 
	 * @param topicid
	 * @param circleid
	 * @param createTime
	 */
	private void voted(final String topicid, String circleid, long createTime) {
		// On success the local entry is marked voted and counted, then a toast is shown; on
		// failure the failure is only logged and the row keeps its old state.
		mCirCleApi.votePost(mContext, userid, topicid, createTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setVotedSuccessAndNotif(topicid);
								ToastUtil.getMyToast().show(mContext, "已赞");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						LogUtil.d(TAG, "赞失败，网络错误");

					}
				});
	}

	/**
	 * 
	 * 功能描述:取消点赞
	 * 
	 * @param topicid
	 * @param createdTime
	 */
	private void votedcancle(final String topicid, long createdTime) {
		// The reverse of voted: on success the local vote is removed and its count lowered; a
		// failure is only logged.
		mCirCleApi.cancelVotePost(mContext, userid, topicid, createdTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setVotedcancelAndNotif(topicid);
								ToastUtil.getMyToast().show(mContext, "已取消赞");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						LogUtil.d(TAG, "赞失败，网络错误");

					}
				});
	}

	/**
	 * 
	 * 功能描述: 收藏
	 * 
	 * @param topicid
	 * @param circleid
	 * @param createTime
	 */
	private void collect(final String topicid, String circleid, long createTime) {
		// On success the local entry is marked collected and its count raised; a failure is only
		// logged and the row is not changed.
		mCirCleApi.collectionPost(mContext, userid, topicid, createTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setCollectSuccessAndNotif(topicid);
								ToastUtil.getMyToast().show(mContext, "已收藏");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						LogUtil.d(TAG, "收藏失败，网络错误");

					}
				});
	}

	/**
	 * 
	 * 功能描述: 取消收藏
	 * 
	 * @param topicid
	 * @param createdTime
	 */
	private void collectcancle(final String topicid, long createdTime) {
		// On success the collected flag is cleared and the count lowered; a failure is only
		// logged.
		mCirCleApi.cancelCollectionPost(mContext, userid, topicid, createdTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setCollectcancelAndNotif(topicid);
								ToastUtil.getMyToast().show(mContext, "已取消收藏");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int result_code, Throwable t) {
						LogUtil.d(TAG, "收藏失败，网络错误");

					}
				});
	}

	/**
	 * 
	 * 功能描述:设置当前用户对主题的点赞信息
	 * 
	 * @param topicid
	 */
	private void setVotedSuccessAndNotif(String topicid) {

		// An empty id skips both the search and the refresh.
		if (!TextUtils.isEmpty(topicid)) {
			// Only the first entry with a matching id is changed; every entry must have a non-null
			// topicId, because equals is called on it. The list is redrawn even when no entry
			// matches.
			for (ITopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.voted = true;
					topic.voteCount++;
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 功能描述: 收藏主题信息
	 * 
	 * @param topicid
	 */
	private void setCollectSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			// Same search as the vote update, but it sets collected and raises the collect count.
			for (ICicleTopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.collected = true;
					topic.collectCount++;
					break;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * 功能描述:取消主题收藏
	 * 
	 * @param topicid
	 */
	private void setCollectcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ICicleTopicEntity topic : items) {
				if (!topic.topicId.equals(topicid)) {
					continue;
				}
				topic.collected = false;
				// The count never drops below zero; for example, 0 stays 0 and 3 becomes 2.
				if (topic.collectCount <= 0) {
					topic.collectCount = 0;
				} else {
					topic.collectCount--;
				}
				break;
			}
			this.notifyDataSetChanged();
		}

	}

	 //取消赞信息
	private void setVotedcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity topic : items) {
				if (!topic.topicId.equals(topicid)) {
					continue;
				}
				topic.voted = false;
				// Same zero floor as for collects: a vote count of 1 becomes 0, and 0 stays 0.
				if (topic.voteCount <= 0) {
					topic.voteCount = 0;
				} else {
					topic.voteCount--;
				}
				break;
			}
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Holds the row views looked up once when the row is inflated, so rebinding works through
	 * these fields instead of searching the view tree.
	 */
	class CommentViewHolder {
		public View holderLine;
		public CicleAngleImageView img_head;
		public ImageView img_good, img_collect;
		public TextView txt_name, txt_depart, txt_forumName, txt_clickCount,
				txt_time, txt_title, txt_content, txt_comment, txt_good,
				txt_collect;

		public AttachmentViewImage avi_image;
		public AttachmentViewVoice cvp_voice;
		public LinearLayout lly_data_area;

	}

}
