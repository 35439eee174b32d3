/*
 * Binds the user's joined communities or circles to list rows, reusing each row through a
 * ViewHolder stored as the view's tag. Every bind resets the name, date, status and icon, so a
 * recycled row never shows an earlier entity's data. When the entity names an icon, the loader
 * fetches it using the user id read at construction, and parentView goes to the loader with each
 * request.
 */
package com.evlevio.myctu.tca.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ITcaCircleEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 我加入的社区/圈子: icon, name, joining date and, while it is not yet passed, the review state.
 * isPrivate marks circles (true) rather than communities, which differ only in the default icon.
 */
public class MainMineCommunityAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	List<ITcaCircleEntity> items;
	View parentView;
	boolean isPrivate;
	String userId;
	AsyncImageLoaderManager loader;

	public MainMineCommunityAdapter(Context context, List<ITcaCircleEntity> items, View parentView, boolean isPrivate) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.parentView = parentView;
		this.isPrivate = isPrivate;
		// Read once here; every later icon request in this adapter uses this same id.
		userId = MyctuAccountManager.getInstance(context).getAccountId();
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows, so getItem and getView are never asked for a position
		// and need no null check of their own.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_item_community, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.mine_item_community_img);
			holder.name = (TextView) convertView.findViewById(R.id.mine_item_community_name);
			holder.time = (TextView) convertView.findViewById(R.id.mine_item_community_time);
			holder.status = (TextView) convertView.findViewById(R.id.mine_item_community_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ITcaCircleEntity entity = items.get(position);
		holder.name.setText(entity.getTraining_name());
		holder.time.setText(entity.getCreateTime());
		// The status is set on every bind because rows are recycled: a passed check hides the
		// label, and anything else shows 审核中.
		if (entity.isCheckSuccess()) {
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setText("审核中");
		}
		// The placeholder covers a recycled row's picture until the icon arrives.
		holder.img.setImageResource(isPrivate ? R.drawable.default_circle_pic : R.drawable.default_circle_head);
		// Only a non-empty icon name starts a load; with null or "" the placeholder set above
		// stays.
		if (entity.getTraining_icon() != null && entity.getTraining_icon().length() > 0) {
			loader.loadImageWithFile(entity.getITcaImage(userId), holder.img, parentView);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name, time, status;
	}
}
