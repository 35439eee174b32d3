/*
 * Lists article comments, one row per entity. Each row shows the creator name and avatar, the
 * time, the reply text with smileys turned into spans, the article title, the subscription name
 * wrapped in '#', and an article icon loaded asynchronously. Rows are recycled through a holder
 * kept in the view's tag. The icon is reset to a default drawable before each load.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.mine.CommentArticleEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.ui.circle.CircleHelper;
import com.evlevio.myctu.tca.utils.StringUtil;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class CommentArticleAdapter extends BaseAdapter {

    Context context;
    List<CommentArticleEntity> list;
    View parentView;

    /**
     * A single loader is created per adapter and is shared by every row's icon request.
     */
    private final AsyncImageLoaderManager loader;

    public CommentArticleAdapter(Context context, List<CommentArticleEntity> list, View parentView) {
        this.context = context;
        this.list = list;
        this.parentView = parentView;
        loader = new AsyncImageLoaderManager(context);
    }

    @Override
    public int getCount() {
        // list must be non-null, because its size is read directly here.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder holder = null;
        CommentArticleEntity entity = list.get(position);

        if (convertView == null) {
            holder = getViewHolder(context, parent);
            // The holder's root view becomes the row. Tagging it lets a recycled convertView give
            // back the same holder.
            convertView = holder.itemView;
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
        holder.tvComment.setText(SmileHelper.getInstance(context).convertSmileToSpans(entity.replyContent));

        holder.tvTopicTitle.setText(StringUtil.getContent(entity.articleTitle, ""));

        // The icon is reset before the async load starts, so a recycled row does not show the
        // previous article's icon while the new one is loading.
        holder.ivTopicIcon.setImageResource(R.drawable.default_background);

        // For example, a subscribeName of "Design" is shown as "#Design#".
        holder.tvTopicPath.setText("#"+StringUtil.getContent(entity.subscribeName)+"#");

        loadImage(holder, entity);

        return convertView;
    }

    private void loadImage(MyViewHolder holder, CommentArticleEntity entity) {

        // The icon URL is built by OpenImageHelper for a 548 by 260 image from the entity's
        // articleIcon.
        ImageObserver observer = new ImageObserver(OpenImageHelper.getUrl(entity.articleIcon, 548, 260));

        loader.loadImageWithFile(observer, holder.ivTopicIcon, parentView);

    }

    public MyViewHolder getViewHolder(final Context context, ViewGroup parentView) {

        // Inflating against the parent with attachToRoot false applies the parent's layout params,
        // while the ListView attaches the row itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_comment_article, parentView, false);

        return new MyViewHolder(contentView);

    }
}
