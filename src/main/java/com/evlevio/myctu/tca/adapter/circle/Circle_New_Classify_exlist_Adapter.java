/*
 * Feeds an ExpandableListView with forum groups from a list of CircleClassifyExlistEntity, taking
 * each group's children from its getChildCount and getChild. A group row shows its title and, only
 * when it has children, an arrow whose selected state mirrors the group's expansion. Tapping the
 * arrow reports the group and the state it should move to through the activity's callback. The
 * expand or collapse itself is left to the activity, and without that interface on the activity
 * the arrow does nothing.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.CircleClassifyExlistEntity;

import java.util.List;

/**
 * Sub-forums of one forum as groups, each with its own children. A group row opens the forum
 * (the screen's group click); its arrow only opens or closes the group, through
 * OnGroupClickCallBack, which the host activity implements.
 */
public class Circle_New_Classify_exlist_Adapter extends BaseExpandableListAdapter {

	public interface OnGroupClickCallBack {
		void onGroupClick(int groupPosition, boolean isExpanded);
	}

	Activity mContext;
	LayoutInflater mInflater;
	List<CircleClassifyExlistEntity> list;
	String circleId;
	ExpandableListView listView;
	OnGroupClickCallBack callBack;

	public Circle_New_Classify_exlist_Adapter(Activity context, List<CircleClassifyExlistEntity> list,
			String circleId, ExpandableListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.circleId = circleId;
		this.listView = listView;
		// The callback is found only by checking the activity's type; any other activity leaves it
		// null.
		if (context instanceof OnGroupClickCallBack) {
			callBack = (OnGroupClickCallBack) context;
		}
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Called only for existing groups, so list is non-null here.
		return list.get(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getChild(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids here are just positions, so they are reported as not stable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_new_classify_group_item, null);
			holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.circle_new_classify_group_item_tv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.circle_new_classify_group_item_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		CircleClassifyExlistEntity entity = list.get(groupPosition);
		holder.title.setText(entity.getTitle());
		if (entity.getChildCount() > 0) {
			holder.arrow.setVisibility(View.VISIBLE);
			// Selected is set on each bind from isExpanded, so the arrow follows the current
			// expansion each time the group row is redrawn.
			holder.arrow.setSelected(isExpanded);
			holder.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						// Sends the requested new state, e.g. an expanded group sends false.
						// isExpanded is captured at bind time, so the row must be rebound after
						// the group changes for the next tap to send the right value.
						callBack.onGroupClick(groupPosition, !isExpanded);
					}
				}
			});
		} else {
			holder.arrow.setVisibility(View.GONE);
			// The listener is cleared because this row may be recycled from a group that had
			// children.
			holder.arrow.setOnClickListener(null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.circle_new_classify_child_item, null);
			holder = new ChildHolder();
			holder.title = (TextView) convertView.findViewById(R.id.circle_new_classify_child_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		CircleClassifyExlistEntity child = list.get(groupPosition).getChild(childPosition);
		// A null child shows an empty title.
		holder.title.setText(child == null ? "" : child.getTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so the list delivers child clicks to the screen.
		return true;
	}

	class GroupHolder {
		TextView title;
		ImageView arrow;
	}

	class ChildHolder {
		TextView title;
	}
}
