/*
 * Binds a list of circle topics to list rows and shows each topic as either a short featured card
 * or a full card, depending on its isGreat flag. getView reuses a recycled row only when its
 * ViewHolder was built for the same card kind. Otherwise it inflates the matching layout, and then
 * handleSelectView or commonhandleView fills it. The vote and collect buttons send CircleApi
 * requests. On a success reply the matching topic in the shared items list is changed in place and
 * notifyDataSetChanged redraws every row. Every constructor runs computeWidthHeight, so image
 * sizes are known before the first bind.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.StringUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Mine_Common_Topic_Adapter extends BaseAdapter {

	private static final String TAG = "Mine_Common_Topic_Adapter";
	/**
	 * These defaults only last until the constructor runs, because computeWidthHeight overwrites
	 * width and height in every constructor.
	 */
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, 300);

	protected Activity mContext;
	/**
	 * Stays null when a constructor gets a null response; getCount then reports 0, so no row is
	 * ever bound.
	 */
	List<ICicleTopicEntity> items;
	LayoutInflater mInflater;
	AsyncImageLoaderManager mLoaderManager;
	CircleApi mCirCleApi;

	/**
	 * The current account id, read once at construction. It is sent with every vote and collect
	 * request and handed to the image views and the topic image lookup.
	 */
	String userid;
	String circleid;
	/**
	 * Passed to the image loader with every avatar and cover load.
	 */
	View parentView;
	/**
	 * When true, cancelling a collection also removes the topic from items, as done in
	 * setCollectcancelAndNotif.
	 */
	boolean isCollectAdapter;

	public Mine_Common_Topic_Adapter(Activity activity,
			MJCircleTopicResponse response, String circleid, View view) {
		this.mContext = activity;
		this.parentView = view;
		this.userid = MyctuAccountManager.getInstance(this.mContext)
				.getAccountId();
		mInflater = LayoutInflater.from(this.mContext);
		if (response != null) {
			this.items = response.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		mCirCleApi = new CircleApi(activity);
	}

	public Mine_Common_Topic_Adapter(Activity activity,
			List<ICicleTopicEntity> items, View view) {
		this.mContext = activity;
		this.parentView = view;
		this.userid = MyctuAccountManager.getInstance(activity).getAccountId();
		mInflater = LayoutInflater.from(activity);
		this.items = items;
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(activity);
		mCirCleApi = new CircleApi(activity);
	}

	public Mine_Common_Topic_Adapter(Context cotext,
			MJCircleTopicResponse response, View view) {
		// The context is cast to Activity, so passing any other Context type throws
		// ClassCastException here.
		this.mContext = (Activity) cotext;
		this.parentView = view;
		this.userid = MyctuAccountManager.getInstance(this.mContext)
				.getAccountId();
		mInflater = LayoutInflater.from(this.mContext);
		if (response != null) {
			this.items = response.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		mCirCleApi = new CircleApi(cotext);
	}

	public void setIsColletAdapter(boolean isCollect) {
		this.isCollectAdapter = isCollect;
	}

	/**
	 * Derives the image width from the screen width minus the item padding and main padding on
	 * both sides. For example, a 1080 px screen with paddings of 16 and 24 px gives 1080 - 2 * 40
	 * = 1000. The height comes from CommonMethod for that width.
	 */
	private void computeWidthHeight(Context context) {
		float padding = context.getResources().getDimension(
				R.dimen.item_padding)
				+ context.getResources().getDimension(R.dimen.train_main_padding);
		width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
		height = CommonMethod.getImageHeightBy(width);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every row reports id 0, so the list has no stable per-item ids.
		return 0;
	}

	@Override
	public View getView(int index, View contentview, ViewGroup viewgroup) {
		ViewHolder holder;
		// The recycled row is reused only when its holder's isGreat equals the topic's. A featured
		// holder leaves most fields null, so binding a full card into it would fail, and the
		// reverse would show the wrong layout.
		final ICicleTopicEntity entiry = items.get(index);
		if ((null != contentview)
				&& ((ViewHolder) contentview.getTag()).isGreat == entiry.isGreat) {
			holder = (ViewHolder) contentview.getTag();
		} else {
			holder = new ViewHolder();
			if (entiry.isGreat) {
				contentview = setSelectionView(holder);
			} else {
				contentview = setCommonTopicView(holder);
			}
		}
		// The fill step runs for both new and reused rows, because a recycled row still holds the
		// previous topic's data.
		if (entiry.isGreat) {
			// 精选话题仅加载分类标签、标题、时间、封面图片和摘要
			handleSelectView(index, holder);
		} else {
			commonhandleView(index, holder);
		}
		return contentview;
	}

	private void commonhandleView(int index, ViewHolder holder) {
		final ICicleTopicEntity entiry = items.get(index);
		if (null != entiry) {
			// A null category shows as blank text rather than the word null.
			holder.txt_subjectcategory
					.setText(entiry.topicCategory == null ? "" : entiry.topicCategory);

			// The title and content views are hidden when empty, so a reused row never keeps text
			// from an earlier topic.
			if (TextUtils.isEmpty(entiry.getTopicTitle())) {
				holder.txt_title.setVisibility(View.GONE);
			} else {
				holder.txt_title.setText(getTitle(entiry.getTopicTitle()));
				holder.txt_title.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(entiry.content)) {
				holder.txt_content.setVisibility(View.GONE);
			} else {
				holder.txt_content.setText(getContent(entiry.content));
				holder.txt_content.setVisibility(View.VISIBLE);
			}

			// Without a creator the row shows a "---" name, an empty role and the default avatar,
			// and it starts no image load.
			if (entiry.creator != null) {
				holder.txt_name.setText(entiry.creator.name);

				holder.txt_depart.setText(entiry.creator
						.getCircleUserShowRoleName());
				setHeadView(entiry.creator.getTcaHeadImage(), holder.img_head);
			} else {
				holder.txt_name.setText("---");
				holder.txt_depart.setText("");
				holder.img_head.setImageResource(R.drawable.default_circle_head);
			}
			holder.txt_time.setText(DateHelper
					.getPublicTimeWithMDHm(entiry.createdTime));
			// The counters for comments, likes and collections are rebuilt from the entity on each
			// bind. After a successful vote or collect, notifyDataSetChanged reruns this code and
			// the new counts appear.
			holder.txt_comment.setText("评论(" + entiry.reviewCount + ")");
			holder.txt_good.setText("赞(" + entiry.voteCount + ")");
			holder.txt_collect.setText("收藏(" + entiry.collectCount + ")");
			if (entiry.voted) {
				holder.img_good.setImageResource(R.drawable.card_praise_press);
			} else {
				holder.img_good.setImageResource(R.drawable.card_praise_normal);
			}
			if (entiry.collected) {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_press);
			} else {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_normal);
			}
			// Listeners are set again on every bind because a reused row's old listeners still
			// capture the previous topic.
			handleViewSetClick(entiry, holder, index);
			// With no attachments, the voice panel, image grid and file area are all hidden.
			// Otherwise attachmentkinds resets them and shows only what the list contains.
			if (!entiry.hasAttachment) {
				holder.cvp_voice.setVisibility(View.GONE);
				holder.avi_image.setVisibility(View.GONE);
				holder.lly_data_area.setVisibility(View.GONE);
			} else {
				List<IAttachmentEntity> arrayList = entiry.getAttachments();
				attachmentkinds(arrayList, holder, index);
			}
			// Applied after the content text is set, so the link handling works on the current
			// topic's text.
			TextViewSpanUtils.openLinksInApp(holder.txt_content);
		}
	}

	/**
	 * Fills only the five views that setSelectionView looked up: category, title, time, content
	 * and cover image.
	 */
	private void handleSelectView(int index, ViewHolder holder) {
		ICicleTopicEntity entiry = items.get(index);
		if (null != entiry) {
			holder.txt_selectsubjectcategory
					.setText(entiry.topicCategory == null ? "" : entiry.topicCategory);
			holder.txt_title.setText(getTitle(entiry.topicTitle));
			holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(entiry.createdTime));
			holder.txt_content.setText(getContent(entiry.content));
			setSelectImageView(holder.img_image, entiry);
		}
	}

	/**
	 * 
	 * @Description 表情解析
	 * @param content 文本
	 * @return 解析后的Spannable
	 */
	protected Spannable getContent(String content) {
		return SmileHelper.getInstance(mContext.getApplicationContext())
				.convertSmileToSpans(content);
	}

	/**
	 * Null or empty titles become an empty builder. Unlike getContent, the title gets no smiley
	 * conversion.
	 */
	protected Spannable getTitle(String title) {
		if (StringUtil.isEmpty(title)) {
			title = "";
		}
		return new SpannableStringBuilder(title);
	}

	/**
	 * Each row's vote button toggles based on its bound state. An unvoted topic sends a vote and a
	 * voted one sends a cancel. The topic id travels in the view tag and is read back on click,
	 * and an empty id sends nothing. The local state flips only after the server replies, and the
	 * rebind then installs the opposite listener.
	 */
	private void handleViewSetClick(final ICicleTopicEntity entiry,
			ViewHolder holder, final int index) {
		circleid = entiry.trainingId;
		if (!entiry.voted) {
			holder.view_good.setTag(entiry.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						voted(topicid, entiry.createdTime);
					}
				}
			});
		} else {
			holder.view_good.setTag(entiry.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						votedcancle(topicid, entiry.createdTime);
					}
				}
			});
		}
		// Opens the topic detail screen for this topic and its training id.
		holder.view_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MBLogUtil.d(TAG, "handleViewSetClick:comments");
				if (null != mContext) {
					ScreenManager.getInstance().toCircleTopicDetail(mContext,
							entiry, entiry.trainingId, true, 998);
				} else {
					ScreenManager.getInstance().toCircleTopicDetail(mContext,
							entiry, entiry.trainingId, true, 998);
				}
			}
		});

		holder.view_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MBLogUtil.e("\tholder.view_collect", "click");
				// An uncollected topic with a non-empty id is collected. Every other case sends a
				// cancel request.
				if (!entiry.collected && !TextUtils.isEmpty(entiry.topicId)) {
					collect(entiry.topicId, entiry.createdTime);
				} else {
					collectcancle(entiry.topicId, entiry.createdTime);
				}
			}
		});

		// Tapping the avatar opens the creator's profile within the topic's training.
		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SMCircle.toPersonInfo(mContext, entiry.creator, entiry.trainingId);
			}
		});
	}

	/**
	 * An audio attachment whose duration from its description is 0 is shown as a generic file row
	 * instead. Otherwise it goes in the single voice panel, so with several playable audio
	 * attachments the last one wins.
	 */
	private void showAudioAttachment(ViewHolder holder, int position,
			IAttachmentEntity entity) {
		if (entity.getVoiceTimeByDesc() == 0) {
			showOtherAttachments(holder, position, entity);
		} else {
			holder.cvp_voice.setTag(position);
			holder.cvp_voice.setAttachment(entity, true);
			holder.cvp_voice.setVisibility(View.VISIBLE);
		}
	}

	private void showOtherAttachments(ViewHolder holder, int position,
			IAttachmentEntity entity) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		setAttachment(holder, entity);
	}

	/**
	 * Chooses the icon by type: "video", "audio", and anything else gets the text icon. The call
	 * throws if getAttachmentType returns null.
	 */
	private void setAttachment(ViewHolder holder, IAttachmentEntity entity) {
		holder.lly_data_area.setVisibility(View.VISIBLE);
		int resourid;
		if (entity.getAttachmentType().equals("video")) {
			resourid = R.drawable.attchment_video;
		} else if (entity.getAttachmentType().equals("audio")) {
			resourid = R.drawable.attchment_audio;
		} else {
			resourid = R.drawable.attchment_text;
		}
		addview(entity, resourid, holder);
	}

	/**
	 * The default avatar is set first, so a reused row never shows the previous user's picture
	 * while loading or when the URL is empty.
	 */
	private void setHeadView(final ITcaHeadImage headImage, ImageView img) {
		img.setImageResource(R.drawable.default_circle_head);
		if (!headImage.isEmptyUrl()) {
			mLoaderManager.loadImageWithFile(headImage, img, parentView);
		}
	}

	/**
	 * Sends a vote for the topic. Only a success reply changes local state, and any exception from
	 * that update is printed and dropped. A network failure is only logged, so the row keeps its
	 * old state.
	 */
	private void voted(final String topicid, long createTime) {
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
						MyLogUtil.d(TAG, "赞失败，网络错误");
					}
				});
	}

	/**
	 * Cancels a vote. It has the same reply handling as voted, and on success it ends in
	 * setVotedcancelAndNotif.
	 */
	private void votedcancle(final String topicid, long createdTime) {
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
						MyLogUtil.d(TAG, "赞失败，网络错误");
					}
				});
	}

	/**
	 * Collects the topic. On success setCollectSuccessAndNotif marks it collected and raises its
	 * count. A failure is only logged.
	 */
	private void collect(final String topicid, long createTime) {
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
						MyLogUtil.d(TAG, "收藏失败，网络错误");
					}
				});
	}

	/**
	 * Cancels a collection. On success setCollectcancelAndNotif clears the flag and, for a collect
	 * adapter, drops the row.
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
						MyLogUtil.d(TAG, "收藏失败，网络错误");
					}
				});
	}

	/**
	 * Searches items in order and changes only the first topic whose id matches, for example
	 * voteCount 4 becomes 5. The list is redrawn even when no topic matches.
	 */
	private void setVotedSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity entiry : items) {
				if (entiry.topicId.equals(topicid)) {
					entiry.voted = true;
					entiry.voteCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	private void setCollectSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ICicleTopicEntity entiry : items) {
				if (entiry.topicId.equals(topicid)) {
					entiry.collected = true;
					entiry.collectCount++;
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The collect count is kept at zero or above: a count of 0 or less is set to 0, and 3 becomes
	 * 2.
	 */
	private void setCollectcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ICicleTopicEntity entiry : items) {
				if (entiry.topicId.equals(topicid)) {
					entiry.collected = false;
					if (entiry.collectCount == 0 || entiry.collectCount < 0) {
						entiry.collectCount = 0;
					} else {
						entiry.collectCount--;
					}
					if (isCollectAdapter) {
						// The topic leaves the list whenever this adapter lists collected
						// topics. The break right after stops the
						// for-each, so the removal does not disturb the running iteration.
						items.remove(entiry);
					}
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Same clamping as for collections: voteCount 0 stays 0 and 5 becomes 4. The topic always
	 * stays in the list.
	 */
	private void setVotedcancelAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			for (ITopicEntity entiry : items) {
				if (entiry.topicId.equals(topicid)) {
					entiry.voted = false;
					if (entiry.voteCount == 0 || entiry.voteCount < 0) {
						entiry.voteCount = 0;
					} else {
						entiry.voteCount--;
					}
					break;
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * All three attachment areas are cleared and hidden first, because the row may be reused.
	 * Audio goes to the voice panel. Images are gathered and given to the image grid in one call,
	 * in list order. Every other type adds its own file row.
	 */
	private void attachmentkinds(List<IAttachmentEntity> array,
			ViewHolder holder, int position) {
		holder.lly_data_area.removeAllViews();
		holder.cvp_voice.setVisibility(View.GONE);
		holder.avi_image.setVisibility(View.GONE);
		holder.lly_data_area.setVisibility(View.GONE);
		if (null != array) {
			List<IAttachmentEntity> imageAttach = new ArrayList<IAttachmentEntity>();
			for (IAttachmentEntity entity : array) {
				if (entity.getAttachmentType().equals("audio")) {
					showAudioAttachment(holder, position, entity);
				} else if (entity.getAttachmentType().equals("image")) {
					imageAttach.add(entity);
				} else {
					showOtherAttachments(holder, position, entity);
				}
			}
			if (imageAttach.size() > 0) {
				holder.avi_image.setVisibility(View.VISIBLE);
				holder.avi_image.setUserId(userid);
				holder.avi_image.setAttachments(imageAttach);
			}
		}
	}

	/**
	 * Adds one full-width AttachmentView below the others, with a 5 px top margin. When its
	 * download completes, the whole list is redrawn so every row reflects the new file.
	 */
	private void addview(IAttachmentEntity attach, int resourid,
			ViewHolder holder) {
		AttachmentView attachview = new AttachmentView(mContext);
		attachview.setAttachment(attach, true);
		LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear_params.setMargins(0, 5, 0, 0);
		attachview.setOnCompleteListener(new MDLOnDownloadCompleteListener() {

			@Override
			public void onComplete(String filepath) {
				Mine_Common_Topic_Adapter.this.notifyDataSetChanged();
			}
		});
		holder.lly_data_area.addView(attachview, linear_params);
	}

	/**
	 * Inflates the full topic card without a parent and looks up every view that commonhandleView
	 * and handleViewSetClick write to. Setting isGreat to false and storing the holder in the tag
	 * lets getView reuse this row only for non-featured topics.
	 */
	public View setCommonTopicView(ViewHolder holder) {
		View convertView = mInflater.inflate(
				R.layout.circle_item_topic_card, null);
		holder.img_head = (CicleAngleImageView) convertView
				.findViewById(R.id.img_head);
		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		holder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
		holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		holder.img_image = (ImageView) convertView
				.findViewById(R.id.img_image);
		holder.cvp_voice = (AttachmentViewVoice) convertView
				.findViewById(R.id.voice_panel);
		holder.avi_image = (AttachmentViewImage) convertView
				.findViewById(R.id.layout_images_area);
		holder.txt_comment = (TextView) convertView
				.findViewById(R.id.txt_comment);
		holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
		holder.txt_collect = (TextView) convertView
				.findViewById(R.id.txt_collect);
		holder.img_good = (ImageView) convertView.findViewById(R.id.img_good);
		holder.img_collect = (ImageView) convertView
				.findViewById(R.id.img_collect);
		holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		holder.txt_content = (TextView) convertView
				.findViewById(R.id.txt_content);
		holder.lly_data_area = (LinearLayout) convertView
				.findViewById(R.id.layout_data_area);
		holder.txt_download = (TextView) convertView
				.findViewById(R.id.txt_download);
		holder.txt_subjectcategory = (TextView) convertView
				.findViewById(R.id.txt_subjectcategory);
		holder.view_good = convertView.findViewById(R.id.view_good);
		holder.view_comments = convertView.findViewById(R.id.view_comments);
		holder.view_collect = convertView.findViewById(R.id.view_collect);

		holder.isGreat = false;
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Inflates the featured card and fills only five holder fields; the rest stay null. isGreat is
	 * true, so getView never passes this holder to commonhandleView.
	 */
	public View setSelectionView(ViewHolder holder) {
		View contentview = mInflater.inflate(
				R.layout.mine_item_select_card, null);
		holder.txt_title = (TextView) contentview.findViewById(R.id.txt_title);
		holder.txt_time = (TextView) contentview.findViewById(R.id.txt_time);
		holder.img_image = (ImageView) contentview
				.findViewById(R.id.img_image);
		holder.txt_selectsubjectcategory = (TextView) contentview
				.findViewById(R.id.txt_selectsubjectcategory);
		holder.txt_content = (TextView) contentview
				.findViewById(R.id.txt_content);
		holder.isGreat = true;
		contentview.setTag(holder);
		return contentview;
	}

	/**
	 * The placeholder is shown first, then the topic image, asked for at the computed width, loads
	 * over it.
	 */
	private void setSelectImageView(ImageView img_image,
			final ICicleTopicEntity bean) {
		img_image.setImageResource(R.drawable.default_circle_pic);
		if (null != bean) {
			mLoaderManager.loadImageWithFile(
					bean.getTopicImage(userid, width), img_image, parentView);
		}
	}

	/**
	 * One holder per inflated row, kept in the row's tag. Its isGreat records which layout filled
	 * it, so getView knows whether the row can be reused.
	 */
	class ViewHolder {
		public View view_good;
		public View view_comments;
		public View view_collect;
		CicleAngleImageView img_head;// 头像
		TextView txt_name;// 昵称
		TextView txt_depart;// 角色名称
		TextView txt_time;// 时间
		ImageView img_image;// 一张封面图片
		AttachmentViewVoice cvp_voice;// 语音附件
		AttachmentViewImage avi_image;
		TextView txt_title;// 标题
		TextView txt_content;// 内容
		LinearLayout lly_data_area;// 资料容器
		ImageView img_good;
		ImageView img_collect;
		TextView txt_download;
		TextView txt_comment;
		TextView txt_good;
		TextView txt_collect;
		TextView txt_subjectcategory;
		TextView txt_selectsubjectcategory;// 精选分类
		boolean isGreat;
	}
}
