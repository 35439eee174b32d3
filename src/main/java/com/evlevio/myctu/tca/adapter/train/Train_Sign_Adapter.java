/*
 * Lists one text row per string of list. The arrow in each row depends on roleType, which is fixed
 * when the adapter is built.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

import java.util.List;

/**
 * 签到详情 rows: one text per row. For role type 1 (administrator) the rows lead on to the sign-in
 * count, so they show the arrow.
 */
public class Train_Sign_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<String> list;
	int roleType;

	public Train_Sign_Adapter(Context context, List<String> list, int roleType) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.roleType = roleType;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_sign, null);
		}
		((TextView) convertView.findViewById(R.id.train_sign_item_txt)).setText(list.get(position));
		// Set on every call: roleType 1 gives VISIBLE, and any other value, such as 2, gives GONE.
		convertView.findViewById(R.id.train_sign_item_arrow).setVisibility(roleType == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
