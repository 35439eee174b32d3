/*
 * Lists photo albums: each row shows the album's name, its picture count and its first picture,
 * loaded asynchronously from that picture's path. Rows are reused through a Holder tag, and the
 * picture is reset to a placeholder on every bind.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ImageBucketEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 相册列表页adapter: one row per album with its first picture, name and picture count.
 */
public class Circle_ImageBucketAdapter extends BaseAdapter {
	Activity act;
	List<ImageBucketEntity> dataList;
	View parentview;
	AsyncImageLoaderManager loader;

	public Circle_ImageBucketAdapter(Activity act, List<ImageBucketEntity> list, View view) {
		this.act = act;
		this.dataList = list;
		this.parentview = view;
		loader = new AsyncImageLoaderManager();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucketEntity item = dataList.get(position);
		holder.name.setText(item.bucketName);
		// Joining with "" turns the int into text. Passing the bare int to setText would instead
		// look it up as a string resource id.
		holder.count.setText("" + item.count);
		holder.iv.setImageResource(R.drawable.pic_default_bg);
		// An album with a null or empty image list keeps the placeholder and starts no load.
		if (item.imageList != null && item.imageList.size() > 0) {
			String path = item.imageList.get(0).imagePath;
			// The requested path is stored on the view before the load is handed to the loader.
			holder.iv.setTag(path);
			loader.loadImage(path, holder.iv, parentview);
		}
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private TextView name;
		private TextView count;
	}
}
