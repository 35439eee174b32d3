/*
 * Feeds a grid with one square thumbnail cell per item of a photo list entity. getCount takes the
 * entity's size, and getView reads the matching entry of its items list. getView inflates a cell
 * sized itemWidth by itemWidth when there is none to reuse, puts the default picture in it, and
 * hands the item's attachment to the adapter's single async loader. The loader also gets
 * parentView with each request.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.MJTopicListEntity;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

/**
 * 相册: one square cell of itemWidth per photo post, in the order the photo screen pages through
 * them (MJTopicListEntity.getAttachmentUrlList2).
 */
public class Train_Photo_GV_Adapter extends BaseAdapter {
	Context mContext;
	LayoutInflater mInflater;
	MJTopicListEntity photoEntity;
	View parentView;
	int itemWidth;
	AsyncImageLoaderManager loader;

	public Train_Photo_GV_Adapter(Context context, MJTopicListEntity photoEntity, View parentView, int itemWidth) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.photoEntity = photoEntity;
		this.parentView = parentView;
		this.itemWidth = itemWidth;
		// One loader per adapter, shared by every getView call.
		loader = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		// A null entity gives an empty grid.
		return photoEntity == null ? 0 : photoEntity.size();
	}

	@Override
	public Object getItem(int position) {
		return photoEntity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_train_photo_gv, null);
			// Only fresh cells get their size; reused cells keep theirs. With itemWidth 240, each
			// cell is 240 by 240.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
		}
		img = (ImageView) convertView.findViewById(R.id.train_photo_gv_img);
		ITopicEntity topic = photoEntity.items.get(position);
		// Reset before loading, so a reused cell does not keep the previous item's picture while
		// the new one loads.
		img.setImageResource(R.drawable.pic_default_bg);
		// Items with no topic or no attachment address keep the default picture.
		if (topic != null && topic.attachmentUrl != null) {
			ImageObserver observer = new ImageObserver(topic.resourceId, topic.attachmentUrl);
			loader.loadImageWithFile(observer, img, parentView);
		}
		return convertView;
	}
}
