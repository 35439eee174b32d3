/*
 * Holds the views of one assessment list row for a RecyclerView adapter. Each view is looked up
 * once by id when the holder is built, so later binding can set them directly.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

class ViewHolder extends RecyclerView.ViewHolder {
	TextView titleTv;
	TextView itemTitleTv;
	TextView partinRateTV;
	TextView averageTv;
	TextView averageTv2;
	TextView publicTv;
	TextView unPublicTv;
	View line;

	/**
	 * itemView should contain all eight ids; findViewById returns null for a missing id, leaving
	 * that field null.
	 */
	public ViewHolder(View itemView) {
		super(itemView);
		titleTv = (TextView) itemView.findViewById(R.id.tv_title);
		itemTitleTv = (TextView) itemView.findViewById(R.id.train_assess_item_title);
		partinRateTV = (TextView) itemView.findViewById(R.id.partinRateTV);
		averageTv = (TextView) itemView.findViewById(R.id.averageTv);
		averageTv2 = (TextView) itemView.findViewById(R.id.tv_2);
		publicTv = (TextView) itemView.findViewById(R.id.train_assess_item_publiced);
		unPublicTv = (TextView) itemView.findViewById(R.id.train_assess_item_nopublic);
		line = itemView.findViewById(R.id.line);
	}
}
