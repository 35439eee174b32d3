/*
 * Holds the four views of one third-level assessment row, looked up once when the holder is
 * created so binding code can set them directly.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;

/**
 * 第三层评估列表ViewHolder (list_item_third_asses)
 */
public class ThirdViewHolder extends RecyclerView.ViewHolder {
	public ImageView ivArrow;
	public ImageView imgView;
	public TextView title;
	public TextView content;

	public ThirdViewHolder(View itemView) {
		super(itemView);
		// Each lookup returns null if the inflated layout lacks that id.
		ivArrow = (ImageView) itemView.findViewById(R.id.third_asses_arrow);
		imgView = (ImageView) itemView.findViewById(R.id.third_asses_img);
		title = (TextView) itemView.findViewById(R.id.third_asses_title);
		content = (TextView) itemView.findViewById(R.id.third_asses_content);
	}
}
