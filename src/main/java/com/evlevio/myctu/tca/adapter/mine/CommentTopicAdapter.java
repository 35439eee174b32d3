/*
 * Lists topic comments, one row per entity. Each row shows the creator name, avatar and time, then
 * exactly one body: a voice attachment, an image attachment, or the reply text with smileys. Below
 * the body it shows one of two topic blocks, chosen by whether the topic has a title. Both blocks
 * carry a "#training/forum#" path. Every branch sets the visibility of each view it uses, because
 * rows are recycled through a holder kept in the view's tag.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.mine.CommentTopicEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.utils.StringUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class CommentTopicAdapter extends BaseAdapter {

    Context context;
    List<CommentTopicEntity> list;
    View parentView;

    /**
     * A single loader is shared by every row for attachment images.
     */
    AsyncImageLoaderManager loader;

    public CommentTopicAdapter(Context context, List<CommentTopicEntity> list, View parentView) {
        this.context = context;
        this.list = list;
        this.parentView = parentView;
        loader = new AsyncImageLoaderManager(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getView reads entities straight from list, so it does not depend on this method.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder = null;
        CommentTopicEntity entity = list.get(position);

        if (convertView == null) {
            holder = getViewHolder(context, parent);
            convertView = holder.itemView;
            // The tag keeps the holder with the row, so a recycled convertView skips the view
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        if (entity.creator != null) {
            holder.tvName.setText(StringUtil.getContent(entity.creator.name, "---"));

            // 图像
            holder.headImage.setVisibility(View.VISIBLE);

            // The avatar URL comes from the stored user info for this context, not from
            // entity.creator.
            CircleHelper.setImageView(IUserInfoEntity.Singleton.getUserInfo(context).iconUrl, holder.headImage, parentView, true);
        } else {
            holder.tvName.setText("---");
        }
        holder.tvTime.setText(DateHelper.getPublicTimeWithMDHm(entity.createdTime));

        // A non-empty attachment type selects an attachment body; an empty type falls back to
        // text. Each branch sets the voice, image and comment views so that only one of them is
        // visible.
        if (!TextUtils.isEmpty(entity.getAttachmentTypeWithStatus())) {

            if (entity.getAttachmentTypeWithStatus().equals("audio")) {
                // The row position is stored as the voice view's tag.
                holder.voice.setTag(position);
                holder.voice.setAttachment(entity.getAttachment(), true);
                holder.voice.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.tvComment.setVisibility(View.GONE);
            } else {
                // Any non-empty type other than "audio" is treated as an image, loaded from the
                // attachment's URL.
                ImageObserver observer = new ImageObserver(entity.getAttachment().attachmentUrl);
                loader.loadImageWithFile(observer, holder.image, parentView);
                holder.tvComment.setVisibility(View.GONE);
                holder.voice.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
            }

        } else {
            // The reply text passes through StringUtil.getContent and is trimmed before smileys
            // become spans.
            holder.tvComment.setText(SmileHelper.getInstance(context).convertSmileToSpans(StringUtil.getContent(entity.replyContent).trim()));
            holder.voice.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.tvComment.setVisibility(View.VISIBLE);
        }

        String path = null;
        // With no topic title, the second block is shown and the first is made INVISIBLE, so it
        // still takes up space. Otherwise the second block is GONE.
        if(com.inmovation.tools.StringUtil.isEmpty(entity.topicTitle)){
            holder.bgDesc2.setVisibility(View.VISIBLE);
            holder.bgDesc.setVisibility(View.INVISIBLE);

            holder.tvTopicContent2.setText(StringUtil.getContent(entity.pureText));

            // For example, trainingName "T1" and forumName "F" produce "#T1/F#". An empty
            // forumName produces "#T1#".
            path = StringUtil.getContent(entity.trainingName);
            path += com.inmovation.tools.StringUtil.isEmpty(StringUtil.getContent(entity.forumName)) ? "" : "/" + entity.forumName;
            holder.tvTopicPath2.setText("#"+path+"#");
        }
        else {
            holder.bgDesc2.setVisibility(View.GONE);
            holder.bgDesc.setVisibility(View.VISIBLE);
            holder.tvTopicTitle.setText(StringUtil.getContent(entity.topicTitle, ""));

            holder.tvTopicContent.setText(StringUtil.getContent(entity.pureText));

            // The path is built the same way as in the untitled branch, but it is written to the
            // first block's path view.
            path = StringUtil.getContent(entity.trainingName);
            path += com.inmovation.tools.StringUtil.isEmpty(StringUtil.getContent(entity.forumName)) ? "" : "/" + entity.forumName;
            holder.tvTopicPath.setText("#"+path+"#");
        }
        return convertView;
    }

    public MyViewHolder getViewHolder(final Context context, ViewGroup parentView) {

        // attachToRoot is false, so the ListView attaches the row while the parent's layout params
        // still apply.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_comment_topic, parentView, false);

        return new MyViewHolder(contentView);

    }

    /**
     * Holds the views of one inflated row, looked up once when the row is created and reused while
     * that row is recycled.
     */
    class MyViewHolder {
        public TextView tvTopicPath2;
        public View bgDesc2;
        public TextView tvTopicContent2;
        public View bgDesc;
        public TextView tvTopicContent;
        public View itemView;
        public TextView tvComment;
        public AttachmentViewVoice voice;
        public ImageView image;
        public TextView tvTime;
        public TextView tvName;
        public CicleAngleImageView headImage;
        public TextView tvTopicTitle;
        public TextView tvTopicPath;


        /**
         * Both topic blocks are looked up here, because getView switches between them depending on
         * each entity.
         */
        public MyViewHolder(View itemView) {
            this.itemView = itemView;

            this.tvTopicPath = (TextView) itemView.findViewById(R.id.tv_topic_path);
            this.tvTopicPath2 = (TextView) itemView.findViewById(R.id.tv_topic_path2);

            this.bgDesc2 = itemView.findViewById(R.id.bg_desc2);
            this.bgDesc = itemView.findViewById(R.id.bg_desc);
            this.tvTopicTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);

            this.tvTopicContent = (TextView) itemView.findViewById(R.id.tv_topic_content);
            this.tvTopicContent2 = (TextView) itemView.findViewById(R.id.tv_topic_content2);

            this.tvComment = (TextView) itemView.findViewById(R.id.tv_comment);

            this.voice = (AttachmentViewVoice) itemView.findViewById(R.id.voice_panel);
            this.image = (ImageView) itemView.findViewById(R.id.image_panel);


            this.tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_name);
            this.headImage = (CicleAngleImageView) itemView.findViewById(R.id.circle_new_comment_img_head);
        }

    }
}
