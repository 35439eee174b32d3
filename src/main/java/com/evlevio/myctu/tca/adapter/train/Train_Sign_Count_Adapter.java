/*
 * Shows training participants, one row per TrainValueUserEntity, in a mode fixed by type at
 * construction. With type 0 each row has two toggle views that write signStatus 1 or 2, or back to
 * 0, straight into the shared list entries. With any other type those toggles are hidden and a
 * text view shows the txt entry for the status. getPeopleCountByType and getBachSignVos later read
 * the same list, so their results include whatever the toggles have set. Avatars load through
 * AsyncImageLoaderManager after a default image is shown.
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
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.train.TrainUserBatchSignVo;
import com.evlevio.myctu.tca.entity.train.TrainValueUserEntity;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class Train_Sign_Count_Adapter extends BaseAdapter {
	private Context context;

	private int type;
	private List<TrainValueUserEntity> trainSignUsers;

	private AsyncImageLoaderManager loader;
	
	/**
	 * Indexed by signStatus in read-only mode; index 0 is empty, so a status of 0 shows no text.
	 */
	private String[] txt = {"","已代签","已准假","已签到"};
	public Train_Sign_Count_Adapter(Context context,
			List<TrainValueUserEntity> trainSignUsers, int type) {
		this.context = context;
		this.trainSignUsers = trainSignUsers;
		this.type = type;
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		return trainSignUsers != null ? trainSignUsers.size() : 0;
	}

	@Override
	public TrainValueUserEntity getItem(int position) {
		return trainSignUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Mode-specific visibility is set only when a row is inflated. Recycled rows stay correct
		// because type never changes after construction.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_train_sign_count, null);
			viewHolder.icon_head = (CicleAngleImageView) convertView
					.findViewById(R.id.sign_count_icon_head);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.sign_count_title);
			viewHolder.icon_1 = (TextView) convertView
					.findViewById(R.id.sign_count_icon_daiqian);
			viewHolder.icon_2 = (TextView) convertView
					.findViewById(R.id.sign_count_icon_zhunjia);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.sign_count_state_tv);
			viewHolder.views = new ArrayList<View>();
			if (type == 0) {
				viewHolder.views.add(viewHolder.icon_1);
				viewHolder.views.add(viewHolder.icon_2);
				viewHolder.tv.setVisibility(View.GONE);

			} else {
				viewHolder.icon_1.setVisibility(View.GONE);
				viewHolder.icon_2.setVisibility(View.GONE);
				viewHolder.views.add(viewHolder.tv);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TrainValueUserEntity entity = trainSignUsers.get(position);
		viewHolder.title.setText(entity.userName);
		setImageView(entity.getUserIcon(), viewHolder.icon_head, parent);
		// Selection is reset from signStatus on every bind so a recycled row never keeps the
		// previous user's toggles; for example, status 2 selects only icon_2.
		if(entity.signStatus == 1){
			viewHolder.icon_1.setSelected(true);
			viewHolder.icon_2.setSelected(false);
		}else if(entity.signStatus == 2){
			viewHolder.icon_1.setSelected(false);
			viewHolder.icon_2.setSelected(true);
		}else{
			viewHolder.icon_1.setSelected(false);
			viewHolder.icon_2.setSelected(false);
		}
		if (type == 0) {
			// Listeners are registered again on each bind so that a recycled row writes to the
			// entry at its current position.
			registerClick(viewHolder, position);
		} else {
			viewHolder.tv.setText(txt[entity.signStatus]);
		}
		return convertView;
	}

	private void registerClick(final ViewHolder holder, final int position) {
		TrainValueUserEntity entity = trainSignUsers.get(position);
		
		holder.icon_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling one view clears the other, so at most one of status 1 and 2 holds;
				// deselecting returns the entry to 0.
				v.setSelected(!v.isSelected());
				holder.icon_2.setSelected(false);
				if (v.isSelected()) {
					// 已代签
					trainSignUsers.get(position).signStatus = 1;
				} else {
					trainSignUsers.get(position).signStatus = 0;
				}
				trainSignUsers.set(position, trainSignUsers.get(position));
			}
		});

		holder.icon_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(!v.isSelected());
				holder.icon_1.setSelected(false);
				if (v.isSelected()) {
					// 已准假
					trainSignUsers.get(position).signStatus = 2;
				} else {
					trainSignUsers.get(position).signStatus = 0;
				}

				trainSignUsers.set(position, trainSignUsers.get(position));
			}

		});
	}

	/**
	 * For example, statuses {1,2,1,0} with 1 give 2.
	 */
	public int getPeopleCountByType(int signStatus){
		int count = 0;
		// Counts over the whole list, including entries the toggles have changed.
		for(int i = 0 ; i < getCount() ; i++){
			if(trainSignUsers.get(i).signStatus == signStatus){
				count ++ ;
			}
		}
		return count;
	}
	class ViewHolder {
		CicleAngleImageView icon_head;
		TextView title;
		TextView icon_1;
		TextView icon_2;
		TextView tv;
		List<View> views;
	}

	// 获取批量签到用户的对象信息
	public List<TrainUserBatchSignVo> getBachSignVos(){
		// Only statuses 1 and 2 are collected, each with its userId; for statuses {0,1,2,3} this
		// returns two objects.
		List<TrainUserBatchSignVo> list = new ArrayList<>();
		int size = getCount();
		for (int i = 0; i < size; i++) {
			TrainValueUserEntity user = trainSignUsers.get(i);
			if(user.signStatus == 1 || user.signStatus == 2){
				TrainUserBatchSignVo signUser = new TrainUserBatchSignVo(user.userId, user.signStatus);
				list.add(signUser);
			}
		}
		return list;
	}
	
	/**
	 * 设置图片
	 * 
	 * @param url
	 *            图片链接
	 * @param imageview
	 *            ImageView组建
	 * @param parent
	 */
	private void setImageView(String url, ImageView imageview, View parent) {
		// The default head is set first so a recycled row shows it, not the previous user's
		// avatar, until loading finishes; an empty url keeps the default.
		imageview.setImageResource(R.drawable.icon_user_default_head);
		if (!TextUtils.isEmpty(url)) {
			loader.loadImageWithFile(new ITcaHeadImage(url), imageview, parent);
		}
	}
}
