/*
 * Shows special topics as rows with an icon, a title and a description, hiding the divider above
 * the first row. getView inflates a row or reuses a recycled one and sets the divider from the
 * position. handleView then writes the entity's title and description and loads its icon URL
 * through CircleHelper.setImageView.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.CircleSpecialTopicEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Circle_New_Spacial_Topic_Adapter extends BaseAdapter {
	public final String TAG = "Circle_New_Spacial_Topic_Adapter";
	Context mContext;
	LayoutInflater mInflater;
	List<CircleSpecialTopicEntity> list;
	AsyncImageLoaderManager loader;
	View view;
	String circleid;
	String userid;
	CircleApi circleapi;
	

	public Circle_New_Spacial_Topic_Adapter(Context context,
			List<CircleSpecialTopicEntity> list, String circleid, View view) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the row takes its size from its own layout.
			convertView = mInflater.inflate(R.layout.circle_new_recommendlist_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.circle_new_recommend_icon);
			holder.text = (TextView) convertView
					.findViewById(R.id.circle_new_recommend_nameTv); 
			holder.text1 = (TextView) convertView
					.findViewById(R.id.circle_new_recommend_objTv); 
			holder.text2 = (TextView) convertView
					.findViewById(R.id.circle_new_recommend_timeTv); 
			holder.line1 = convertView
					.findViewById(R.id.circle_new_recommend_line1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both cases are set because a recycled view from row 0 would otherwise keep its divider
		// hidden at another position.
		if (position == 0) {
			holder.line1.setVisibility(View.GONE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
		}
		handleView(position, holder, convertView);
		return convertView;
	}

	 
	private void handleView(int position, ViewHolder holder, View convertView) {
		// getCount already returns 0 for a null list; this check only guards a direct call.
		if(list==null)return;
		CircleSpecialTopicEntity  entity=list.get(position);
		// Only text and text2 get values; text1 is looked up in getView but keeps whatever the
		// layout gives it.
		holder.text.setText(entity.title); 
		holder.text2.setText(entity.description); 
		CircleHelper.setImageView(entity.iconUrl, holder.img, convertView,false);
	}

	class ViewHolder {
		ImageView img;
		TextView text;
		TextView text1;
		TextView text2;
		View line1; 
	} 

}
