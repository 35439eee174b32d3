/*
 * Fills subscription rows with an icon, the subscription name, the latest article title and its
 * date. The list is taken once from the MJSubscriptionEntity payload at construction, so the
 * payload must not be null, because getCount calls size on it without a check. Changes to that
 * list show up only after notifyDataSetChanged.
 */
package com.evlevio.myctu.tca.adapter.subscription;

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
import com.evlevio.myctu.tca.entity.subscription.MJSubscriptionEntity;
import com.evlevio.myctu.tca.entity.subscription.SubscriptionEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Subscrption_list_Adapter extends BaseAdapter {

	private static String TAG = "Subscrption_list_Adapter";
	private List<SubscriptionEntity> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	AsyncImageLoaderManager loaderManager;


	public Subscrption_list_Adapter(Context context, MJSubscriptionEntity entity){
		this.mList = entity.getPayload();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.loaderManager = new AsyncImageLoaderManager(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so an id changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_subscription_main, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.item_subscription_icon);
			holder.txt_time = (TextView)convertView.findViewById(R.id.item_subscription_txt_time);
			holder.txt_name = (TextView)convertView.findViewById(R.id.item_subscription_txt_name);
			holder.txt_content = (TextView)convertView.findViewById(R.id.item_subscription_txt_content);
			holder.unread_nums = (TextView)convertView.findViewById(R.id.item_subscription_message_unread_nums);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SubscriptionEntity item = this.mList.get(position);
		// Icons are requested at 120 by 120 through OpenImageHelper.getUrl.
		this.setImageView(holder.icon,OpenImageHelper.getUrl(item.subscribeIcon,120,120),convertView);
		holder.txt_name.setText(item.subscribeName);
		holder.txt_content.setText(item.articleTitle);
		// A date of zero or less means no article date; setting empty text clears any date left
		// from a recycled row.
		if (item.articleDate <= 0) {
			holder.txt_time.setText("");
		} else {
			holder.txt_time.setText(DateHelper.getPublicTimeWithMD(item.articleDate));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView txt_time;
		TextView txt_name;
		TextView txt_content;
		TextView unread_nums;
	}

	/**
	 * The placeholder is set first so a recycled row never shows another subscription's icon; an
	 * empty URL keeps the placeholder and starts no load.
	 */
	private void setImageView(ImageView icon, String thumb_pic_str, View parent){
		icon.setImageResource(R.drawable.default_subscribe_icon);
		if(!TextUtils.isEmpty(thumb_pic_str)){
			this.loaderManager.loadImageWithFile(new ITcaHeadImage(thumb_pic_str), icon, parent);
		}
	}

}
