/*
 * Adapter that shows items in reverse order: position p maps to index count - p - 1. The list size
 * is cached in count, which is refreshed in the constructor and in notifyDataSetChanged. Rows are
 * inflated from one layout, given a ViewHolder tag and reused. Each bind sets the texts, shows the
 * title and image only for entries where isGreat is true, sets a placeholder image, and then
 * starts an asynchronous image load for the image URL requested at the computed width.
 */
package com.evlevio.myctu.tca.ui.publicaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * @describe 公众号消息的界面
 */
public class Public_Message_Adapter extends BaseAdapter {
	private static final String TAG = "Public_Message_Adapter";
	/**
	 * Defaults only; computeWidthHeight in the constructor replaces width, height and params.
	 */
	public int width = 400;
	public int height = 300;
	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 300); //RelativeLayout.LayoutParams.MATCH_PARENT
	
	Activity mContext;
	LayoutInflater mInflater;
	List<IMessageEntity> items;
	AsyncImageLoaderManager mLoaderManager;
	View parentView;
	CircleApi mCirCleApi;
	int count;
	String userid;
	String circleid;
	
	public Public_Message_Adapter(Context context, List<IMessageEntity> items, View parentView) {
		this.mContext = (Activity) context;
		this.parentView = parentView;
		userid = MyctuAccountManager.getInstance(mContext).getAccountId();
		
		this.mInflater = LayoutInflater.from(mContext);
		this.items = items;
		mLoaderManager = new AsyncImageLoaderManager();
		
		computeWidthHeight(mContext);
		mCirCleApi = new CircleApi(context);
		// Caches the size so getItem and getView map positions without re-reading items.size().
		count = getCount();
	}
	
	
	/**
	 * @describe 计算得到图片的宽度
	 * @param context
	 */
	private void computeWidthHeight(Context context) {
		// Padding is the item and main padding together, taken off both sides. Example: a 1080
		// screen with 30 + 30 padding gives 1080 - 120 = 960.
		float padding = context.getResources().getDimension(R.dimen.item_padding) + context.getResources().getDimension(R.dimen.train_main_padding);
		width = (int)(PreferenceHelper.getScreenWidth(context) - 2 * padding);
		height = CommonMethod.getImageHeightBy(width);
		params = new RelativeLayout.LayoutParams(-1, height); //RelativeLayout.LayoutParams.MATCH_PARENT
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The cached count must follow every change to items. If the list changes without this
		// call, positions map to wrong or out-of-range indexes.
		count = getCount();
	}
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		// With count 5, position 0 maps to index 4 and position 4 to index 0.
		int curPosition = count - position - 1;
		return items.get(curPosition);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Uses the same reversed mapping as getItem, so the row that is drawn and the item that is
		// clicked agree.
		int curPosition = count - position - 1;
		
		ViewHolder holder;
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView = setSelectionView(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		handleSelectView(curPosition, holder);
		
		return convertView;
	}
	
	/**
	 * 处理一个普通【单个选择】发帖 View
	 * @param position
	 * @param holder
	 */
	private void handleSelectView(int position, ViewHolder holder) {
		IMessageEntity topic = items.get(position);
		
		if(topic != null) {
			if(topic.isGreat()) {
				holder.img_image.setVisibility(View.VISIBLE);
				holder.txt_title.setVisibility(View.VISIBLE);
				
			} else {
				holder.img_image.setVisibility(View.GONE);
				holder.txt_title.setVisibility(View.GONE);
			}
			
			// A literal "null" string is treated like empty content and shown as a blank.
			if(!TextUtils.isEmpty(topic.getTopicContent()) && !TextUtils.equals(topic.getTopicContent(), "null")) {
				holder.txt_content.setText(topic.getTopicContent());
			} else {
				holder.txt_content.setText("");
			}
			
			holder.txt_title.setText(topic.getTopicTitle());
			holder.txt_time.setText(topic.getTopicCreateDate());
			// The placeholder is set before the asynchronous load, so a reused row does not show
			// the previous row's image while the new one loads.
			holder.img_image.setImageResource(R.drawable.pic_default_bg);
			
			mLoaderManager.loadImageWithFile(topic.getTopicImage(userid, width), holder.img_image, parentView);
		}
	}
	
	/**
	 * @describe 设置一个普通【单个选择】发帖 View
	 */
	public View setSelectionView(ViewHolder holder) {
		// Inflated once per new row; getView reuses the view through the ViewHolder tag set below.
		View contentview = mInflater.inflate(R.layout.public_item_style1, null);
		
		holder.layout = contentview.findViewById(R.id.layout);
		holder.txt_title = (TextView)contentview.findViewById(R.id.txt_title);
		holder.txt_name = (TextView)contentview.findViewById(R.id.txt_name);
		holder.txt_time = (TextView)contentview.findViewById(R.id.txt_time);
		holder.img_image = (ImageView)contentview.findViewById(R.id.img_image);
		holder.txt_content = (TextView)contentview.findViewById(R.id.txt_content);
		
		holder.isGreat = true;
		
		contentview.setTag(holder);
		return contentview;
	}
	
	class ViewHolder {
		boolean isGreat;
		View layout;
		TextView txt_title;
		TextView txt_name;
		TextView txt_time;
		
		ImageView img_image;
		TextView txt_content;
	}
	
}
