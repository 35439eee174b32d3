/*
 * Adapter that shows message topics as cards in reverse order, so the last entry of the backing
 * list appears at the top. It caches the item count at construction and in notifyDataSetChanged,
 * and both getItem and getView map a row position through that cached count. The list must
 * therefore change only together with a call to notifyDataSetChanged. Each row reuses a ViewHolder
 * stored as the view's tag, and its image is loaded asynchronously at a width computed from the
 * screen size.
 */
package com.evlevio.myctu.tca.ui.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Circle_Select_Adapter extends BaseAdapter {
	private static final String TAG = "Circle_Select_Adapter";
	AsyncImageLoaderManager mLoaderManager;
	/**
	 * These are defaults that computeWidthHeight overwrites in the constructor. The width is also
	 * sent with every topic image request.
	 */
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			300);
	List<IMessageEntity> items;
	Activity mContext;
	
	LayoutInflater mInflater;
	View parentView;
	String userid;
	String circleid;
	CircleApi mCirCleApi;
	int count;
	

	public Circle_Select_Adapter(Context context,
			List<IMessageEntity> items,
			View parentView
			) {
		// Because of this cast, the context passed in must be an Activity, or construction throws
		// ClassCastException.
		this.mContext =(Activity) context;
		this.parentView = parentView;

		// The account id becomes part of each topic's image request in handleSelectView.
		this.userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		
		this.mInflater = LayoutInflater.from(mContext);
		this.items = items;
		mLoaderManager = new AsyncImageLoaderManager();
		
		// 计算ListView的宽度
		computeWidthHeight(this.mContext);
		mCirCleApi = new CircleApi(context);
		
		// Caches the size for the reverse index mapping. It is 0 when items is null.
		count = getCount();
	}
	
	private void computeWidthHeight(Context context) {
		float padding = context.getResources().getDimension(R.dimen.item_padding) 
				+ context.getResources().getDimension(R.dimen.train_main_padding);
		// Screen width minus both paddings on each side. For example, a 1080-pixel screen with
		// paddings of 30 and 24 gives 1080 - 2 * 54 = 972.
		width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
		height = CommonMethod.getImageHeightBy(width); 
		params = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				height);
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
		// Keeps count in step with the list so that reversed positions stay within range after
		// items are added or removed.
		count = getCount();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	// Items are shown in reverse order
	@Override
	public Object getItem(int position) {
		// With 5 items, position 0 reads index 4 and position 4 reads index 0.
		int curPosition = count -position -1;
		return items.get(curPosition);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		int curPosition = count -position -1;
		final IMessageEntity entity = items.get(curPosition);
		final ViewHolder holder ;

		if (convertView == null) {
			holder = new ViewHolder();
			 convertView = setSelectionView(holder);
			
		} else {
			// Recycled rows carry the ViewHolder that setSelectionView attached as their tag.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Passes the already reversed index, so handleSelectView reads items at that index
		// directly.
		handleSelectView(curPosition, holder);

		return convertView;
	}
	
	private void handleSelectView(int position, ViewHolder holder) {
		IMessageEntity topic = items.get(position);
		if (topic != null) {
			holder.txt_title.setText(topic.getTopicTitle());
			holder.txt_time.setText(topic.getTopicCreateDate());
			// Content that is empty or is the literal text "null" is cleared, so a recycled row
			// never keeps the previous topic's text.
			if(!TextUtils.isEmpty(topic.getTopicContent()) && !TextUtils.equals(topic.getTopicContent(), "null")){
				holder.txt_content.setText(topic.getTopicContent());
			}else{
				holder.txt_content.setText("");
			}
			
            // The placeholder is set before the asynchronous load so that a recycled row does not
            // show the old topic's image while the new one loads.
            holder.img_image.setImageResource(R.drawable.pic_default_bg);
            mLoaderManager.loadImageWithFile(topic.getTopicImage(userid, width), holder.img_image, parentView);

		}

	}

	public View setSelectionView(ViewHolder holder) {
		// Inflated without a parent. Storing the holder as the tag is what lets getView reuse the
		// view later.
		View contentview = mInflater.inflate(R.layout.mine_item_select_card,
				null);
		holder.layout = contentview.findViewById(R.id.layout);
		holder.txt_title = (TextView) contentview.findViewById(R.id.txt_title);
		holder.txt_time = (TextView) contentview.findViewById(R.id.txt_time);
		
		holder.img_image = (ImageView) contentview.findViewById(R.id.img_image);
		holder.txt_content = (TextView) contentview.findViewById(R.id.txt_content);
		holder.txt_subjectcategory = (TextView) contentview.findViewById(R.id.txt_selectsubjectcategory);
		holder.isGreat = true;

		contentview.setTag(holder);

		return contentview;
	}

	class ViewHolder {
		View layout;
		TextView txt_title;
		TextView txt_content;
		TextView txt_time;
		TextView txt_subjectcategory;
		ImageView img_image;
		boolean isGreat;
	}

}
