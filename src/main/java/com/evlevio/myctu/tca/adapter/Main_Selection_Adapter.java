/*
 * Backs a ListView of circle topics with two card layouts: featured entries (isGreat true) get a
 * title-and-picture card, and the others get a common card with author, counts and like, comment
 * and collect buttons. getView reuses a recycled row only if its card type matches, then a bind
 * method fills it from the topic at that position. Common cards also get click listeners that send
 * CircleApi requests. A successful vote or collect response edits the shared items list in place
 * and calls notifyDataSetChanged, so the rebind redraws the counts and swaps each listener to the
 * opposite action. Image sizes come from the screen width, computed in every constructor.
 */
package com.evlevio.myctu.tca.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.LogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Main_Selection_Adapter extends BaseAdapter {
	private static final String TAG = "Main_Selection_Adapter";
	/**
	 * Starting values only: computeWidthHeight replaces width and height from the screen size
	 * before any row is bound.
	 */
	public int width = 400;
	public int height = 300;
	Activity mContext;
	LayoutInflater mInflater;
	List<ICicleTopicEntity> items;

	CircleApi mCirCleApi;

	/**
	 * Account id of the signed-in user, fetched once per adapter. It is sent with every vote and
	 * collect request and is used to build thumbnail URLs.
	 */
	String userid;
	String circleid;
	View parentView;
	/**
	 * Rebuilt in computeWidthHeight with the computed height, so this first value from the default
	 * height of 300 does not last past construction.
	 */
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);

	AsyncImageLoaderManager mLoaderManager;

	/**
	 * A null response leaves items null, and getCount then reports zero rows.
	 */
	public Main_Selection_Adapter(Activity context, MJCircleTopicResponse list,
			String circleId, View parentView) {
		this.mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(this.mContext);
		if (list != null) {
			this.items = list.items;
		}
		mCirCleApi = new CircleApi(context);
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);

	}

	/**
	 * The list is kept by reference, so vote and collect results change the caller's entries, and
	 * cancelling a collect removes the entry from the caller's list too.
	 */
	public Main_Selection_Adapter(Activity context,
			List<ICicleTopicEntity> list, 
			View parentView) {
		this.mContext = context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(this.mContext);
		this.items = list;
		mCirCleApi = new CircleApi(context);
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		
	}

	public Main_Selection_Adapter(Context context,
			MJCircleTopicResponse topicList, 
			View parentView) {
		// The context must be an Activity; the cast throws otherwise.
		this.mContext = (Activity)context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		mInflater = LayoutInflater.from(this.mContext);
		if (topicList != null) {
			this.items = topicList.items;
		}
		mLoaderManager = new AsyncImageLoaderManager();
		computeWidthHeight(mContext);
		// Every constructor creates mCirCleApi, which the vote and collect requests use.
		mCirCleApi = new CircleApi(context);
	}

	private void computeWidthHeight(Context context) {
		// Subtracts both paddings on each side. For example, a 1080 px screen with item_padding 16
		// px and train_main_padding 24 px gives a padding of 80 and a width of 1000.
		float padding = 2 * (context.getResources().getDimension(R.dimen.item_padding) + context.getResources().getDimension(R.dimen.train_main_padding));
        width = (int) (PreferenceHelper.getScreenWidth(context) - padding);
        // The card height is derived from this width by CommonMethod, and params is then rebuilt
        // to use it.
        height = CommonMethod.getImageHeightBy(width);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
	}

	@Override
	public int getCount() {
		// Guards against the null items that the response-based constructors leave when given no
		// response.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// circleid is overwritten with the trainingId of whichever row is bound last. The click
		// listeners read the bound topic's own trainingId instead of this field.
		ICicleTopicEntity entiry = items.get(position);
		circleid = items.get(position).trainingId;
		ViewHolder holder;
		// Reuse the row only when it was built for the same card type
		if (convertView != null
				&& ((ViewHolder) convertView.getTag()).isGreat == entiry.isGreat) {
			// The cast relies on both inflate methods below always storing a ViewHolder as the
			// row's tag.
			holder = (ViewHolder) convertView.getTag();
		} else {
			// On a type mismatch a new layout is inflated. For example, a common topic landing in
			// a recycled featured row gets a fresh common card.
			holder = new ViewHolder();
			if (entiry.isGreat) {
				convertView = setSelectionView(holder);
			} else {
				convertView = setCommonTopicView(holder);
			}
		}
		if (entiry.isGreat) {
			handleSelectView(position,holder);
		} else {
			commonhandleView(position,holder);
		}
		return convertView;
	}

	private void commonhandleView(int position,final ViewHolder holder) {
		final ICicleTopicEntity topic = items.get(position);
		if (topic != null) {
			// Smiley codes in the text are turned into spans. The view is then hidden when the raw
			// content is empty, so the card does not keep a blank gap.
			holder.txt_content.setText(SmileHelper.getInstance(mContext.getApplicationContext())
		    		.convertSmileToSpans(topic.content));
			if (TextUtils.isEmpty(topic.content)) {
				holder.txt_content.setVisibility(View.GONE);
			}else {
				holder.txt_content.setVisibility(View.VISIBLE);
			}
			// Without a creator the card shows the placeholder name and the default head, which
			// also clears values left over from a recycled row.
			if (topic.creator != null) {
				holder.txt_name.setText(topic.creator.name);
				holder.txt_depart.setText(topic.creator.getCircleUserShowRoleName());
				setHeadView(topic.creator.iconUrl, holder.img_head);
			}else {
				holder.txt_name.setText("---");
				holder.txt_depart.setText("");
				setHeadView(null, holder.img_head);
			}

			holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));

			// Each label embeds its count; for example, reviewCount 3 gives "评论(3)". A voted or
			// collected topic then has its label rewritten with the prefix and its icon switched
			// to the pressed state.
			holder.txt_comment.setText("评论(" + topic.reviewCount + ")");
			holder.txt_good.setText("赞(" + topic.voteCount + ")");
			holder.txt_collect.setText("收藏(" + topic.collectCount + ")");
			if (topic.voted == true) {
				holder.img_good.setImageResource(R.drawable.card_praise_press);
				holder.txt_good.setText("已赞("+topic.voteCount+")");
			} else {
				holder.img_good.setImageResource(R.drawable.card_praise_normal);
			}
			if (topic.collected == true) {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_press);
				holder.txt_collect.setText("已收藏("+topic.collectCount+")");
			} else {
				holder.img_collect
						.setImageResource(R.drawable.card_collect_normal);
			}

			// Listeners are rebound on every bind, because a recycled row may hold listeners that
			// captured a different topic.
			handleViewSetClick(topic, holder, position);
		}
	}

	private void handleSelectView(int position,final ViewHolder holder) {
		final ICicleTopicEntity entiry = items.get(position);
		if (entiry != null) {
			holder.txt_title.setText(entiry.topicTitle);
			holder.txt_name.setText(entiry.creator != null ? entiry.creator.name : "---");
			holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(entiry.createdTime));
			holder.txt_content.setText(entiry.content);
			setImageView(holder.img_image, entiry);
		}
	}

	private void handleViewSetClick(final ICicleTopicEntity topic,
			final ViewHolder holder, final int position) {
		// The current voted flag decides whether a click sends a vote or a cancel. After a
		// successful response, the rebind installs the opposite listener.
		if (topic.voted == false) {
			holder.view_good.setTag(topic.topicId);
			holder.view_good.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The topic id is read from the view tag, and the click is ignored when it is
					// empty.
					String topicid = (String) v.getTag();
					if (!TextUtils.isEmpty(topicid)) {
						voted(topicid,topic.createdTime);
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
						votedcancle(topicid,topic.createdTime);
					}
				}
			});
		}
		// Opens the topic detail screen for the topic captured when this row was bound.
		holder.view_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MBLogUtil.d(TAG, "handleViewSetClick:comments");
				if (mContext != null) {
					ScreenManager.getInstance().toCircleTopicDetail(
							mContext, topic, topic.trainingId, true,998);
				} else {
					ScreenManager.getInstance().toCircleTopicDetail(
							mContext, topic, topic.trainingId, true,998);
				}
			}
		});
		holder.view_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An uncollected topic with an id is collected. Every other case goes to
				// collectcancle, whose result handler ignores an empty id.
				if (topic.collected == false && !TextUtils.isEmpty(topic.topicId)) {
					collect(topic.topicId,topic.createdTime);
				} else {
					collectcancle(topic.topicId, position,topic.createdTime);
				}
			}
		});
		// Opens the creator's profile within the topic's training. The creator may be null here,
		// because the bind step only replaces its text and head.
		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SMCircle.toPersonInfo(mContext, topic.creator, topic.trainingId);
			}
		});
	}
	
	private void setHeadView(String url,ImageView imageview) {
    	// The default head is set in both branches, so a recycled row does not keep showing a
    	// previous user's picture while the new one loads.
    	if (TextUtils.isEmpty(url)) {
    		imageview.setImageResource(R.drawable.icon_user_default_head);
		} else {
			String service_uri = CommonMethod.getPictureServiceUrl(url);
			// The tag records the URL this view was last asked to show; the loader receives the
			// view together with that URL.
			imageview.setTag(service_uri);
			imageview.setImageResource(R.drawable.icon_user_default_head);
			mLoaderManager.loadImageHeadWithFile("", service_uri, imageview,
					parentView);
		}
    }
	
	private void voted(String topicid,long createTime) {
		// Asynchronous request: local state changes only in the callback, and only on success. A
		// failure is just logged, so the card keeps its old state.
		mCirCleApi.votePost(mContext, userid, topicid,createTime,
				new MBMessageReply.MessageCallback() {

					@Override
					public void onMessage(MBMessageReply message) {
						// Exceptions while updating the list are caught and printed, so a bad
						// entry cannot escape the callback.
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

	private void votedcancle(String topicid,long createTime) {
		// Mirrors voted, with setVotedcancelAndNotif applying the result.
		mCirCleApi.cancelVotePost(mContext, userid, topicid,createTime,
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

	private void collect(String topicid,long createTime) {
		// On success the matching entry is marked collected and its count is raised by one.
		mCirCleApi.collectionPost(mContext, userid, topicid,createTime,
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

	private void collectcancle(String topicid, final int position,long createTime) {
		// The position is passed through to the result handler, which looks the topic up by id
		// instead.
		mCirCleApi.cancelCollectionPost(mContext, userid, topicid,createTime,
				new MBMessageReply.MessageCallback() {

					@Override
					public void onMessage(MBMessageReply message) {
						if (MBMessageReply.isSuccess(message)) {
							try {
								setCollectcancelAndNotif(topicid, position);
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

	private void setVotedSuccessAndNotif(String topicid) {
		if (!TextUtils.isEmpty(topicid)) {
			// A linear search by topic id that updates only the first match. If no entry matches,
			// the list is left as is but a refresh still happens.
			for (ITopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.voted = true;
					topic.voteCount++;
					break;
				}
			}
			// Rebinds the visible rows so the new count, icon and listener appear.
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

	private void setCollectcancelAndNotif(String topicid, int position) {
		if (!TextUtils.isEmpty(topicid)) {
			// Searches by id rather than by the captured position, because the list may have
			// shifted since the click.
			for (ICicleTopicEntity topic : items) {
				if (topic.topicId.equals(topicid)) {
					topic.collected = false;
					// The count is clamped so it never goes below zero. For example, 0 or -3
					// becomes 0, while 5 becomes 4.
					if (topic.collectCount == 0|| topic.collectCount < 0) {
						topic.collectCount = 0;
					} else {
						topic.collectCount--;
					}
					// This removes the matched entry, then stops the search.
					items.remove(topic);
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
					// Same clamp as for collects, applied to the vote count.
					if (topic.voteCount == 0|| topic.voteCount < 0) {
						topic.voteCount = 0;
					} else {
						topic.voteCount--;
					}
					break;
				}
			}
			notifyDataSetChanged();
		}

	}

	public View setCommonTopicView(ViewHolder holder) {
		// Inflated without a parent, so the list view attaches the row itself.
		View convertView = mInflater.inflate(
				R.layout.selection_item_topic_card, null);
		holder.img_head = (CicleAngleImageView) convertView
				.findViewById(R.id.img_head);
		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		holder.txt_depart = (TextView) convertView
				.findViewById(R.id.txt_depart);
		holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		holder.txt_comment = (TextView) convertView
				.findViewById(R.id.txt_comment);
		holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
		holder.txt_collect = (TextView) convertView
				.findViewById(R.id.txt_collect);
		holder.img_good = (ImageView) convertView.findViewById(R.id.img_good);
		holder.img_collect = (ImageView) convertView
				.findViewById(R.id.img_collect);
		holder.txt_content = (TextView) convertView
				.findViewById(R.id.txt_content);
		
		holder.view_good = convertView.findViewById(R.id.view_good);
		holder.view_comments = convertView
				.findViewById(R.id.view_comments);
		holder.view_collect = convertView
				.findViewById(R.id.view_collect);
		
		
		// Marks the row as a common card, which getView checks before reusing it.
		holder.isGreat = false;
		convertView.setTag(holder);
		return convertView;
	}

	public View setSelectionView(ViewHolder holder) {
		// Only the views a featured card needs are looked up; the other holder fields stay null
		// for this type.
		View contentview = mInflater.inflate(R.layout.mine_item_select_card,
				null);
		holder.txt_title = (TextView) contentview.findViewById(R.id.txt_title);
		holder.txt_name = (TextView) contentview.findViewById(R.id.txt_name);
		holder.txt_time = (TextView) contentview.findViewById(R.id.txt_time);
		holder.img_image = (ImageView) contentview
				.findViewById(R.id.img_image);
		holder.txt_content = (TextView) contentview
				.findViewById(R.id.txt_content);
		
		// Marks the row as a featured card for the reuse check in getView.
		holder.isGreat = true;
		contentview.setTag(holder);
		return contentview;
	}

	private void setImageView(ImageView imageview, ICicleTopicEntity entiry) {
		// Both branches show the default background first. Only a real entry then starts a
		// thumbnail load, which replaces the background when it finishes.
		if (entiry == null) {
			imageview.setImageResource(R.drawable.pic_default_bg);
		} else {
			imageview.setImageResource(R.drawable.pic_default_bg);
    		
			// The thumbnail URL is sized to the computed card width, with the height taken from
			// ICicleTopicEntity.getImageHeightBy and not from the adapter's height field.
			String thrumbImg = entiry.getThrumbImageUrl(userid, width, ICicleTopicEntity.getImageHeightBy(width));
			imageview.setTag(thrumbImg);
			mLoaderManager.loadImageWithFile(entiry.topicIcon, thrumbImg, imageview,
					parentView);
		}
	}

	/**
	 * Caches the child views of one inflated row so that rebinding skips findViewById. Only the
	 * fields its own layout type looked up are set.
	 */
	class ViewHolder {
		TextView txt_download;
		TextView txt_title;
		TextView txt_name;
		TextView txt_depart;
		TextView txt_time;
		CicleAngleImageView img_head;
		ImageView img_image;
		RelativeLayout lly_images_area;
		LinearLayout lly_imagenums;
		TextView txt_imagenums;
		TextView txt_content;
		AttachmentViewVoice cvp_voice;
		TextView txt_good, txt_comment, txt_collect;
		ImageView img_good, img_collect;
		LinearLayout lly_data_area;
		View view_good, view_comments, view_collect;
		// true for a featured (selection) card, false for a common topic card
		boolean isGreat;
	}
}
