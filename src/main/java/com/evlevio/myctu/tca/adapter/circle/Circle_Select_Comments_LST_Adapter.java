/*
 * Displays the replies in a topic post (entityList.items). Each row has the author's avatar, name,
 * role and time, followed by one of three things: text with smileys converted, a voice attachment,
 * or an image attachment. Floors count down from floorCount, and both getItemId and the floor
 * label use floorCount minus position. The constructor sizes images from the screen width minus
 * the item padding on both sides. Avatars load asynchronously over a default head, and tapping one
 * opens the creator's profile in this circle.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class Circle_Select_Comments_LST_Adapter extends BaseAdapter {
	public static final String TAG = "Circle_Topic_Detail_LST_Adapter";
	Context mContext;
	LayoutInflater mInflater;
	MJTopicPostEntity entityList;
	/**
	 * Number of the floor at position 0; later positions count down from it.
	 */
	int floorCount = 0;
	AsyncImageLoaderManager loader;
	View view;
	String circleid;
	/**
	 * Cached row count, refreshed in the constructor and in notifyDataSetChanged.
	 */
	int adapter_size;
	public int width = 400;
	public int height = 300;
	String userid;

	/**
	 * A starting height of 300 px; computeWidthHeight replaces this with the derived height.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, 300);

	public Circle_Select_Comments_LST_Adapter(Context context,
			MJTopicPostEntity list, View view, int floorCount, String circleid) {
		mContext = context;
		userid = MyctuAccountManager.getInstance(context).getAccountId();
		mInflater = LayoutInflater.from(context);
		this.entityList = list;
		loader = new AsyncImageLoaderManager(context);
		this.view = view;
		this.floorCount = floorCount;
		this.circleid = circleid; 
		// Runs after entityList is assigned, because getCount reads it.
		this.adapter_size = getCount();
		computeWidthHeight(context);
	}

	private void computeWidthHeight(Context context) {
		float d = context.getResources().getDimension(R.dimen.item_padding);
		// getDimension returns pixels as a float, so the cast happens after subtracting. For
		// example, a screen width of 1080 and a padding of 16 give a width of 1048, and the height
		// is then derived from that by CommonMethod.getImageHeightBy.
		width = (int) (PreferenceHelper.getScreenWidth(context) - 2 * d);
		height = CommonMethod.getImageHeightBy(width);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
	}

	@Override
	public int getCount() {
		// Returns 0 when either the post or its items list is null.
		return entityList != null && entityList.items != null ? entityList.items
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return entityList.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs run downward. For example, with floorCount 10, position 0 gets id 10 and position 3
		// gets id 7.
		return floorCount - position;
	}
 

	@Override
	public void notifyDataSetChanged() {
		// Refreshes the cached count before the redraw so it matches the current items.
		this.adapter_size = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.circle_item_comment, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_depart = (TextView) convertView
					.findViewById(R.id.txt_depart);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.avi_image = (AttachmentViewImage) convertView
					.findViewById(R.id.image_panel);
			holder.cvp_voice = (AttachmentViewVoice) convertView
					.findViewById(R.id.voice_panel);
			holder.txt_floor = (TextView) convertView
					.findViewById(R.id.txt_floor);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		handleView(position, holder);
		// Applied after handleView sets the new content, so it acts on the text now in this row.
		TextViewSpanUtils.openLinksInApp(holder.txt_content);
		return convertView;
	}

	private void handleView(int position, ViewHolder holder) {
		// 楼层
		holder.txt_floor.setText((floorCount - position) + "楼");
		holder.txt_floor.setVisibility(View.GONE);
		final ITopicPostEntity topic = entityList.items.get(position);
		// Without a creator the default avatar is shown, and the head click passes a null creator.
		if (topic.creator != null) {
			holder.txt_name.setText(topic.creator.name);
			holder.txt_depart.setText(topic.creator
					.getCircleUserShowRoleName());
			setHeadView(topic.creator.iconUrl, holder.img_head);
		} else {
			holder.txt_name.setText("---");
			holder.txt_depart.setText("");
			setHeadView(null, holder.img_head);
		}
		holder.txt_time.setText(DateHelper
				.getPublicTimeWithMDHm(topic.createdTime));

		// An empty attachment type means a text-only reply. "audio" shows the voice panel, and any
		// other non-empty type shows the image panel. Each branch sets all three visibilities
		// because a recycled row may have shown a different kind.
		if (TextUtils.isEmpty(topic.getAttachmentTypeWithStatus())) {
			holder.txt_content.setText(SmileHelper.getInstance(mContext)
					.convertSmileToSpans(topic.content));
			holder.cvp_voice.setVisibility(View.GONE);
			holder.avi_image.setVisibility(View.GONE);
			holder.txt_content.setVisibility(View.VISIBLE);
		} else {
			if (topic.getAttachmentTypeWithStatus().equals("audio")) {
				holder.cvp_voice.setTag(position);
				holder.cvp_voice.setAttachment(topic.attachment, true);
				holder.cvp_voice.setVisibility(View.VISIBLE);
				holder.avi_image.setVisibility(View.GONE);
				holder.txt_content.setVisibility(View.GONE);
			} else {
				holder.avi_image.setAttachment(topic.attachment);
				holder.txt_content.setVisibility(View.GONE);
				holder.cvp_voice.setVisibility(View.GONE);
				holder.avi_image.setVisibility(View.VISIBLE);
			}
		}
	 
		// Replaced on every bind; the final topic captured here ties each click to the row's
		// current reply.
		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SMCircle.toPersonInfo(mContext, topic.creator, circleid);

			}
		});
	}

	
	/**
	 * 设置用户头像
	 * 
	 * @param headurl
	 */
	private void setHeadView(String headurl, ImageView img) {
		// A null or empty URL shows the default head and starts no load.
		if (TextUtils.isEmpty(headurl)) {
			img.setImageResource(R.drawable.icon_user_default_head);
		} else {
			// The stored icon path is turned into a full picture URL by
			// CommonMethod.getPictureServiceUrl.
			String service_uri = CommonMethod.getPictureServiceUrl(headurl);
			// The old bitmap is cleared, the new URL is set as the tag, and the placeholder is
			// shown before the load starts, so a recycled row does not briefly show the previous
			// user's avatar.
			img.setImageBitmap(null);
			img.setTag(service_uri);
			img.setImageResource(R.drawable.icon_user_default_head);
			loader.loadImageHeadWithFile("", service_uri, img, view);
		}
	}

	class ViewHolder {
		ImageView img_head;
		TextView txt_name;
		TextView txt_depart;
		TextView txt_time;
		AttachmentViewImage avi_image;
		AttachmentViewVoice cvp_voice;
		TextView txt_floor;
		TextView txt_content;
	}
}
