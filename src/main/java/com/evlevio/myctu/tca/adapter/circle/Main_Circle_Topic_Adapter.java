/*
 * Renders each circle topic as a card in a list and turns the card's buttons into network requests
 * through CircleApi. The topic list is shared state. It is set at construction, read by getView
 * through handleView by position, and changed by the success callbacks for like, collect and
 * delete. Each of those callbacks then calls notifyDataSetChanged so the cards rebind from the
 * changed entities. Attachments are sorted by type: audio with a voice duration goes to the voice
 * panel, images are gathered into one image view, and every other attachment becomes its own
 * AttachmentView row in the data area.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Main_Circle_Topic_Adapter extends BaseAdapter {

	/**
	 * Holds the hosting activity, or the fragment's activity in the Fragment constructors; it is
	 * used for inflating, API calls, dialogs and navigation.
	 */
	Activity mContext;

	LayoutInflater mInflater;

	/**
	 * Stays null when the response passed in is null, and getCount then reports zero rows.
	 */
	List<ICicleTopicEntity> items;

	AsyncImageLoaderManager mLoaderManager;

	CircleApi mCirCleApi;

	/**
	 * Read once at construction; it is sent with every like and collect request and handed to the
	 * image attachment view.
	 */
	String userid;

	String circleId;

	private static final String TAG = "Main_Circle_Topic_Adapter";

	View parentView;

	/**
	 * Null when built from an Activity; the comments button uses it to choose which detail-screen
	 * overload to call.
	 */
	Fragment fragment;

	/**
	 * Placeholder value; every constructor replaces it through computeWidthHeight.
	 */
	public int width = 400;// 图片宽

	public int height = 300;// 图片高
	
	public Main_Circle_Topic_Adapter(Activity context, MJCircleTopicResponse list,String circle, View parentView) {
		this.circleId = circle;
		mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			// The adapter keeps the response's own list, so deleting a topic here also removes it
			// from the response object.
			items = list.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		// Replaces the default width, height and params with values sized from the screen width.
		computeWidthHeight(context);
		mCirCleApi = new CircleApi(context);
	}

	/**
	 * This constructor does not set circleId, so it stays null. Vote, collect and
	 * delete requests need mCirCleApi, which is created here as well.
	 */
	public Main_Circle_Topic_Adapter(Activity context,
			List<ICicleTopicEntity> list, View parentView) {
		mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(context).getAccountId();
		mInflater = LayoutInflater.from(context);
		items = list;
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(context);
		mCirCleApi = new CircleApi(context);
	}

	/**
	 * getActivity() must be non-null here, so the fragment has to be attached when the adapter is
	 * built, because the account lookup, the inflater and CircleApi all use it.
	 */
	public Main_Circle_Topic_Adapter(Fragment context,
			MJCircleTopicResponse topicList,String circle, View parentView) {
		this.circleId = circle;
		fragment = context;
		mContext = context.getActivity();
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(mContext);
		if (topicList != null) {
			items = topicList.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		mCirCleApi = new CircleApi(context.getActivity());
	}

	public Main_Circle_Topic_Adapter(Fragment context,
			List<ICicleTopicEntity> topicList,String circle, View parentView) {
		this.circleId = circle;
		fragment = context;
		mContext = context.getActivity();
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(mContext);
		items = topicList;
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		mCirCleApi = new CircleApi(context.getActivity());
	}

	/**
	 * Subtracts both paddings from each side of the screen width and truncates the result to int.
	 * For example, a 1080 screen with paddings of 16 and 24 gives 1080 - 2 * 40 = 1000.
	 */
	private void computeWidthHeight(Context context) {
		float itemPadding = context.getResources().getDimension(
				R.dimen.item_padding);
		float mainPadding = context.getResources().getDimension(
				R.dimen.train_main_padding);
		// 两侧各减去两层内边距
		width = (int) (PreferenceHelper.getScreenWidth(context)
				- 2.0F * (itemPadding + mainPadding));
		height = CommonMethod.getImageHeightBy(width);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				height);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so topics can be reached by position only through items inside this
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches one card's child views so a recycled row skips findViewById; it is stored as the
	 * row's tag.
	 */
	class ViewHolder {
		TextView deletetext;//删除
		CicleAngleImageView img_head;

		ImageView img_good;
		ImageView img_collect;

		TextView txt_name;

		TextView txt_content;

		TextView txt_depart;
		
		TextView txt_subjectcategory;  //话题分类

		TextView txt_time;

		TextView txt_comment;

		TextView txt_good;

		TextView txt_collect;

		// 附件区域
		LinearLayout lly_data_area;

		TextView txt_download;

		AttachmentViewImage avi_image;

		AttachmentViewVoice cvp_voice;

		View view_good;

		View view_comments;

		View view_collect;
		
		TextView visitsnumber; //浏览次数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circle_item_topic_card,
					null);
			holder.img_head = (CicleAngleImageView) convertView
					.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_depart = (TextView) convertView
					.findViewById(R.id.txt_depart);
			holder.txt_subjectcategory = (TextView) convertView.findViewById(R.id.txt_subjectcategory);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.avi_image = (AttachmentViewImage) convertView
					.findViewById(R.id.layout_images_area);
			holder.cvp_voice = (AttachmentViewVoice) convertView
					.findViewById(R.id.voice_panel);
			holder.txt_comment = (TextView) convertView
					.findViewById(R.id.txt_comment);
			holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
			holder.txt_collect = (TextView) convertView
					.findViewById(R.id.txt_collect);
			holder.img_good = (ImageView) convertView
					.findViewById(R.id.img_good);
			holder.img_collect = (ImageView) convertView
					.findViewById(R.id.img_collect);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.lly_data_area = (LinearLayout) convertView
					.findViewById(R.id.layout_data_area);
			holder.txt_download = (TextView) convertView
					.findViewById(R.id.txt_download);
			holder.view_good = convertView.findViewById(R.id.view_good);
			holder.view_comments = convertView.findViewById(R.id.view_comments);
			holder.view_collect = convertView.findViewById(R.id.view_collect);
			holder.deletetext = (TextView) convertView.findViewById(R.id.deletetext);
			
			holder.visitsnumber = (TextView) convertView.findViewById(R.id.lookcount_text);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old state, which is why handleView sets both branches of
			// every visibility and image.
			holder = (ViewHolder) convertView.getTag();
		}
		handleView(position, holder);
		// Runs after handleView has set the content text, so the link handling sees this topic's
		// text.
		TextViewSpanUtils.openLinksInApp(holder.txt_content);
		return convertView;
	}

	/**
	 * Field initializers run before the constructor body, so this 300-pixel default is replaced by
	 * computeWidthHeight.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 300);

	private void handleView(int position, ViewHolder holder) {
		// Position ranges over getCount. A null entry skips binding, so the row keeps whatever a
		// recycled view last showed.
		ICicleTopicEntity topic = items.get(position);
		if (topic != null) {
			
			if(topic.canDelete){//判断是否拥有删除话题的权限
				holder.deletetext.setVisibility(View.VISIBLE);
			}else{
				holder.deletetext.setVisibility(View.GONE);
			}
			// A null view count hides the label; otherwise it shows the count in parentheses.
			if(topic.clickCount!=null){//判断浏览次数
				holder.visitsnumber.setVisibility(View.VISIBLE);
				holder.visitsnumber.setText("·浏览次数("+topic.clickCount+")");
			}else{
				holder.visitsnumber.setVisibility(View.GONE);
			}
			holder.txt_content.setText(SmileHelper.getInstance(mContext).convertSmileToSpans(topic.content));
			if (TextUtils.isEmpty(topic.content)) {
				holder.txt_content.setVisibility(View.GONE);
			} else {
				holder.txt_content.setVisibility(View.VISIBLE);
			}
			// Without a creator the card shows "---", an empty role and the default avatar.
			if (topic.creator != null) {
				holder.txt_name.setText(topic.creator.name);
				holder.txt_depart.setText(topic.creator.getCircleUserShowRoleName());
				setHeadView(topic.creator.getTcaHeadImage(), holder.img_head);
			} else {
				holder.txt_name.setText("---");
				holder.txt_depart.setText("");
				holder.img_head.setImageResource(R.drawable.icon_user_default_head);
			}
			holder.txt_time
					.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));
			holder.txt_comment.setText("评论(" + topic.reviewCount + ")");
			holder.txt_good.setText("赞(" + topic.voteCount + ")");
			holder.txt_collect.setText("收藏(" + topic.collectCount + ")");
			// Overwrites the label set just above. With voteCount 5 and voted true, it reads
			// "已赞(5)" with the pressed icon.
			if (topic.voted) {
				holder.img_good.setImageResource(R.drawable.card_praise_press);
				holder.txt_good.setText("已赞(" + topic.voteCount + ")");
			} else {
				holder.img_good.setImageResource(R.drawable.card_praise_normal);
			}
			if (topic.collected) {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_press);
				holder.txt_collect.setText("已收藏(" + topic.collectCount + ")");
			} else {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_normal);
			}
			//话题分类
			holder.txt_subjectcategory.setText(topic.topicCategory+"");
			// Listeners are rebound on every bind so that they capture this row's topic and not
			// the topic a recycled row showed before.
			handleViewSetClick(topic, holder);
			// With no attachment all three areas are hidden here; otherwise attachmentkinds hides
			// them and shows only what the list needs.
			if (!topic.hasAttachment) {
				holder.cvp_voice.setVisibility(View.GONE);
				holder.avi_image.setVisibility(View.GONE);
				holder.lly_data_area.setVisibility(View.GONE);
			} else {
				List<IAttachmentEntity> attachments = topic.getAttachments();
				attachmentkinds(attachments, holder, position);
			}
		}
	}

	/**
	 * 处理按钮触发事件
	 * 
	 * @param topic
	 * @param holder
	 */
	private void handleViewSetClick(final ICicleTopicEntity topic,
			ViewHolder holder) {
		// The like button's action is fixed by voted at bind time. A successful request flips
		// voted and rebinds, so the next click sends the opposite request. The topic id rides on
		// the view tag, and an empty id sends nothing.
		if (!topic.voted) {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						voted(topicid, circleId, topic.createdTime);
					}
				}
			});
		} else {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						votedcancle(topicid, topic.createdTime);
					}
				}
			});
		}
		holder.view_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "handleViewSetClick:comments");
				// 998 is the request code passed to the detail screen for both the fragment and
				// the activity path.
				if (fragment != null)
					ScreenManager.getInstance().toCircleTopicDetail(fragment,
							topic, circleId, false, 998);
				else
					ScreenManager.getInstance().toCircleTopicDetail(mContext,
							topic, circleId, false, 998);
			}
		});
		holder.view_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects only when the topic is uncollected and has an id; every other case,
				// including an uncollected topic with an empty id, sends a cancel.
				if (!topic.collected && !TextUtils.isEmpty(topic.topicId)) {
					collect(topic.topicId, circleId, topic.createdTime);
				} else {
					collectcancle(topic.topicId, topic.createdTime);
				}
			}
		});
		holder.deletetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The topic is deleted only after the positive button; the negative button has no
				// listener and just closes the dialog.
				TcaAlert.showAlert(mContext, "提示", "是否删除该话题", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteTopic(topic);
							}
						}, null);
			}
		});
		holder.img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SMCircle.toPersonInfo(mContext, topic.creator, circleId);
			}
		});
	}

	/**
	 * 显示音频附件，无语音时长时按其它格式显示
	 * 
	 * @param holder
	 * @param position
	 * @param attachment
	 */
	private void showAudioAttachment(ViewHolder holder, int position,
			IAttachmentEntity attachment) {
		// An audio attachment whose voice duration is 0 is shown as a plain file row instead of in
		// the voice panel.
		if (attachment.getVoiceTimeByDesc() == 0) {
			showOtherAttachments(holder, position, attachment);
		} else {
			// The row position is stored as the panel's tag alongside the attachment.
			holder.cvp_voice.setTag(position);
			holder.cvp_voice.setAttachment(attachment, true);
			holder.cvp_voice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示其它格式附件
	 * 
	 * @param holder
	 * @param position
	 * @param attachment
	 */
	private void showOtherAttachments(ViewHolder holder, int position,
			IAttachmentEntity attachment) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		setAttachment(holder, attachment);
	}

	/**
	 * 设置 其它格式
	 * 
	 * @param holder
	 * @param attachment
	 */
	private void setAttachment(ViewHolder holder, IAttachmentEntity attachment) {
		// Picks a drawable by type: "video" and "audio" get their own icons, and any other type
		// gets the text icon.
		holder.lly_data_area.setVisibility(View.VISIBLE);
		int resourid;
		if (attachment.getAttachmentType().equals("video")) {
			resourid = R.drawable.attchment_video;
		} else if (attachment.getAttachmentType().equals("audio")) {
			resourid = R.drawable.attchment_audio;
		} else {
			resourid = R.drawable.attchment_text;
		}
		addview(attachment, resourid, holder);
	}

	private void setHeadView(ITcaHeadImage image, ImageView imageview) {
		// Resets to the default avatar first so a recycled row never shows the previous user's
		// picture while the new one loads or when the URL is empty.
		imageview.setImageResource(R.drawable.icon_user_default_head);
		if (!image.isEmptyUrl()) {
			mLoaderManager.loadImageWithFile(image, imageview, parentView);
		}
	}

	/**
	 * 点赞
	 * 
	 * @param topicid
	 */
	private void voted(final String topicid, String circleid, long createTime) {
		// On success the local entity is updated and the list rebinds. On failure it only logs, so
		// the card keeps its old state. Exceptions from the update are caught and printed.
		mCirCleApi.votePost(mContext, userid, topicid, createTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setVotedSuccessAndNotif(topicid);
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
     * 取消点赞
     */
	private void votedcancle(final String topicid, long createdTime) {
		// Mirrors voted; the failure path logs the same message as a failed like.
		mCirCleApi.cancelVotePost(mContext, userid, topicid, createdTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setVotedcancelAndNotif(topicid);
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
     * 收藏
     *  @param topicid
     *  @param circleid
     */
	private void collect(final String topicid, String circleid, long createTime) {
		// On success marks the topic collected and bumps its count; a network failure is only
		// logged.
		mCirCleApi.collectionPost(mContext, userid, topicid, createTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setCollectSuccessAndNotif(topicid);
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
     * 取消收藏
     * 
     */
	private void collectcancle(final String topicid, long createdTime) {
		mCirCleApi.cancelCollectionPost(mContext, userid, topicid, createdTime,
				new MBMessageReply.MessageCallback() {
					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setCollectcancelAndNotif(topicid);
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
	 * @param topic
	 */
	public void deleteTopic(final ICicleTopicEntity topic){
		// On success removes the topic by equality from items and rebinds; a failure leaves the
		// list as it is.
		mCirCleApi.deleteTopicbyTopicId(topic.topicId, new MBMessageReply.MessageCallback() {
			
			@Override
			public void onMessage(MBMessageReply message) {
				try {
					if (MBMessageReply.isSuccess(message)) {
						items.remove(topic);
						notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int result_code, Throwable t) {
				
			}
		});
	}

	/**
	 * 设置点赞成功后并刷新等
	 */
	private void setVotedSuccessAndNotif(String topicid) {
		// Linear search for the first topic with this id; the list is refreshed even when no topic
		// matches. For example, voteCount 3 becomes 4 and voted becomes true.
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.voted = true;
					topic.voteCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	private void setCollectSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ICicleTopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.collected = true;
					topic.collectCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	
	private void setCollectcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ICicleTopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.collected = false;
					// Never goes below zero: a count of 2 becomes 1, and 0 or -1 becomes 0.
					if(topic.collectCount == 0 || topic.collectCount <0){
						topic.collectCount = 0;
					}else{
						topic.collectCount--;
					}
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	private void setVotedcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.voted = false;
					// Same clamp as for collections: a count of 1 becomes 0, and any negative
					// count is reset to 0.
					if(topic.voteCount == 0 || topic.voteCount < 0){
						topic.voteCount = 0;
					}else{
						topic.voteCount--;
					}
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * 附件格式处理
	 * 
	 * @param attachments
	 * @param holder
	 * @param position
	 */
	private void attachmentkinds(List<IAttachmentEntity> attachments,
			ViewHolder holder, int position) {
		// Clearing first is required because addview appends rows and the row may be recycled;
		// without it, old attachment rows would pile up.
		holder.lly_data_area.removeAllViews();
		holder.cvp_voice.setVisibility(View.GONE);
		holder.avi_image.setVisibility(View.GONE);
		holder.lly_data_area.setVisibility(View.GONE);
		if (attachments != null) {
			List<IAttachmentEntity> imageAttach = new ArrayList<IAttachmentEntity>();
			// Example: for [image, audio with 12 s, doc, image], the panel shows the audio, one
			// file row is added for the doc, and both images go to the image view after the loop.
			for (IAttachmentEntity attachment : attachments) {
				if (attachment.getAttachmentType().equals("audio")) {
					showAudioAttachment(holder, position, attachment);
				} else if (attachment.getAttachmentType().equals("image")) {
					imageAttach.add(attachment);
				} else {
					showOtherAttachments(holder, position, attachment);
				}
			}
			// Images are handed over once as a group, so the image view gets all of them together
			// instead of one at a time.
			if (imageAttach.size() > 0) {
				holder.avi_image.setVisibility(View.VISIBLE);
				holder.avi_image.setUserId(userid);
				holder.avi_image.setAttachments(imageAttach);
			}
		}
	}

	private void addview(IAttachmentEntity attachment, int resourid,
			ViewHolder holder) {
		// A new AttachmentView is created on every bind; attachmentkinds removes the previous ones
		// before this runs.
		AttachmentView attachView = new AttachmentView(mContext);
		attachView.setAttachment(attachment, true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 5 is a raw pixel top margin that separates stacked file rows.
		lp.setMargins(0, 5, 0, 0);
		attachView.setOnCompleteListener(new MDLOnDownloadCompleteListener() {
			@Override
			public void onComplete(String filepath) {
				// When a download finishes the whole list rebinds so the row can reflect the
				// downloaded file.
				notifyDataSetChanged();
			}
		});
		holder.lly_data_area.addView(attachView, lp);
	}
}
