/*
 * Expandable list adapter that groups user station entities under string keys. The constructor
 * groups the source list with PickData.sortUserPickStationToMap. Groups are the map's keys, in the
 * order convertSetToList gives over keySet, and children are the entities under each key.
 * notifyDataSetChanged regroups from the same list reference, so callers change that list and then
 * call it.
 */
package com.evlevio.myctu.tca.ui.train.pick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.PickData;
import com.evlevio.myctu.tca.entity.train.UserStationEntity;
import com.inmovation.tools.Util;

import java.util.List;
import java.util.Map;

public class ManagerExpendListViewAdapter<T extends UserStationEntity> extends BaseExpandableListAdapter {

    public static String TAG = ManagerExpendListViewAdapter.class.getSimpleName();

    Map<String, List<UserStationEntity>> map;
    List<String> groupKeys;
    Context mContext;
    List<T> orginData;

    private View view;

    LinearLayout.LayoutParams lp;
    LayoutInflater mInflater;

    public ManagerExpendListViewAdapter(Context context, List<T> entity, View view) {
        this.orginData = entity;
        // The unchecked cast holds because T extends UserStationEntity.
        map = PickData.sortUserPickStationToMap((List<UserStationEntity>) orginData);
        groupKeys =Util.convertSetToList(map.keySet());
        this.mContext = context;
        this.view = view;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void notifyDataSetChanged() {
        // The existing map and key list are refilled in place rather than replaced, so a list
        // obtained earlier from getGroupKeys shows the new keys.
        map.clear();
        groupKeys.clear();
        map.putAll(PickData.sortUserPickStationToMap((List<UserStationEntity>) orginData));
        groupKeys.addAll(Util.convertSetToList(map.keySet()));
        super.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is turned into a key through groupKeys, and that key is then looked up in
        // the map; getChildView and getChildrenCount use the same two steps.
        return map.get(groupKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;
        if (convertView == null) {
            holder = new ViewHolderChild();
            convertView = mInflater.inflate(R.layout.train_pick_ex_child_item, null);
            holder.txt_date = (TextView) convertView.findViewById(R.id.date);
            holder.txt_name = (TextView) convertView.findViewById(R.id.name);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderChild) convertView.getTag();
        }
        UserStationEntity user = null;
        user = map.get(groupKeys.get(groupPosition)).get(childPosition);
        holder.txt_date.setText(user.getArrivalDate());
        holder.txt_name.setText(user.getUserName());

        int groupsize = getChildrenCount(groupPosition);

        // The divider is hidden under the last child of each group. For example, in a group of 3
        // children, childPosition 2 hides it and positions 0 and 1 show it.
        if (childPosition == groupsize - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return map.get(groupKeys.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself, not the key; callers needing the key use getGroupKeys.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public List<String> getGroupKeys() {
        return groupKeys;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderParent holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.train_pick_ex_parent_item, null);
            holder = new ViewHolderParent();

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.topLine = convertView.findViewById(R.id.topline);
            holder.nums = (TextView) convertView.findViewById(R.id.nums);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderParent) convertView.getTag();
        }
        holder.title.setText(groupKeys.get(groupPosition));
        // The header shows the child count followed by "人", for example "3人".
        holder.nums.setText(getChildrenCount(groupPosition) + "人");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderParent {
        TextView title;
        View topLine;
        TextView nums;
    }

    class ViewHolderChild {
        TextView txt_date;
        TextView txt_name;
        View line;
    }

}
