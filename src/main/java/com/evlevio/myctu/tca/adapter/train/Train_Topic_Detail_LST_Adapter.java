/*
 * Renders the items of an MJTopicPostEntity as cards, each with an author head image, name, role,
 * relative time, and one of three bodies: emoticon-converted text, a voice attachment or an image
 * attachment. The constructor captures the account id, an async image loader and the item count,
 * and derives image sizes from the screen width. getItemId counts down from the stored item count,
 * and notifyDataSetChanged refreshes that count before notifying so ids match the current list.
 * Head images are requested through the loader together with the view passed to the constructor.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.ImageObserver;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.MD5FileNameGenerator;

public class Train_Topic_Detail_LST_Adapter extends BaseAdapter {
    public static final String TAG = "Train_Topic_Detail_LST_Adapter";

    Context mContext;
    LayoutInflater mInflater;
    AsyncImageLoaderManager loader;
    MJTopicPostEntity entityList;
    /**
     * These defaults of 400 by 300 only hold until computeWidthHeight replaces them in the
     * constructor.
     */
    public int width = 400, height = 300;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            300);

    String userid;

    int adapter_size;
    View view;

    public Train_Topic_Detail_LST_Adapter(Context context, MJTopicPostEntity list, View view) {
        mContext = context;
        userid = MyctuAccountManager.getInstance(context).getAccountId();
        mInflater = LayoutInflater.from(context);
        entityList = list;
        loader = new AsyncImageLoaderManager(context);
        this.view = view;

        // The count is captured here and recomputed in notifyDataSetChanged; getItemId derives its
        // ids from it.
        adapter_size = getCount();
        //适配图片大小
        computeWidthHeight(context);
    }

    private void computeWidthHeight(Context context) {
        float padding = context.getResources().getDimension(R.dimen.item_padding);

        // The width is the screen width minus the item padding on both sides; for example, a
        // 1080-pixel screen with 16 pixels of padding gives 1048. The height is then derived from
        // that width by CommonMethod.
        width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
        height = CommonMethod.getImageHeightBy(width);

        // The layout params are rebuilt so they use the computed height instead of the initial
        // 300.
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height);
    }

    @Override
    public int getCount() {
        // Returns 0 when either the entity or its items list is null, so an empty or missing
        // payload shows no rows.
        return entityList != null && entityList.items != null ? entityList.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this method assumes that both entityList and its items are non-null.
        return entityList.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids count down from the stored size: with 5 items, position 0 gets id 5 and position 4
        // gets id 1.
        return (adapter_size - position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The size must be refreshed before super notifies observers, so that rebinding rows read
        // ids based on the new count.
        adapter_size = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_train_topic_detail_card, null);

            //--item view
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.avi_image = (AttachmentViewImage) convertView.findViewById(R.id.image_panel);
            holder.cvp_voice = (AttachmentViewVoice) convertView.findViewById(R.id.voice_panel);
            holder.txt_floor = (TextView) convertView.findViewById(R.id.txt_floor);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            //--/item view

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        handleView(position, holder);
        // This runs after handleView has set the content text, so link handling applies to the
        // current row's text.
        TextViewSpanUtils.openLinksInApp(holder.txt_content);

        convertView.setBackgroundResource(R.color.white);
        return convertView;
    }

    private void handleView(int position, ViewHolder holder) {
        // The floor label is hidden on every bind, whatever the post contains.
        holder.txt_floor.setVisibility(View.GONE);

        ITopicPostEntity topic = entityList.items.get(position);


        // When a post has no creator, the row shows a placeholder name, an empty role and the
        // default head image.
        if (topic.creator != null) {
            holder.txt_name.setText(topic.creator.name);
            holder.txt_depart.setText(topic.creator.getTrainUserShowRoleName());
            setHeadView(topic.creator.getIconUrl(), holder.img_head);
        } else {
            holder.txt_name.setText("---");
            holder.txt_depart.setText("");
            setHeadView(null, holder.img_head);
        }

        holder.txt_time.setText(DateHelper.getPublicTime(topic.createdTime));

        // An empty attachment type means a text-only post. Both attachment panels are hidden so a
        // recycled row does not keep a previous post's media.
        if (TextUtils.isEmpty(topic.getAttachmentTypeWithStatus())) {
            //没附件
            holder.txt_content.setText(SmileHelper.getInstance(mContext).convertSmileToSpans(topic.content));
            holder.cvp_voice.setVisibility(View.GONE);
            holder.avi_image.setVisibility(View.GONE);
            holder.txt_content.setVisibility(View.VISIBLE);
        } else {
            //有附件
            MyLogUtil.d(TAG, "attachtype:" + topic.attachment.getAttachmentType());
            // Only the exact type "audio" uses the voice panel, which is tagged with the row
            // position. Any other non-empty type falls through to the image panel.
            if (topic.getAttachmentTypeWithStatus().equals("audio")) {
                //语音
                holder.cvp_voice.setTag(position);
                holder.cvp_voice.setAttachment(topic.attachment, false);
                holder.cvp_voice.setVisibility(View.VISIBLE);

                holder.avi_image.setVisibility(View.GONE);
                holder.txt_content.setVisibility(View.GONE);
            } else {
                //其他的附件图片
                holder.avi_image.setAttachment(topic.attachment);

                holder.txt_content.setVisibility(View.GONE);
                holder.cvp_voice.setVisibility(View.GONE);
                holder.avi_image.setVisibility(View.VISIBLE);
            }
        }

    }

    private void setHeadView(String url, ImageView imageview) {
        // The default head is set first so that a recycled ImageView does not show the previous
        // author while loading, or when the URL is empty.
        imageview.setImageResource(R.drawable.icon_user_default_head);
        if (!TextUtils.isEmpty(url)) {
            ImageObserver observer = new ImageObserver();
            // The cache id is the MD5 of the URL, so the same avatar URL maps to the same cached
            // file. The tag is the current time in milliseconds.
            observer.setId(MD5FileNameGenerator.generate(url));
            observer.setUrl(url);
            observer.setTag("" + System.currentTimeMillis());
            observer.setType(2);
            loader.loadImageWithFile(observer, imageview, view);
        }
    }

    class ViewHolder {
        //-----item_train_topic_detail_card
        ImageView img_head;
        TextView txt_name, txt_depart, txt_time, txt_floor, txt_content;
        View view_divider;
        AttachmentViewImage avi_image;
        AttachmentViewVoice cvp_voice;
    }

}
