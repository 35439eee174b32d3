/*
 * Shows a schedule reply as an expandable list of dates. The constructor asks the payload to group
 * its entries by date into map, then copies the map's key set into the keys list. Each group
 * position indexes keys, and each child position indexes that date's list in map. Group and child
 * rows are drawn by the ScheduleViews helpers nested in Train_New_Schedule_Adapter.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.entity.MJScheduleEntity;
import com.evlevio.myctu.tca.utils.ToolUtil;

import java.util.List;
import java.util.Map;

/**
 * 日程 of a schedule reply: its entries grouped by date (MJScheduleEntity's grouping), one group
 * per date. No reply shows nothing.
 */
public class Train_Schedule_ELST_Adapter extends BaseExpandableListAdapter {
	LayoutInflater mInflater;
	Map<String, List<IScheduleEntity>> map;
	List<String> keys;

	public Train_Schedule_ELST_Adapter(Context context, MJScheduleEntity scheduleEntity) {
		mInflater = LayoutInflater.from(context);
		// A null entity or payload leaves map and keys null, so getGroupCount gives zero groups.
		if (scheduleEntity != null && scheduleEntity.getPayload() != null) {
			map = scheduleEntity.getPayload().groupByDate();
			if (map != null) {
				// The keys list fixes group order: group i is the date keys.get(i), for every
				// group method.
				keys = ToolUtil.convertSetToList(map.keySet());
			}
		}
	}

	@Override
	public int getGroupCount() {
		return keys == null ? 0 : keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A date whose list is null has no children.
		List<IScheduleEntity> list = map.get(keys.get(groupPosition));
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return map.get(keys.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each is just the position inside its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Tells the helper whether the row is first or last. With 3 groups, group 0 is first and
		// group 2 is last (2 + 1 == 3). A single group is both.
		return Train_New_Schedule_Adapter.ScheduleViews.getDateView(mInflater, convertView, keys.get(groupPosition),
				groupPosition == 0, groupPosition + 1 == getGroupCount());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// isLastChild is passed through, so the helper can style the final entry of a date.
		return Train_New_Schedule_Adapter.ScheduleViews.getEntryView(mInflater, convertView,
				(IScheduleEntity) getChild(groupPosition, childPosition), isLastChild);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
