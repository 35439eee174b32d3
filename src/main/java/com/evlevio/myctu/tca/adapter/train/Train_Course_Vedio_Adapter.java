/*
 * Lists a course's chapters from the payload of an MJTrainCourseInfoEntity, caching each row's
 * views in a ViewHolder tag. The type codes of chapters are matched against the ordinals of
 * TrainCourseActivity.EnumType, with getTypeName giving the label and getTypeIcon the icon. One
 * row at a time is marked selected through selectPosition, which only notifyDataStatus changes.
 * The progress text appears only when the adapter was built for online classes.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.MJTrainCourseInfoEntity;
import com.evlevio.myctu.tca.entity.train.TrainCourseInfoEntity;
import com.evlevio.myctu.tca.ui.train.TrainCourseActivity;

/**
 * 课件目录: the chapters of a course in order, each with its kind and, for online classes, how much
 * of it has been learnt. The chapter being played is marked (the first one until notifyDataStatus
 * names another).
 */
public class Train_Course_Vedio_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	MJTrainCourseInfoEntity entity;
	View view;
	/**
	 * Decides whether the per-chapter progress text is shown.
	 */
	boolean isOnline;
	/**
	 * Starts at 0, so the first chapter is marked until notifyDataStatus is called.
	 */
	int selectPosition = 0;

	public Train_Course_Vedio_Adapter(Context context, MJTrainCourseInfoEntity entity, View view) {
		// Defaults to face-to-face classes, which show no progress.
		this(context, entity, view, false);
	}

	public Train_Course_Vedio_Adapter(Context context, MJTrainCourseInfoEntity entity, View view, boolean isOnline) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.entity = entity;
		this.view = view;
		this.isOnline = isOnline;
	}

	@Override
	public int getCount() {
		// A null entity shows no rows; otherwise the entity's size is used.
		return entity == null ? 0 : entity.size();
	}

	@Override
	public Object getItem(int position) {
		return entity.getPayload().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Marks the chapter at position as the one playing.
	 */
	public void notifyDataStatus(int position) {
		selectPosition = position;
		// Redraws every visible row, so the previously marked chapter loses its mark.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_course_vedio, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.train_course_vedio_icon);
			holder.name = (TextView) convertView.findViewById(R.id.train_course_vedio_name);
			holder.type = (TextView) convertView.findViewById(R.id.train_course_vedio_type);
			holder.progress = (TextView) convertView.findViewById(R.id.train_course_vedio_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TrainCourseInfoEntity item = entity.getPayload().get(position);
		holder.name.setText(item.getName());
		holder.type.setText(getTypeName(item.getType()));
		holder.icon.setImageResource(getTypeIcon(item.getType()));
		if (isOnline) {
			holder.progress.setVisibility(View.VISIBLE);
			// Progress is treated as a fraction and scaled to a percent: 0.456 shows "已学46%".
			holder.progress.setText("已学" + Math.round(item.getProgress() * 100) + "%");
		} else {
			// GONE lets the name and type take up the space the progress text would use.
			holder.progress.setVisibility(View.GONE);
		}
		boolean selected = position == selectPosition;
		// Selection is set to true or false on every bind, so a recycled row never keeps another
		// chapter's mark; the row and its name both pick up their selected-state drawables.
		convertView.setSelected(selected);
		holder.name.setSelected(selected);
		return convertView;
	}

	private String getTypeName(int type) {
		// The codes depend on the declaration order of EnumType, so reordering that enum changes
		// which label each code gets.
		if (type == TrainCourseActivity.EnumType.video.ordinal()) {
			return "视频";
		} else if (type == TrainCourseActivity.EnumType.document.ordinal()) {
			return "文档";
		} else if (type == TrainCourseActivity.EnumType.image.ordinal()) {
			return "图片";
		} else if (type == TrainCourseActivity.EnumType.example.ordinal()) {
			return "案例";
		}
		// The example kind and any unmatched code both fall through to the web-page label.
		return "网页";
	}

	private int getTypeIcon(int type) {
		if (type == TrainCourseActivity.EnumType.video.ordinal()) {
			return R.drawable.attchment_video;
		} else if (type == TrainCourseActivity.EnumType.document.ordinal()
				|| type == TrainCourseActivity.EnumType.image.ordinal()) {
			// Documents and images share the text icon; every other code gets the web-page icon.
			return R.drawable.attchment_text;
		}
		return R.drawable.online_home_weburl;
	}

	class ViewHolder {
		ImageView icon;
		TextView name, type, progress;
	}
}
