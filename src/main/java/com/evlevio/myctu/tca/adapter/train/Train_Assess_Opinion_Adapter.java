/*
 * Shows advice entries in a list. The data list is typed as Object, and each entry is cast to
 * ITrainAdviceEntity when it is bound, so any other type in the list fails in getView. Rows are
 * recycled through a ViewHolder, and each bind resets the head picture to the default before
 * loading the writer's icon from the picture service address when one is given.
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

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.ITrainAdviceEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 培训建议列表: each advice (ITrainAdviceEntity) with the writer's head, the text and its date.
 */
public class Train_Assess_Opinion_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Entries are held as plain Objects; getView casts every entry it binds.
	 */
	List<Object> data;
	View view;
	AsyncImageLoaderManager loader;

	public Train_Assess_Opinion_Adapter(Context context, List<Object> data, View view) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.view = view;
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_assess_opinion, null);
			holder = new ViewHolder();
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ITrainAdviceEntity entity = (ITrainAdviceEntity) data.get(position);
		holder.txt_content.setText(entity.getAdviceContent());
		holder.txt_time.setText(DateHelper.getPublicTimeWithYMD(entity.getReleaseDate()));
		holder.img_head.setImageResource(R.drawable.icon_user_default_head);
		if (!TextUtils.isEmpty(entity.getIconUrl())) {
			String url = CommonMethod.getPictureServiceUrl(entity.getIconUrl());
			// The tag holds the full address being loaded. A row without an icon clears its tag so
			// the address from an earlier bind does not remain on the view.
			holder.img_head.setTag(url);
			loader.loadImageHeadWithFile("", url, holder.img_head, view);
		} else {
			holder.img_head.setTag(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView txt_content, txt_time;
	}
}
