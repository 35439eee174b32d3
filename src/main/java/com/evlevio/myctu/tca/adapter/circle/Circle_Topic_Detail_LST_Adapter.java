/*
 * Binds the comments of one topic, held in MJTopicPostEntity.items, to rows of the
 * circle_item_comment layout. getView reuses each row through its ViewHolder tag, and handleView
 * fills in the author, floor number and time. handleView then shows exactly one of the text, voice
 * or image panels, chosen by attachment type. The delete link opens a confirm dialog and then
 * deletecomments calls CircleApi. On success the entity is removed from the shared list and the
 * adapter is refreshed; if the owner object is a CircleTopicDetailActivityCard, its reply count is
 * also reduced.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.TcaAlert;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITopicPostEntity;
import com.evlevio.myctu.tca.entity.MJTopicPostEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.circle.CircleTopicDetailActivityCard;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.utils.ToastUtil;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

public class Circle_Topic_Detail_LST_Adapter extends BaseAdapter {
    public static final String TAG = "Circle_Topic_Detail_LST_Adapter";
    Context mContext;
    LayoutInflater mInflater;

    AsyncImageLoaderManager loader;
    View view;
    String userid;
    /**
     * Only the reference is stored, so deletecomments removes items from the same list object the
     * caller passed in.
     */
    MJTopicPostEntity entityList;
    /**
     * Cached row count used by getItemId. It is refreshed only in the constructor and in the
     * notifyDataSetChanged override.
     */
    int adapter_size;
    /**
     * The default 400 is replaced by computeWidthHeight during construction.
     */
    public int width = 400;

    /**
     * The fixed 300-pixel height is replaced in computeWidthHeight by a height derived from the
     * screen width.
     */
    @SuppressWarnings("deprecation")
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, 300);
    public int height = 300;
    /**
     * Optional owner. It is only checked in deletecomments, to call reduceReplyNumber when it is a
     * CircleTopicDetailActivityCard.
     */
    Object object;
    CircleApi circleapi;
    String circleid;

    /**
     * Delegates all setup to the four-argument constructor and only then stores the owner object.
     */
    public Circle_Topic_Detail_LST_Adapter(Object object, Context context, MJTopicPostEntity list, View view, String circleid) {
        this(context, list, view, circleid);
        this.object = object;
    }

    public Circle_Topic_Detail_LST_Adapter(Context context, MJTopicPostEntity list, View view, String cirecleid) {
        mContext = context;
        userid = MyctuAccountManager.getInstance(context).getAccountId();
        mInflater = LayoutInflater.from(context);
        entityList = list;
        loader = new AsyncImageLoaderManager(context);
        this.view = view;
        circleid = cirecleid;
        // This must follow the entityList assignment, because getCount reads it.
        adapter_size = getCount();
        circleapi = new CircleApi(context);
        computeWidthHeight(context);
    }

    /**
     * The width is the screen width minus item_padding on both sides; for example, a 1080 screen
     * with 24 padding gives 1032. CommonMethod.getImageHeightBy then derives the height from that
     * width.
     */
    private void computeWidthHeight(Context context) {
        float padding = context.getResources()
                .getDimension(R.dimen.item_padding);
        width = (int) (PreferenceHelper.getScreenWidth(context) - 2 * padding);

        height = CommonMethod.getImageHeightBy(width);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
    }


    @Override
    public int getCount() {
        // Returns 0 when either the entity or its items list is null, so the list shows no rows
        // instead of failing.
        return entityList != null && entityList.items != null ? entityList.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entityList.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids count down from the cached size. With 5 items, position 0 gets id 5 and position 4
        // gets id 1.
        return adapter_size - position;
    }

    /**
     * Updates the cached size before listeners are told, so getItemId matches the new count.
     */
    @Override
    public void notifyDataSetChanged() {
        adapter_size = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.circle_item_comment, null);
            holder.img_head = (ImageView) view.findViewById(R.id.img_head);
            holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            holder.txt_depart = (TextView) view.findViewById(R.id.txt_depart);
            holder.txt_floor = (TextView) view.findViewById(R.id.txt_floor);
            holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
            holder.avi_image = (AttachmentViewImage) view
                    .findViewById(R.id.image_panel);
            holder.cvp_voice = (AttachmentViewVoice) view
                    .findViewById(R.id.voice_panel);
            holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
            holder.delete_text = (TextView) view.findViewById(R.id.txt_delete);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // Every field is rebound on each call, because a recycled row still holds the previous
        // item's values.
        handleView(position, holder, view);
        // Applied on every bind, since the content text was just reset.
        TextViewSpanUtils.openLinksInApp(holder.txt_content);
        return view;
    }


    private void handleView(int position, ViewHolder holder, View view) {
        final ITopicPostEntity t = entityList.items.get(position);
        // The floor label is 1-based: position 0 shows "1楼".
        holder.txt_floor.setText((position + 1) + "楼");
        if (t.creator != null) {
            holder.txt_name.setText(t.creator.name);
            holder.txt_depart.setText(t.creator.getCircleUserShowRoleName());
            setHeadView(t.creator.getTcaHeadImage(), holder.img_head);
        } else {
            holder.txt_name.setText("---");
            holder.txt_depart.setText("");
            holder.img_head.setImageResource(R.drawable.default_circle_head);
        }

        holder.txt_time
                .setText(DateHelper.getPublicTimeWithMDHm(t.createdTime));
        // An empty attachment type means plain text with smileys turned into spans, "audio" means
        // the voice panel, and any other value means the image panel. Each branch sets all three
        // visibilities.
        if (TextUtils.isEmpty(t.getAttachmentTypeWithStatus())) {
            // 文字
            holder.txt_content.setText(SmileHelper.getInstance(mContext)
                    .convertSmileToSpans(t.content));
            holder.cvp_voice.setVisibility(View.GONE);
            holder.avi_image.setVisibility(View.GONE);
            holder.txt_content.setVisibility(View.VISIBLE);

        } else if (t.getAttachmentTypeWithStatus().equals("audio")) {
            // 语音
            holder.cvp_voice.setTag(position);
            holder.cvp_voice.setAttachment(t.attachment, true);
            holder.cvp_voice.setVisibility(View.VISIBLE);
            holder.avi_image.setVisibility(View.GONE);
            holder.txt_content.setVisibility(View.GONE);
        } else {
            // 图片，视频
            holder.avi_image.setDEFAULT_PIC(R.drawable.default_circle_pic);
            holder.avi_image.setAttachment(t.attachment);
            holder.txt_content.setVisibility(View.GONE);
            holder.cvp_voice.setVisibility(View.GONE);
            holder.avi_image.setVisibility(View.VISIBLE);
        }
        // The delete link is shown only for entries flagged canDelete.
        if (t.canDelete) {
            holder.delete_text.setVisibility(View.VISIBLE);
        } else {
            holder.delete_text.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind so they capture this row's entity rather than one
        // from an earlier use of the recycled view.
        holder.img_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SMCircle.toBluePersonInfo(mContext, t.creator, circleid);
            }
        });
        holder.delete_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the confirm button has a listener; cancel passes null and does nothing
                // further.
                TcaAlert.showAlert(mContext, "提示", "是否删除该评论", "确定", "取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deletecomments(t);
                            }
                        }, null);
            }
        });
    }


    /**
     * 设置头像
     */
    private void setHeadView(ITcaHeadImage creator_headurl, ImageView imageView) {
        // The default head is set first so a recycled view does not show the previous picture
        // while the load runs. A load starts only when the URL is not empty, and the adapter's
        // stored view is passed to the loader.
        imageView.setImageResource(R.drawable.default_circle_head);
        if (!creator_headurl.isEmptyUrl()) {
            loader.loadImageWithFile(creator_headurl, imageView, view);
        }
    }


    /**
     * Sends the delete request for the entity's topicId and postId. List.remove(Object) drops the
     * first matching element, and the refresh then recomputes adapter_size. On failure only the
     * code is logged, and the list stays unchanged.
     */
    private void deletecomments(final ITopicPostEntity entity) {
        circleapi.deletecomments(mContext, entity.topicId, entity.postId,
                new TMessageCallback() {
                    @Override
                    public void onSuccess(MBMessageReply message) {
                        entityList.items.remove(entity);
                        Circle_Topic_Detail_LST_Adapter.this.notifyDataSetChanged();
                        //减少评论数量
                        if (object instanceof CircleTopicDetailActivityCard) {
                            ((CircleTopicDetailActivityCard) object).reduceReplyNumber();
                        }
                        ToastUtil.getMyToast().show(mContext, "已删除");
                    }

                    @Override
                    public void onFailure(int result_code, Throwable t) {
                        MyLogUtil.e(TAG, "result_code=" + result_code, t);
                    }
                }
        );
    }


    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView img_head;
        TextView txt_name;
        TextView txt_depart;
        TextView txt_floor;
        TextView txt_time;
        TextView txt_content;
        TextView delete_text;
        AttachmentViewImage avi_image;
        AttachmentViewVoice cvp_voice;
    }


}
