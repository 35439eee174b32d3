/*
 * Rows come from item_train_assess_detail, and each row's views are cached in a ViewHolder stored
 * as the row's tag, so recycled rows skip the findViewById calls. getView either inflates a row or
 * reuses one, then hands the holder to setView for binding. setView sets every visibility and text
 * on each call, so a recycled row keeps nothing from the row it showed before. The list is typed
 * as Object, but setView casts each element to IAssessItemEntity.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.ui.train.TrainAssessAdminItemDetailActivity;

import java.util.List;

/**
 * Assessment result rows (IAssessItemEntity): row 0 is the whole assessment, row 1 the first
 * advice (text only, no score) closing the summary block, and the rest one row per item with its
 * average score. Each row's icon is taken by position from TrainAssessAdminItemDetailActivity.icons.
 */
public class Train_Assess_detail_Adapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Object> data;
	protected View view;

	public Train_Assess_detail_Adapter(Context context, List<Object> data, View view) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.view = view;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getView and setView are never called for it.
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
			// Inflated with no parent, so the layout's root parameters come from the list when the
			// row is attached.
			convertView = mInflater.inflate(R.layout.item_train_assess_detail, null);
			holder = new ViewHolder();
			holder.layout = convertView.findViewById(R.id.item_train_assess_detail_layout);
			holder.divider = convertView.findViewById(R.id.item_train_assess_detail_divider);
			holder.header = convertView.findViewById(R.id.item_train_assess_detail_header);
			holder.footer = convertView.findViewById(R.id.item_train_assess_detail_footer);
			holder.img = (ImageView) convertView.findViewById(R.id.item_train_assess_detail_img);
			holder.titleTv = (TextView) convertView.findViewById(R.id.item_train_assess_detail_titleTv);
			holder.scoreTv = (TextView) convertView.findViewById(R.id.item_train_assess_detail_scoreTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setView(holder, position);
		return convertView;
	}

	protected void setView(ViewHolder holder, int position) {
		holder.layout.setVisibility(View.VISIBLE);
		// Positions past the end of the shared icons array use the default icon: with 5 icons, row
		// 7 falls back.
		if (TrainAssessAdminItemDetailActivity.icons.length > position) {
			holder.img.setImageResource(TrainAssessAdminItemDetailActivity.icons[position]);
		} else {
			holder.img.setImageResource(R.drawable.assessment_icon_shouke);
		}
		// An element of another type throws ClassCastException here.
		IAssessItemEntity entity = (IAssessItemEntity) data.get(position);
		holder.titleTv.setText(entity.assessTitle);
		// Row 1 is the advice row: its title is the advice text and it has no score.
		holder.scoreTv.setText(position == 1 ? "" : entity.getAssessAVG());
		// Only row 0 carries the header and only row 1 the footer. Each recycled row gets both set
		// again, because a row can move between positions.
		holder.header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.footer.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
		// The divider is hidden only under row 1, where the footer already closes the summary
		// block.
		holder.divider.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Holds the row's views after a single lookup, so rebinding a row needs no further searches.
	 */
	protected class ViewHolder {
		public View layout, divider, header, footer;
		public ImageView img;
		public TextView titleTv, scoreTv;
	}
}
