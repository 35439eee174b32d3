/*
 * Lists the classes held in an MJTrainListEntity, taking its contacts list once at construction.
 * Rows are recycled through a ViewHolder. Each bind rewrites the name, date line, state and icon,
 * so nothing carries over from an earlier row, then asks the loader for the class icon when one is
 * named.
 */
package com.evlevio.myctu.tca.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 我的培训班: one row per class with its icon, name, dates and state (in review or ended).
 */
public class Main_Contact_LST_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<ITrainEntity> items;
	View parentView;
	AsyncImageLoaderManager loader;

	public Main_Contact_LST_Adapter(Context context, MJTrainListEntity trainEntity, View parentView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.parentView = parentView;
		// A null entity leaves items null, which getCount reports as zero rows.
		items = trainEntity == null ? null : trainEntity.getContacts();
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
			convertView = mInflater.inflate(R.layout.item_main_contact, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ITrainEntity entity = items.get(position);
		holder.txt_name.setText(entity.class_name);
		// The date line is shown only when both ends are present, e.g. "A 至 B". If either end is
		// null or empty, the line is cleared.
		if (TextUtils.isEmpty(entity.start_date) || TextUtils.isEmpty(entity.end_date)) {
			holder.txt_time.setText("");
		} else {
			holder.txt_time.setText(entity.start_date + " 至 " + entity.end_date);
		}
		// The order matters: an unchecked class shows 审核中 even when it has ended, 已结束 applies only
		// to checked classes, and otherwise the state is cleared.
		if (!entity.isChecked()) {
			holder.txt_state.setText("审核中");
		} else if (entity.isOver()) {
			holder.txt_state.setText("已结束");
		} else {
			holder.txt_state.setText("");
		}
		// Default icon first, so a recycled row never keeps another class's picture while the new
		// one loads.
		holder.img_head.setImageResource(R.drawable.course_jixing);
		if (!TextUtils.isEmpty(entity.class_icon)) {
			loader.loadImageWithFile(entity.getTcaHeadImage(), holder.img_head, parentView);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView txt_name, txt_time, txt_state;
	}
}
