/*
 * Binds message entities to comment-style rows showing a title, the content, a publish time, an
 * unread badge and an icon. Rows are inflated once and reused through a ViewHolder kept in the row
 * tag, and setView refills the holder for each position. For message types "2", "3" and "6" the
 * icon comes from the entity's head image through the shared AsyncImageLoaderManager. Every other
 * type shows a fixed course icon, and its badge may also show the unread count.
 */
package com.evlevio.myctu.tca.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class Main_UpnsMessage_UserAdapter extends BaseAdapter {

	public static final String TAG = "Main_UpnsMessage_Adapter";
	Context mContext;
	LayoutInflater mInflater;
	List<IMessageEntity> upnsMessagesList;
	AsyncImageLoaderManager loader;
	View view;
	public Main_UpnsMessage_UserAdapter(Context context, List<IMessageEntity> upnsMessagesList,View view) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.upnsMessagesList = upnsMessagesList;
		loader = new AsyncImageLoaderManager(context);
		this.view=view;
	}

	@Override
	public int getCount() {

		// A null list counts as empty; getItem and setView index the list directly, so they must
		// not be called when it is null.
		return upnsMessagesList == null ? 0 : upnsMessagesList.size();
	}

	@Override
	public Object getItem(int position) {

		return upnsMessagesList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_fragment_message_comment,
					null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head);
			holder.unread_nums = (TextView) convertView
					.findViewById(R.id.message_unread_nums);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		IMessageEntity entity = upnsMessagesList.get(position);
		MyLogUtil.d(TAG, position + "-" + entity);
		// Both an empty value and the literal text "null" are shown as blank content.
		if (TextUtils.isEmpty(entity.getContent())||TextUtils.equals("null", entity.getContent())) {
			holder.txt_content.setText("");
		} else {
			holder.txt_content.setText(entity.getContent());
		}
		holder.txt_time.setText(DateHelper.getPublicTime(entity.getCreateTime()));
		// The first pass only depends on the read flag, and the badge text is cleared so a
		// recycled row never keeps an old number. The course-icon branch below may override both.
		if(entity.isRead()){
			holder.unread_nums.setVisibility(View.INVISIBLE);
		}else{
			holder.unread_nums.setVisibility(View.VISIBLE);
		}
		holder.unread_nums.setText("");
		holder.txt_name.setText(entity.getTitle());
		// getMsg_type() is dereferenced directly, so every entity must carry a non-null type.
		if (entity.getMsg_type().equals("2")||entity.getMsg_type().equals("6")) {
			setHeadView(entity.getTcaHeadImage(), holder.img_head);
		} else if (entity.getMsg_type().equals("3")) {
			setHeadView(entity.getTcaHeadImage(), holder.img_head);
		} else {
			// Example: 3 unread shows the badge with "3"; 0 unread but not read shows an empty
			// badge; read with 0 unread hides it with GONE, so it takes no space.
			if (entity.getUnreadNums() > 0 || !entity.isRead()) {
				holder.unread_nums.setVisibility(View.VISIBLE);
				if (entity.getUnreadNums() > 0) {
					holder.unread_nums.setText(entity.getUnreadNums() + "");
				}
			} else {
				holder.unread_nums.setVisibility(View.GONE);
			}
			holder.img_head.setImageResource(R.drawable.icon_course);
		}
	}

	class ViewHolder {
		ImageView img_head;
		TextView unread_nums;
		TextView txt_content;
		TextView txt_time;
		TextView txt_name;
	}
	private void setHeadView(ITcaHeadImage image, ImageView imageview) {
		// The default head is set first, so a recycled row shows it while loading or when the
		// image has no address; image itself must be non-null.
		imageview.setImageResource(R.drawable.icon_user_default_head);
		if (!image.isEmptyUrl()) {
			loader.loadImageWithFile(image, imageview, view);
		}
	}
}
