/*
 * Binds a list of message entities to rows of the admin reply layout, showing each message's
 * content, a month-day-hour-minute time, the sender name and a round head image. getView inflates
 * a row or reuses a recycled one, caching its child views in a ViewHolder stored as the row's tag.
 * It then calls setView with the same position to fill that holder. setHeadView either shows the
 * default head or shows it as a placeholder while the shared AsyncImageLoaderManager loads the
 * remote picture. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.evlevio.myctu.tca.adapter.message;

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
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * 消息列表
 * 
 */
public class Main_UpnsMessage_Admin_Adapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	List<IMessageEntity> upnsMessagesList;
	AsyncImageLoaderManager loader;
	/**
	 * Handed to every head-image load as the loader's last argument.
	 */
	View view;
	public Main_UpnsMessage_Admin_Adapter(Context context, List<IMessageEntity> upnsMessagesList,View view) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.upnsMessagesList = upnsMessagesList;
		loader = new AsyncImageLoaderManager(context);
		this.view=view;
	}

	@Override
	public int getCount() {

		// A null list counts as empty; getItem and setView do not check for null, so they rely on
		// only being asked for positions below this count.
		return upnsMessagesList == null ? 0 : upnsMessagesList.size();
	}

	@Override
	public Object getItem(int position) {

		return upnsMessagesList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its lookups cached; reused rows read the cached holder from their tag instead.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_message_admin_reply,
					null);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.layout);
			holder.img_head = (CicleAngleImageView) convertView
					.findViewById(R.id.msg_img_head);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.msg_content);
			holder.txt_time = (TextView) convertView
					.findViewById(R.id.msg_time);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(position, holder);
		return convertView;
	}

	private void setView(int position, ViewHolder holder) {
		IMessageEntity entity = upnsMessagesList.get(position);
		holder.txt_content.setText(entity.getContent());
		holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(entity
				.getCreateTime()));
		holder.txt_name.setText(entity.getUserName());
		setHeadView(entity.getUserIcon(), holder.img_head);
	}

	class ViewHolder {
		View layout;
		CicleAngleImageView img_head;
		TextView txt_content;
		TextView txt_time;
		TextView txt_name;
	}
	private void setHeadView(String url, ImageView imageview) {
		if (TextUtils.isEmpty(url)) {
			// The tag holds the address being requested for this view; clearing it stops a
			// recycled row from still carrying the previous entity's address.
			imageview.setTag(null);
			imageview.setImageResource(R.drawable.icon_user_default_head);
		} else {
			final String service_uri = CommonMethod.getPictureServiceUrl(url);
			// The old bitmap is cleared and the default head shown first, so a recycled row does
			// not display someone else's picture until the loader delivers the new one.
			imageview.setImageBitmap(null);
			imageview.setTag(service_uri);
			imageview.setImageResource(R.drawable.icon_user_default_head);
			loader.loadImageHeadWithFile("", service_uri, imageview, view);
		}
	}
}
