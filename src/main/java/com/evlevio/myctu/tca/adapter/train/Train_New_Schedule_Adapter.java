/*
 * Feeds an expandable list: each group is a key of parent in that list's order, and each group's
 * children are the entries map holds under that key. Both objects are held by reference and read
 * on every call. Row views come from the static ScheduleViews helpers, which reuse convertView and
 * look up their child views on each bind rather than caching them.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IScheduleEntity;

import java.util.List;
import java.util.Map;

/**
 * 日程: one group per date key ("3月15日") of parent, holding that date's entries from map. The
 * caller keeps both objects and refills them, so the adapter always shows their current content.
 */
public class Train_New_Schedule_Adapter extends BaseExpandableListAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Keys must equal the strings in parent; a key absent from the map gives its date no children.
	 */
	Map<String, List<IScheduleEntity>> map;
	List<String> parent;

	public Train_New_Schedule_Adapter(Context context, Map<String, List<IScheduleEntity>> map, List<String> parent) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.map = map;
		this.parent = parent;
	}

	@Override
	public int getGroupCount() {
		// A null parent shows no dates.
		return parent == null ? 0 : parent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<IScheduleEntity> list = map.get(parent.get(groupPosition));
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(parent.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, which are unique only within a group; hasStableIds reports false
		// accordingly.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
		// The first and last flags let the date row trim the timeline at the top and bottom of the
		// list.
		return ScheduleViews.getDateView(mInflater, convertView, parent.get(groupPosition),
				groupPosition == 0, groupPosition + 1 == getGroupCount());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
		IScheduleEntity entity = (IScheduleEntity) getChild(groupPosition, childPosition);
		return ScheduleViews.getEntryView(mInflater, convertView, entity, isLastChild);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Entries can be clicked.
		return true;
	}

	/**
	 * The rows of the schedule lists, in the layouts of the schedule page (item_train_schedule_new
	 * for a date, item_train_schedule for an entry).
	 */
	static class ScheduleViews {

		static View getDateView(LayoutInflater inflater, View convertView, String key, boolean isFirst, boolean isLast) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_train_schedule_new, null);
			}
			// The date layout is shared with the schedule page, and its nested entry list is
			// always hidden here because entries come in as child rows.
			convertView.findViewById(R.id.schedule_list).setVisibility(View.GONE);
			TextView monthTv = (TextView) convertView.findViewById(R.id.schedule_date_month);
			TextView dayTv = (TextView) convertView.findViewById(R.id.schedule_date_day);
			// "3月15日" shows "3月" and "15"; a key of another form is shown whole.
			int index = key == null ? -1 : key.indexOf("月");
			if (index >= 0) {
				monthTv.setText(key.substring(0, index + 1));
				String day = key.substring(index + 1);
				dayTv.setText(day.endsWith("日") ? day.substring(0, day.length() - 1) : day);
			} else {
				monthTv.setText("");
				dayTv.setText(key);
			}
			// line1 is hidden on the first date and line2 on the last, so the timeline starts and
			// ends at those dates. INVISIBLE keeps their space, so rows stay aligned.
			convertView.findViewById(R.id.schedule_line1).setVisibility(isFirst ? View.INVISIBLE : View.VISIBLE);
			convertView.findViewById(R.id.schedule_line2).setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
			return convertView;
		}

		static View getEntryView(LayoutInflater inflater, View convertView, IScheduleEntity entity, boolean isLast) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_train_schedule, null);
			}
			((TextView) convertView.findViewById(R.id.txt_title)).setText(entity.subject);
			((TextView) convertView.findViewById(R.id.txt_map)).setText(entity.location);
			((TextView) convertView.findViewById(R.id.txt_time)).setText(entity.start_time + "-" + entity.end_time);
			// The separator is dropped under the last entry of each date, so it never runs into
			// the next date row.
			convertView.findViewById(R.id.txt_line).setVisibility(isLast ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
