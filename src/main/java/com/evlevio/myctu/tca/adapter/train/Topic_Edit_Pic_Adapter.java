/*
 * Adapter for the list of image attachments shown while editing a topic. Each cell reuses a cached
 * holder, shows a placeholder, and then asks AsyncImageLoaderManager to load the attachment's
 * image URL into it, passing parentView with the request. A null list gives zero cells.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Topic_Edit_Pic_Adapter extends BaseAdapter {
	public static String TAG = Topic_Edit_Pic_Adapter.class.getSimpleName();
	List<IAttachmentEntity> list;
	public Context context;
	LayoutInflater mInflater;
	AsyncImageLoaderManager mLoaderManager;
	View parentView;
	public Topic_Edit_Pic_Adapter(Context context, List<IAttachmentEntity> list,
			View parentView) {
		this.context = context;
		this.list = list;
		this.parentView = parentView;
		this.mInflater = LayoutInflater.from(context);
		mLoaderManager = new AsyncImageLoaderManager(context);
	}

	@Override
	public int getCount() {
		// Only the count checks for null; getItem and getView read the list directly.
		return list != null ? list.size() : 0;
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
		HolderView mHolder=null;
		if(convertView == null){
			// The view is inflated without a parent, and the holder is stored in its tag.
			convertView = mInflater.inflate(R.layout.item_topic_editor_pic, null);
			mHolder = new HolderView();
			mHolder.imageview = (ImageView) convertView.findViewById(R.id.pic_image);
			convertView.setTag(mHolder);
		}else{
			mHolder = (HolderView) convertView.getTag();
		}
		
		if(position != list.size()){
			IAttachmentEntity attach = list.get(position);
			// The placeholder goes in before loading so a reused cell does not keep showing the
			// previous image.
			mHolder.imageview.setImageResource(R.drawable.pic_default_bg);
			mLoaderManager.loadImage(attach.getImageUrl(), mHolder.imageview, parentView);
		}
		return convertView;
	}

	class HolderView {

		ImageView imageview;
	}
}
