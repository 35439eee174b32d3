/*
 * Shows training topic cards in reverse order of the backing list, each with its creator, content
 * with smileys turned into spans, time, comment and like counts, and attachments. The constructors
 * accept an Activity or a Fragment; a fragment makes the comment tap open the topic detail through
 * the fragment. The field count caches the list size, and getItem and getView both map position to
 * count - position - 1, so count must be refreshed through notifyDataSetChanged whenever the list
 * changes. A like tap calls TopicApi to vote or cancel the vote. On success the matching topic is
 * updated in place and the list is redrawn. Attachments are split into a voice panel, one image
 * grid and one row per other file.
 */
package com.evlevio.myctu.tca.adapter.message;

import android.app.Activity;
import android.content.Context;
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
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.TopicApi;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区页面
 * 
 */
public class Message_Train_DESC_Adapter extends BaseAdapter {

	private static final String TAG = "Main_Train_LST_Adapter";
	Activity mContext;
	LayoutInflater mInflater;
	List<ITopicEntity> items;
	AsyncImageLoaderManager loader;
	/**
	 * Starting values only; each constructor replaces width, height and params through
	 * computeWidthHeight.
	 */
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, 300);
	/**
	 * The cached item count behind the reversed position mapping; if the list changes without
	 * notifyDataSetChanged, positions map to the wrong or a missing index.
	 */
	int count;
	String trainid;
	String userid;
	View parentView;
	Fragment fragment;

	public Message_Train_DESC_Adapter(Activity context,
			MJTopicListEntity list, String trainid, View parentView) {

		this.trainid = trainid;
		mContext = context;
		this.parentView = parentView;
		// Read once at construction and used for the vote calls and the image attachment view.
		userid=MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(mContext);
		// A null list leaves items null, so getCount reports 0 and no row is bound.
		if (list != null) {
			items = list.items;
		}

		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(mContext);
		count = getCount();
	}

	public Message_Train_DESC_Adapter(Activity context,
			List<ITopicEntity> list, View parentView) {

		mContext = context;
		this.parentView = parentView;
		userid=MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(context);
		this.items = list;
		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(context);
		count = getCount();
	}
	
	public Message_Train_DESC_Adapter(Fragment context,
			MJTopicListEntity list, String trainid, View parentView) {

		this.trainid = trainid;
		fragment=context;
		mContext = context.getActivity();
		this.parentView = parentView;
		userid=MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(mContext);
		if (list != null) {
			items = list.items;
		}

		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(mContext);
		count = getCount();
	}

	private void computeWidthHeight(Context context) {
		float padding = context.getResources().getDimension(R.dimen.item_padding)
				+ context.getResources().getDimension(
						R.dimen.train_main_padding);
		// Padding is subtracted on both sides, e.g. a 1080-pixel screen with paddings of 20 and 16
		// gives 1080 - 36 * 2 = 1008; the height is then derived from that width.
		width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
		height = CommonMethod.getImageHeightBy(width);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);
		count = getCount();
	}

	@Override
	public void notifyDataSetChanged() {

		// count is refreshed after every data change so the reversed mapping follows the new size.
		super.notifyDataSetChanged();
		count = getCount();
	}

	@Override
	public int getCount() {

		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// items are shown in reverse order
		int curPosition = count - position - 1;
		return items.get(curPosition);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same reversal as getItem; the reversed index is what handleView and the voice panel
		// tag receive.
		int prePosition = count - position - 1;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_train_main_card,
					null);
			holder.img_head = (CicleAngleImageView) convertView
					.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_depart = (TextView) convertView
					.findViewById(R.id.txt_depart);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.avi_image = (AttachmentViewImage) convertView
					.findViewById(R.id.layout_images_area);
			holder.cvp_voice = (AttachmentViewVoice) convertView
					.findViewById(R.id.voice_panel);
			holder.txt_comment = (TextView) convertView
					.findViewById(R.id.txt_comment);
			holder.txt_good = (TextView) convertView
					.findViewById(R.id.txt_good);
			holder.img_good = (ImageView) convertView
					.findViewById(R.id.img_good);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.lly_data_area = (LinearLayout) convertView
					.findViewById(R.id.layout_data_area);
			holder.txt_download = (TextView) convertView
					.findViewById(R.id.txt_download);
			holder.view_good = convertView
					.findViewById(R.id.view_good);
			holder.view_comments = convertView
					.findViewById(R.id.view_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		handleView(prePosition, holder);
		return convertView;
	}

	private void handleView(int position, ViewHolder holder) {

		final ITopicEntity topic = items.get(position);
		if (topic != null) {
			// Content is always converted, and an empty string then hides the text view instead of
			// leaving a blank gap.
			holder.txt_content.setText(SmileHelper.getInstance(mContext.getApplicationContext()).convertSmileToSpans(
					topic.content));
			if (TextUtils.isEmpty(topic.content)) {
				holder.txt_content.setVisibility(View.GONE);
			} else {
				holder.txt_content.setVisibility(View.VISIBLE);
			}
			// Without a creator the card shows "---", an empty role and the default head, so no
			// earlier row's data stays visible.
			if (topic.creator != null) {
				holder.txt_name.setText(topic.creator.name);
				holder.txt_depart.setText(topic.creator
						.getTrainUserShowRoleName());
				setHeadView(topic.creator.getTcaHeadImage(), holder.img_head);
			}else{
				holder.txt_name.setText("---");
				holder.txt_depart.setText("");
				holder.img_head.setImageResource(R.drawable.icon_user_default_head);
			}
			holder.txt_time.setText(DateHelper
					.getPublicTimeWithMDHm(topic.createdTime));
			holder.txt_comment.setText("评论(" + topic.reviewCount + ")");
			holder.txt_good.setText("赞(" + topic.voteCount + ")");
			if (topic.voted) {
				holder.img_good.setImageResource(R.drawable.card_praise_press);
			} else {
				holder.img_good.setImageResource(R.drawable.card_praise_normal);
			}
			// Listeners are set on every bind because rows are recycled and must act on the topic
			// now shown.
			handleViewSetClick(topic, holder);
			// Topics without attachments hide all three attachment areas; otherwise
			// attachmentkinds resets and fills them.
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


	private void handleViewSetClick(final ITopicEntity topic, ViewHolder holder) {
		// The topic id travels in the like view's tag and is read back on click, and an empty id
		// does nothing. Topics not yet liked get a vote listener, liked ones get a cancel
		// listener.
		if (!topic.voted) {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						voted(topicid);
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
						votedcancle(topicid);
					}
				}
			});
			
		}

		// The detail screen is opened through the fragment when the adapter was built with one,
		// otherwise through the activity, both with true and the code 998.
		holder.view_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MBLogUtil.d(TAG, "handleViewSetClick:comments");
				 if(fragment!=null){
					 ScreenManager.toTrainTopicDetail(fragment, topic, true,
							 998);
				 }else{
					 ScreenManager.toTrainTopicDetail(mContext, topic, true,
							 998);
				 }
			}
		});
		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void showAudioAttachment(ViewHolder holder, int position,
			final IAttachmentEntity attachment) {
		// An audio attachment with no voice length is shown as a plain file row instead of in the
		// voice panel.
		if (attachment.getVoiceTimeByDesc() == 0) {
			showOtherAttachments(holder, position, attachment);
		} else {
			// The panel is tagged with the list index, not the reversed screen position.
			holder.cvp_voice.setTag(position);
			holder.cvp_voice.setAttachment(attachment, false);
			holder.cvp_voice.setVisibility(View.VISIBLE);
		}
	}

	private void showOtherAttachments(ViewHolder holder, int position,
			final IAttachmentEntity attachment) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		setAttachment(holder, attachment);
	}
	private void setAttachment(ViewHolder holder, final IAttachmentEntity attachment) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		int resourid;
		// Chooses the file icon by type: video and audio get their own icons, and any other type
		// gets the text icon. Audio only reaches this method when its voice length is zero.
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
		imageview.setImageResource(R.drawable.icon_user_default_head);
		// image must be non-null; the default head stays in place when it has no address.
		if (!image.isEmptyUrl()) {
			loader.loadImageWithFile(image, imageview, parentView);
		}
	}
	private void voted(final String topicid) {
		// Only a successful reply changes local state. Failures are just logged, and errors while
		// updating the list are caught and printed so the callback does not throw.
		new TopicApi().votePost(mContext, userid, topicid,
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
						MyLogUtil.d(TAG, "赞失败，网络错误");
					}
				});
	}
	
	private void votedcancle(final String topicid) {
		new TopicApi().cancelVotePost(mContext, userid, topicid,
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
						MyLogUtil.d(TAG, "赞失败，网络错误");
					}
				});
	}

	private void setVotedSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (final ITopicEntity topic : items) {
				// Only the first topic with this id is changed; topicId must be non-null for every
				// item. The redraw then shows the pressed icon and swaps the tap to cancel.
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
			for (final ITopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.voted = true;
					topic.voteCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	private void setVotedcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (final ITopicEntity topic : items) {
				if (!topic.topicId.equals(topicid)) {
					continue;
				} 
					topic.voted = false;
					// The count never goes below zero: 0 stays 0, a negative value becomes 0, and
					// 4 becomes 3.
					if (topic.voteCount == 0
							|| topic.voteCount < 0) {
						topic.voteCount = 0;
					} else {
						topic.voteCount--;
					}
					break; 
			}
			notifyDataSetChanged();
		}

	}

	/** 根据不同的附件类型来选择不同的显示方式 */
	private void attachmentkinds(List<IAttachmentEntity> attachments,
			ViewHolder holder, int position) {
		// A recycled row may still hold another topic's file rows and visible panels, so
		// everything is cleared and hidden before the new attachments are placed.
		holder.lly_data_area.removeAllViews();
		holder.cvp_voice.setVisibility(View.GONE);
		holder.avi_image.setVisibility(View.GONE);
		holder.lly_data_area.setVisibility(View.GONE);
		final List<IAttachmentEntity> imageAttach = new ArrayList<IAttachmentEntity>();
		// Audio and other files are shown as they are met, each file adding a row in list order.
		// Images are collected and handed over together once the loop ends.
		for (final IAttachmentEntity attachment : attachments) {
			if (attachment.getAttachmentType().equals("audio")) {
				showAudioAttachment(holder, position, attachment);
			} else if (attachment.getAttachmentType().equals("image")) {
				imageAttach.add(attachment);
			} else {
				showOtherAttachments(holder, position, attachment);
			}
		}
		if (imageAttach.size() > 0) {
			holder.avi_image.setVisibility(View.VISIBLE);
			// The user id is set before the attachments are handed over.
			holder.avi_image.setUserId(userid);
			holder.avi_image.setAttachments(imageAttach);
		}
	}

	private void addview(final IAttachmentEntity attachment, int resourid,
			ViewHolder holder) {
		AttachmentView attachView = new AttachmentView(mContext);
		attachView.setAttachment(attachment, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so each file row sits 5 pixels below the previous one.
		lp.setMargins(0, 5, 0, 0);
		// When a file finishes downloading the whole list is redrawn so the card reflects the new
		// state.
		attachView.setOnCompleteListener(new MDLOnDownloadCompleteListener() {

			@Override
			public void onComplete(String filepath) {
				notifyDataSetChanged();
			}
		});
		holder.lly_data_area.addView(attachView, lp);
	}

	class ViewHolder {
		CicleAngleImageView img_head;
		TextView txt_depart;
		TextView txt_name;
		TextView txt_content;
		TextView txt_time;
		LinearLayout lly_data_area;
		AttachmentViewImage avi_image;
		AttachmentViewVoice cvp_voice;
		TextView txt_download;

		TextView txt_comment;
		TextView txt_good;
		ImageView img_good;
		View view_good;
		View view_comments;
	}
}
