/*
 * Binds a list of CourseLearnRecordEntity to course rows, caching each row's views in a ViewHolder
 * tag. Pictures are fetched asynchronously by one AsyncImageLoaderManager per adapter: each row
 * first shows a placeholder, then asks the loader for its URL, with the ImageView tagged by that
 * URL.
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
import com.evlevio.myctu.tca.entity.train.CourseLearnRecordEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 培训班课程列表: each course with its picture, title, kind, required/elective and how much of it
 * has been learnt.
 */
public class Train_Course_LST_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<CourseLearnRecordEntity> items;
	AsyncImageLoaderManager loader;

	public Train_Course_LST_Adapter(Context context, List<CourseLearnRecordEntity> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
		this.items = items;
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
			convertView = mInflater.inflate(R.layout.item_train_course_list, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.train_course_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.train_course_item_title);
			holder.type = (TextView) convertView.findViewById(R.id.train_course_item_type);
			holder.stuType = (TextView) convertView.findViewById(R.id.train_course_item_stutype);
			holder.percent = (TextView) convertView.findViewById(R.id.train_course_item_percent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseLearnRecordEntity entity = items.get(position);
		holder.title.setText(entity.getTitle());
		holder.type.setText(entity.getType());
		holder.stuType.setText(entity.getStuType());
		// The percent is rounded to a whole number, so 66.5 shows "已学67%".
		holder.percent.setText("已学" + Math.round(entity.percent) + "%");
		// The placeholder is set before loading starts, so a recycled row never shows the previous
		// course's picture while the new one loads.
		holder.img.setImageResource(R.drawable.pic_default_bg);
		String url = entity.getImageUrl();
		if (!TextUtils.isEmpty(url)) {
			// The tag records which URL this ImageView now expects. It is cleared when there is no
			// URL, so the view is marked as waiting for none.
			holder.img.setTag(url);
			// The list itself is passed as the view the image is loaded for.
			loader.loadImageWithFile(url, holder.img, parent);
		} else {
			holder.img.setTag(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title, type, stuType, percent;
	}
}
