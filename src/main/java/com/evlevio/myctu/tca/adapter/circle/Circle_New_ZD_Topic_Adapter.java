/*
 * Lists circle home entries as one content line plus a month-day time, hiding the divider above
 * the first row. getView handles view recycling and the divider, and handleView fills the text:
 * the content is parsed as HTML when the entity's getGreat() is true and shown as plain text
 * otherwise.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICircleHomeUnitEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Circle_New_ZD_Topic_Adapter extends BaseAdapter {
	public final String TAG = "Circle_New_ZD_Topic_Adapter";
	Context mContext;
	LayoutInflater mInflater;
	List<ICircleHomeUnitEntity> list; 
	AsyncImageLoaderManager loader;
	View view;

	public Circle_New_ZD_Topic_Adapter(Context context,
			List<ICircleHomeUnitEntity> list, String circleid, View view) {
		mContext = context; 
		mInflater = LayoutInflater.from(context);
		this.list = list;
		loader = new AsyncImageLoaderManager(context);
		this.view = view;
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
			convertView = mInflater.inflate(R.layout.circle_new_zdlist_item,
					null);
			holder.text = (TextView) convertView
					.findViewById(R.id.circle_new_zdlist_item_decTv);  
			holder.timeTv = (TextView) convertView.findViewById(R.id.circle_new_zdlist_item_timeTv);
			holder.line1 = convertView
					.findViewById(R.id.circle_new_zdlist_line1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set in both cases so a recycled view from row 0 does not carry its hidden divider to
		// other rows.
		if (position == 0) {
			holder.line1.setVisibility(View.GONE);
		} else {
			holder.line1.setVisibility(View.VISIBLE);
		}
		handleView(position, holder, convertView);
		return convertView;
	}

	class ViewHolder {
		TextView  text;
		TextView timeTv;
		View line1;
	}
	 
	private void handleView(int position, ViewHolder holder, View view) {
		if(list==null)return; 
		ICircleHomeUnitEntity entity=list.get(position);  
		// A null entry is skipped, so its row keeps whatever text the recycled view last showed.
		if(entity!=null){ 
			// The creation time is formatted by DateHelper.getDateTimeMD.
			holder.timeTv.setText(DateHelper.getDateTimeMD(entity.getCreatedTime()));
			// Only entries with getGreat() true have their markup interpreted; otherwise any tags
			// appear as literal text.
			if(entity.getGreat()){
				holder.text.setText(Html.fromHtml(entity.getZDContent()));
			}else{
				holder.text.setText(entity.getZDContent());
			}
		} 
	}
 
}
