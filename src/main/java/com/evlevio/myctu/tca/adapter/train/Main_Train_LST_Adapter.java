/*
 * ListView adapter that renders topic cards with author, time, comment and like counts, text and
 * attachments. getView inflates or reuses a card and hands it to handleView, which fills it and
 * calls handleViewSetClick to wire the like and comment taps. A like or unlike tap calls TopicApi;
 * on success the matching entity in items is changed in place and notifyDataSetChanged rebinds the
 * list, which also swaps the tap listener. Attachments are split by type: audio goes to the voice
 * panel, images are gathered into one image area, and any other type becomes a row in
 * lly_data_area.
 */
package com.evlevio.myctu.tca.adapter.train;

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
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Main_Train_LST_Adapter extends BaseAdapter {

	private static final String TAG = "Main_Train_LST_Adapter";
	Activity mContext;

	LayoutInflater mInflater;

	/**
	 * Defaults only; computeWidthHeight replaces width, height and params once a constructor has a
	 * context.
	 */
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 300);

	/**
	 * Backing list shared with the vote callbacks, which edit its entities in place; null gives an
	 * empty adapter.
	 */
	List<ITopicEntity> items;
	AsyncImageLoaderManager loader;
	String userid;
	/**
	 * Passed to the image loader with each head-image request.
	 */
	View parentView;
	String trainid;// 这一个参数暂时没有用到 以后需要用到的时候 再处理

	/**
	 * Set only by the Fragment constructor; when set, the comment tap navigates through the
	 * fragment instead of the activity.
	 */
	Fragment fragment;

	/**
	 * A null list leaves items null, so getCount returns 0.
	 */
	public Main_Train_LST_Adapter(Activity context, MJTopicListEntity list, String trainid, String userid, View view) {
		this.trainid = trainid;
		mContext = context;

		parentView = view;
		this.userid = userid;
		mInflater = LayoutInflater.from(mContext);
		if (list != null)
			items = list.items;
		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(mContext);
	}

	/**
	 * The list is stored as given, so vote changes are made to the caller's own entity objects.
	 */
	public Main_Train_LST_Adapter(Activity context, List<ITopicEntity> list, String userid, View view) {
		mContext = context;

		parentView = view;
		this.userid = userid;
		mInflater = LayoutInflater.from(context);
		items = list;
		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(context);
	}

	/**
	 * If the fragment is not attached, getActivity() is null and the constructor stops early;
	 * items stays null, so getCount is 0 and getView is never asked for a row.
	 */
	public Main_Train_LST_Adapter(Fragment context, MJTopicListEntity list, String trainid, String userid, View view) {
		this.trainid = trainid;
		fragment = context;
		mContext = context.getActivity();
		if (null == mContext)
			return;
		parentView = view;
		this.userid = userid;
		mInflater = LayoutInflater.from(mContext);
		if (list != null)
			items = list.items;
		loader = new AsyncImageLoaderManager(mContext);
		computeWidthHeight(mContext);
	}

	/**
	 * Width is the screen width minus both paddings on each side, e.g. 1080 px with paddings of 12
	 * and 20 gives 1080 - 2 * 32 = 1016; height is derived from that width by CommonMethod.
	 */
	private void computeWidthHeight(Context context) {
		float pd = context.getResources().getDimension(R.dimen.item_padding)
				+ context.getResources().getDimension(R.dimen.train_main_padding);
		width = (int) (PreferenceHelper.getScreenWidth(context) - 2 * pd);
		height = CommonMethod.getImageHeightBy(width);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not check items for null.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent. The holder is stored in the view's tag so later calls
			// skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_train_main_card, null);
			holder.img_head = (CicleAngleImageView) convertView.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.avi_image = (AttachmentViewImage) convertView.findViewById(R.id.layout_images_area);
			holder.cvp_voice = (AttachmentViewVoice) convertView.findViewById(R.id.voice_panel);
			holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
			holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
			holder.img_good = (ImageView) convertView.findViewById(R.id.img_good);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.lly_data_area = (LinearLayout) convertView.findViewById(R.id.layout_data_area);
			holder.txt_download = (TextView) convertView.findViewById(R.id.txt_download);
			holder.view_good = convertView.findViewById(R.id.view_good);
			holder.view_comments = convertView.findViewById(R.id.view_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		handleView(position, holder);

		// Runs on every bind, for new and reused cards alike.
		TextViewSpanUtils.openLinksInApp(holder.txt_content);
		return convertView;
	}

	private void handleView(final int position, ViewHolder holder) {
		final ITopicEntity topic = items.get(position);
		// A null entry skips all binding, so the card keeps whatever it showed before.
		if (null != topic) {
			holder.txt_content.setText(SmileHelper.getInstance(mContext.getApplicationContext()).convertSmileToSpans(
					topic.content));
			
			if(TextUtils.isEmpty(topic.content)){
				holder.txt_content.setVisibility(View.GONE);
			}else{
				holder.txt_content.setVisibility(View.VISIBLE);
			}
			
			
			// set user info
			if (null != topic.creator) {
				holder.txt_name.setText(topic.creator.name);
				holder.txt_depart.setText(topic.creator.getTrainUserShowRoleName());

				setImageView(topic.creator.getIconUrl(), holder.img_head);

			} else {
				holder.txt_name.setText("---");
				holder.txt_depart.setText("");
				setImageView(null, holder.img_head);
			}

			// set time
			holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));

			// set review count
			holder.txt_comment.setText("评论(" + topic.reviewCount + ")");

			// set vote count
			holder.txt_good.setText("赞(" + topic.voteCount + ")");
			if (topic.voted) {
				holder.img_good.setImageResource(R.drawable.card_praise_press);
			} else {
				holder.img_good.setImageResource(R.drawable.card_praise_normal);
			}
			// Listeners are set on every bind because reused cards still carry the previous
			// topic's listeners and tags.
			handleViewSetClick(topic, holder);

			// Without attachments all three attachment areas are hidden. Old rows in lly_data_area
			// are only cleared by attachmentkinds.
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
		// 赞
		if (!topic.voted) {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid))
						voted(topicid);
				}
			});
		} else {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid))
						votedcancle(topicid);
				}
			});
		}
		// 评论
		holder.view_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MBLogUtil.d(TAG, "handleViewSetClick:comments");
				if (null != fragment)
					ScreenManager.toTrainTopicDetail(fragment, topic, true, 998);
				else
					ScreenManager.toTrainTopicDetail(mContext, topic, true, 998);
			}
		});
		holder.img_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private void showAudioAttachment(final ViewHolder holder, final int position, final IAttachmentEntity attachment) {
		// A voice duration of 0 read from the description means the audio is listed as a plain
		// attachment row instead of using the voice panel.
		if (attachment.getVoiceTimeByDesc() == 0) {
			// 没有语音时长时按普通附件显示
			showOtherAttachments(holder, position, attachment);
			return;
		}
		// 显示语音而不是附件
		holder.cvp_voice.setTag(position);
		// Each audio that has a duration replaces the panel's attachment, so with several such
		// audios the last one is shown.
		holder.cvp_voice.setAttachment(attachment, false);
		holder.cvp_voice.setVisibility(View.VISIBLE);
	}

	private void showOtherAttachments(ViewHolder holder, int position, final IAttachmentEntity attachment) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		setAttachment(holder, attachment);
	}

	private void setAttachment(ViewHolder holder, final IAttachmentEntity attachment) {
		//不管原先有无设置，先打开
		holder.lly_data_area.setVisibility(View.VISIBLE);
		int resourid;
		// Picks the row icon from the type string: "video" and "audio" have their own icons, and
		// every other type gets the text icon. Audio reaches this point only through the
		// zero-duration fallback.
		if (attachment.getAttachmentType().equals("video")){
			resourid = R.drawable.attchment_video;
		}else if (attachment.getAttachmentType().equals("audio")){
			resourid = R.drawable.attchment_audio;
		}else{
			resourid = R.drawable.attchment_text;
		}
		addview(attachment, resourid, holder);
	}

	private void setImageView(String iconUrl, ImageView img_head) {
		// The default head is set first so that a reused card does not show the previous user
		// while the new image loads. A null or empty URL keeps the default.
		img_head.setImageResource(R.drawable.icon_user_default_head);

		if (!TextUtils.isEmpty(iconUrl)) {
			loader.loadImageWithFile(new ITcaHeadImage(iconUrl), img_head, parentView);
		}
	}

	private void voted(final String topicid) {

		// Nothing changes locally until the server confirms. A failure only writes a log line, and
		// an exception thrown while updating the list is caught and printed.
		new TopicApi().votePost(mContext, userid, topicid, new MBMessageReply.MessageCallback() {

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

		// Same flow as voted, but the success path runs setVotedcancelAndNotif.
		new TopicApi().cancelVotePost(mContext, userid, topicid, new MBMessageReply.MessageCallback() {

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
			// Only the first entity with a matching id is changed. An entity with a null topicId
			// throws here, and the caller's catch stops the refresh.
			for (ITopicEntity entity : items) {
				if (entity.topicId.equals(topicid)) {
					entity.voted = true;
					entity.voteCount++;
					break;
				}
			}
			// Rebinds every visible card, so the count, icon and listener for the changed topic
			// are updated.
			notifyDataSetChanged();
		}
	}

	/**
	 * Has the same effect as setVotedSuccessAndNotif: sets voted and adds one to voteCount for the
	 * matching topic.
	 */
	private void setCollectSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity entity : items) {
				if (entity.topicId.equals(topicid)) {
					entity.voted = true;
					entity.voteCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	private void setVotedcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity entity : items) {
				if (entity.topicId.equals(topicid)) {
					entity.voted = false;
					// The count goes down only while it is positive, e.g. 3 becomes 2; a count of
					// 0 or a negative count such as -1 is set to 0.
					if (0 != entity.voteCount && entity.voteCount >= 0)
						entity.voteCount--;
					else
						entity.voteCount = 0;
					break;
				}
			}

			notifyDataSetChanged();
		}
	}

	private void attachmentkinds(List<IAttachmentEntity> attachments, ViewHolder holder, int position) {
		// Every area is reset first because the card may be reused from another topic. Each area
		// is switched on again only by the attachments found below.
		holder.lly_data_area.removeAllViews();
		holder.cvp_voice.setVisibility(View.GONE);
		holder.avi_image.setVisibility(View.GONE);
		holder.lly_data_area.setVisibility(View.GONE);
		List<IAttachmentEntity> imageAttach = new ArrayList<IAttachmentEntity>();
		//分成语音，图片，其它，图片收集后一起显示


		if (null != attachments) {
			for (IAttachmentEntity sportattachment : attachments) {
				if (sportattachment.getAttachmentType().equals("audio")) {
					// 先显示语音，再显示附件
					showAudioAttachment(holder, position, sportattachment);
				} else if (sportattachment.getAttachmentType().equals("image")) {
					// 显示图片，显示在一起
					imageAttach.add(sportattachment);
				} else {
					// 显示附件，附件中应该包含所有其它类型
					showOtherAttachments(holder, position, sportattachment);
				}
			}
		}
		// Images are shown together in one area, and only when at least one exists; the user id is
		// set before the attachments are handed over.
		if(imageAttach.size() > 0){
			holder.avi_image.setVisibility(View.VISIBLE);
			holder.avi_image.setUserId(userid);
			holder.avi_image.setAttachments(imageAttach);
		}
	}

	private void addview(final IAttachmentEntity attachment, int resourid, ViewHolder holder) {
		// A new AttachmentView is built on every bind; earlier rows were removed by
		// attachmentkinds.
		AttachmentView view = new AttachmentView(mContext);

		view.setAttachment(attachment, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so this is a 5 px gap above each row.
		lp.setMargins(0, 5, 0, 0);

		view.setOnCompleteListener(new MDLOnDownloadCompleteListener() {

			@Override
			public void onComplete(String filepath) {
				// When a download finishes, the whole list is rebound so the row shows its new
				// state.
				Main_Train_LST_Adapter.this.notifyDataSetChanged();
			}
		});

		holder.lly_data_area.addView(view, lp);
	}

	/**
	 * Cached child views of one card, kept in the card's tag.
	 */
	class ViewHolder {
		CicleAngleImageView img_head;
		TextView txt_name;
		TextView txt_depart;
		TextView txt_time;
		TextView txt_comment;
		TextView txt_good;
		ImageView img_good;
		TextView txt_content;
		AttachmentViewImage avi_image;
		AttachmentViewVoice cvp_voice;
		TextView txt_download;
		LinearLayout lly_data_area;
		View view_good;
		View view_comments;
	}

}
