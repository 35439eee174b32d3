/*
 * Holds the views of one topic or comment row, looked up once from the given item view so an
 * adapter can bind recycled rows without searching the layout again.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;

class MyViewHolder {

    public TextView tvTopicTitle, tvName, tvTime,tvComment,tvTopicPath;
    public CicleAngleImageView headImage;
    public ImageView ivTopicIcon;

    public View itemView;

    public MyViewHolder(View itemView) {
        this.itemView = itemView;

        tvTopicPath = (TextView) itemView.findViewById(R.id.tv_topic_path);
        tvTopicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
        tvComment = (TextView) itemView.findViewById(R.id.tv_content);

        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);

        ivTopicIcon = (ImageView) itemView.findViewById(R.id.iv_topic_icon);
        // The view with this id must be a CicleAngleImageView, or the cast throws
        // ClassCastException.
        headImage = (CicleAngleImageView) itemView.findViewById(R.id.circle_new_comment_img_head);
    }
}
