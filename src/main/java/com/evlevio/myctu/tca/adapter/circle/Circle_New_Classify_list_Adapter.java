/*
 * Lists classification entries as an icon with a title and highlights one row. The highlighted
 * index is kept in selected_position. notifyDataUpdate sets it and redraws, getView picks the
 * marker visibility and text color from it, and handleView fills in the title and loads the icon
 * from a URL that OpenImageHelper builds from the entry's resource id and width.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.CircleClassifyExlistEntity;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Circle_New_Classify_list_Adapter extends BaseAdapter {
	public final String TAG = "Circle_New_Spacial_Topic_Adapter";
	Context mContext;
	LayoutInflater mInflater;
	List<CircleClassifyExlistEntity> list;
	AsyncImageLoaderManager loader;
	View view;
	String circleid;
	String userid;
	CircleApi circleapi;
	/**
	 * Starts at 0, so the first row is highlighted before notifyDataUpdate is ever called. It is
	 * not checked against the list size; an index past the end simply highlights no row.
	 */
	private int selected_position = 0;
	/**
	 * Width passed to OpenImageHelper.getUrl when building each icon URL.
	 */
	int width=100;

	public Circle_New_Classify_list_Adapter(Context context,
			List<CircleClassifyExlistEntity> list, String circleid, View view) {
		mContext = context;
		// The account id is read once, at construction.
		userid = MyctuAccountManager.getInstance(context).getAccountId();
		mInflater = LayoutInflater.from(context);
		this.list = list;
		loader = new AsyncImageLoaderManager(context);
		this.view = view;
		this.circleid = circleid;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.circle_new_classify_icon_item, null);
			holder.img = (CicleAngleImageView) convertView
					.findViewById(R.id.circle_new_classify_icon_item_img);
			holder.text = (TextView) convertView
					.findViewById(R.id.circle_new_classify_icon_item_tv);
			holder.icon = convertView
					.findViewById(R.id.circle_new_classify_icon_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set visibility and color because a recycled view may have been the
		// highlighted row; setting only one branch would leave a stale highlight on another row.
		if (position == selected_position) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.text.setTextColor(Color.BLACK);
		} else {
			holder.icon.setVisibility(View.GONE);
			holder.text.setTextColor(Color.argb(0xff, 0x8b, 0x8b, 0x8b));

		}
		handleView(position, holder, convertView);
		return convertView;
	}

	 
	private void handleView(int position, ViewHolder holder, View convertView) {
		// With no list, getCount returns 0, but the check still keeps a stray call from failing.
		if(list==null)return;
		holder.text.setText(list.get(position).getTitle());
		// For example, an entry's resource id combined with the width of 100 gives the URL handed
		// to CircleHelper.setImageView together with this row's view.
		String iconurl=OpenImageHelper.getUrl(list.get(position).getResourceId(),width);
		CircleHelper.setImageView(iconurl, holder.img, convertView,false);
	}

	class ViewHolder {
		CicleAngleImageView img;
		TextView text;
		View icon;
	}

	/**
	 * Pass the tapped index. Redrawing every row clears the marker from the old row and shows it
	 * on the new one.
	 */
	public void notifyDataUpdate(int position) {
		selected_position = position;
		super.notifyDataSetChanged();
	}

}
