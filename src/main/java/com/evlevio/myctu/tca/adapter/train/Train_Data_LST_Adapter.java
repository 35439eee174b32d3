/*
 * Shows the topics of an MJTopicListEntity as file rows. parseData copies the non-null topics into
 * the adapter's own list, and the count and every bind read only that copy. After the entity
 * changes, parseData must run before notifyDataSetChanged, or the old rows stay. getTitle and
 * getIcon fall back from the topic's own fields to its attachment's fields, and type decides the
 * default icon.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.evlevio.myctu.tca.helper.DateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料 (type 0) and 教材 (type 1) lists: one row per posted file with its kind, name, poster and
 * date. The rows are taken from the entity by parseData, again after more pages are merged in.
 */
public class Train_Data_LST_Adapter extends BaseAdapter {
	/**
	 * The list kinds: the type argument changes only the icon for files of no known media kind.
	 */
	public static final int TYPE_DATA = 0;
	public static final int TYPE_MATERIAL = 1;

	Context mContext;
	LayoutInflater mInflater;
	MJTopicListEntity entity;
	View view;
	int type;
	/**
	 * Always non-null, so getCount needs no null check.
	 */
	List<ITopicEntity> items = new ArrayList<ITopicEntity>();

	public Train_Data_LST_Adapter(Context context, MJTopicListEntity entity, View view, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.entity = entity;
		this.view = view;
		this.type = type;
		parseData();
	}

	/**
	 * Takes the rows from the entity: every topic that is present, in order.
	 */
	public void parseData() {
		// Cleared first, so calling parseData again after more pages are merged does not duplicate
		// rows.
		items.clear();
		if (entity != null && entity.items != null) {
			for (ITopicEntity topic : entity.items) {
				// Skipping null topics means a position here can differ from the same position in
				// entity.items.
				if (topic != null) {
					items.add(topic);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_data, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.train_data_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.train_data_item_title);
			holder.name = (TextView) convertView.findViewById(R.id.train_data_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.train_data_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ITopicEntity topic = items.get(position);
		holder.title.setText(getTitle(topic));
		// A topic with no creator shows a blank poster name.
		holder.name.setText(topic.creator == null ? "" : topic.creator.name);
		// The created time is formatted for display by DateHelper.
		holder.time.setText(DateHelper.getPublicTime(topic.getCreatedTime()));
		holder.icon.setImageResource(getIcon(topic));
		return convertView;
	}

	/**
	 * The file's name; a post without one shows its text.
	 */
	private String getTitle(ITopicEntity topic) {
		// The title is tried in order: the topic's file name, then the attachment's file name,
		// then the post's text.
		if (!TextUtils.isEmpty(topic.fileName)) {
			return topic.fileName;
		}
		if (topic.getAttachment() != null && !TextUtils.isEmpty(topic.getAttachment().getFileName())) {
			return topic.getAttachment().getFileName();
		}
		return topic.getContent();
	}

	private int getIcon(ITopicEntity topic) {
		// The topic's own attachment type wins; the attachment's type is used only when that is
		// empty.
		String kind = topic.attachmentType;
		if (TextUtils.isEmpty(kind) && topic.getAttachment() != null) {
			kind = topic.getAttachment().getAttachmentType();
		}
		if ("image".equals(kind)) {
			return R.drawable.picture_icon_picdefault;
		} else if ("video".equals(kind)) {
			return R.drawable.attchment_video;
		} else if ("audio".equals(kind) || "voice".equals(kind)) {
			return R.drawable.attchment_audio;
		}
		// Files of any other kind get the textbook icon in the 教材 list and the text icon in the 资料
		// list.
		return type == TYPE_MATERIAL ? R.drawable.icon_course : R.drawable.attchment_text;
	}

	class ViewHolder {
		ImageView icon;
		TextView title, name, time;
	}
}
