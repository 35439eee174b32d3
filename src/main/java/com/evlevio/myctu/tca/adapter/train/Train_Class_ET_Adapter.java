/*
 * Turns the classes of an MJTrainListEntity into card rows. getView shows the name and, when both
 * dates are usable, the date range with a day count; getStateIcon then picks the icon, and isEnded
 * compares the last day against the stored server time. For online classes the day count is
 * recomputed from the dates on every bind and written back into the shared entity. Face-to-face
 * classes show the count the entity already carries.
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
import com.evlevio.myctu.tca.entity.ITrainEntity;
import com.evlevio.myctu.tca.entity.MJTrainListEntity;
import com.evlevio.myctu.tca.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 培训班列表 (face-to-face or, with online, online classes): each class as on the training hub's
 * card, with the icon telling its state: in review (user_checked "1"), ended before the server
 * time of the list's reply, or running.
 */
public class Train_Class_ET_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Held by reference, so items added to it appear after notifyDataSetChanged.
	 */
	MJTrainListEntity trainEntity;
	/**
	 * Server time (ms) of the reply that carried the list.
	 */
	long time;
	/**
	 * Selects two things: whether trainTimeLength is recomputed, and which running icon is shown.
	 */
	boolean isOnline;

	/**
	 * Defaults to face-to-face classes.
	 */
	public Train_Class_ET_Adapter(Context context, MJTrainListEntity trainEntity, long time) {
		this(context, trainEntity, time, false);
	}

	public Train_Class_ET_Adapter(Context context, MJTrainListEntity trainEntity, long time, boolean isOnline) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.trainEntity = trainEntity;
		this.time = time;
		this.isOnline = isOnline;
	}

	/**
	 * Returns null when there is no entity; getCount is then 0, so getItem and getView are not
	 * reached.
	 */
	private List<ITrainEntity> getItems() {
		return trainEntity == null ? null : trainEntity.items;
	}

	@Override
	public int getCount() {
		return trainEntity == null ? 0 : trainEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_new_main_class, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.train_main_layout_icon);
			holder.emptyTv = convertView.findViewById(R.id.train_main_train_Tv);
			holder.trainLayout = convertView.findViewById(R.id.train_main_trainLayout);
			holder.nameTv = (TextView) convertView.findViewById(R.id.train_main_train_nameTv);
			holder.timeLayout = convertView.findViewById(R.id.train_main_train_timeLayout);
			holder.timeTv = (TextView) convertView.findViewById(R.id.train_main_train_timeTv);
			holder.dayTv = (TextView) convertView.findViewById(R.id.train_main_train_dayTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ITrainEntity entity = getItems().get(position);
		// Every row here is a class, so the card's empty-state text is always hidden and the class
		// layout always shown.
		holder.emptyTv.setVisibility(View.GONE);
		holder.trainLayout.setVisibility(View.VISIBLE);
		holder.nameTv.setText(entity.class_name);

		// A date that is missing, empty, or the literal text "null" leaves the class without
		// dates. That hides the range and skips both the day-count calculation and the ended
		// check.
		boolean hasDates = !(TextUtils.isEmpty(entity.start_date) || TextUtils.isEmpty(entity.end_date)
				|| TextUtils.equals("null", entity.end_date) || TextUtils.equals("null", entity.start_date));
		if (isOnline && hasDates) {
			// Stored on the entity so that dayTv below shows the freshly computed count.
			entity.trainTimeLength = String.valueOf(DateUtil.getDateFormString(entity.start_date, entity.end_date));
		}
		if (hasDates) {
			holder.timeLayout.setVisibility(View.VISIBLE);
			holder.timeTv.setText(entity.start_date + " 至 " + entity.end_date + "  共 ");
			holder.dayTv.setText(entity.trainTimeLength);
		} else {
			// INVISIBLE rather than GONE keeps the row the same height as rows that do show dates.
			holder.timeLayout.setVisibility(View.INVISIBLE);
		}
		holder.icon.setImageResource(getStateIcon(entity, hasDates));
		return convertView;
	}

	private int getStateIcon(ITrainEntity entity, boolean hasDates) {
		// The review state takes priority over ended or running.
		if (TextUtils.equals("1", entity.user_checked)) {
			return R.drawable.list_icon_check;
		}
		if (hasDates && isEnded(entity.end_date)) {
			return R.drawable.list_icon_over;
		}
		// Online and face-to-face classes use different running icons.
		return isOnline ? R.drawable.course_jinxing : R.drawable.course_jixing;
	}

	/**
	 * A class has ended once the server time is past the whole of its last day (yyyy-MM-dd).
	 */
	private boolean isEnded(String endDate) {
		// A time of zero or less means no server time is known, so no class counts as ended.
		if (time <= 0) {
			return false;
		}
		try {
			// A new formatter is made per call, using the default locale. An end date that does
			// not parse falls to the catch and counts as not ended.
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate.trim());
			// The date parses to the start of its day, so a class ends a full day later: with the
			// end parsed to T, time T+86,399,999 is still running and T+86,400,000 is ended. The
			// 24L keeps the product in long arithmetic.
			return time >= end.getTime() + 24L * 60 * 60 * 1000;
		} catch (Exception e) {
			return false;
		}
	}

	class ViewHolder {
		ImageView icon;
		View emptyTv, trainLayout, timeLayout;
		TextView nameTv, timeTv, dayTv;
	}
}
