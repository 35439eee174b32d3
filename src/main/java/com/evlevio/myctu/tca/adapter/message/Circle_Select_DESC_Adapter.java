/*
 * Binds a list of circle topics to list rows in reverse list order, so adapter position 0 shows
 * the last entry of items. Each row uses one of two layouts picked by the topic's isGreat flag: a
 * short card with title, time, content, category and thumbnail, or a full topic card with author,
 * counters, attachments and click handlers. Like and collect clicks send requests through
 * CircleApi. On a successful reply the matching entry in items is changed in place and
 * notifyDataSetChanged rebinds the rows and refreshes the cached count. getView, the binders and
 * the reply callbacks share the items list, the cached count and the ViewHolder kept as each row's
 * tag.
 */
package com.evlevio.myctu.tca.adapter.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.download.MDLOnDownloadCompleteListener;
import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.ui.manager.ScreenManager;
import com.evlevio.myctu.tca.utils.MyLogUtil;
import com.evlevio.myctu.tca.widgets.CicleAngleImageView;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class Circle_Select_DESC_Adapter extends BaseAdapter {
    private final static String TAG = "Mine_Common_Topic_Adapter";
    Activity mContext;
    LayoutInflater mInflater;
    List<ICicleTopicEntity> items;
    AsyncImageLoaderManager mLoaderManager;
    /**
     * These are only defaults: every constructor overwrites width and height through
     * computeWidthHeight, and width later sizes the thumbnail requested in setSelectImageView.
     */
    public int width = 400;
    public int height = 300;

    String circleid;

    /**
     * Built here from the default height of 300, then rebuilt in computeWidthHeight once the real
     * height is known.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT,
            height);

    /**
     * Passed to every mLoaderManager load call, both for head images and for thumbnails.
     */
    View parentView;

    /**
     * Cached size used by the reverse index mapping in getItem and getView. It must be refreshed
     * through notifyDataSetChanged whenever items changes size: with a cached count of 5 and a
     * list shrunk to 4, position 0 maps to index 4 and items.get throws.
     */
    int count;

    /**
     * Read once at construction and sent with every like and collect request, with thumbnail URL
     * building and with image attachments.
     */
    String userid;
    CircleApi mCirCleApi;

    /**
     * A null response leaves items null, and getCount then reports 0 rows.
     */
    public Circle_Select_DESC_Adapter(Activity context,
                                      MJCircleTopicResponse list, String circleId, View parentView) {
        this.mContext = context;
        this.parentView = parentView;
        userid = MyctuAccountManager.getInstance(
                this.mContext).getAccountId();
        mInflater = LayoutInflater.from(this.mContext);
        if (list != null)
            items = list.items;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(this.mContext);
        mCirCleApi = new CircleApi(context);
        count = getCount();
    }

    /**
     * The adapter keeps a reference to the caller's list, so later changes made through either
     * side are seen by both; the caller still has to call notifyDataSetChanged so the cached count
     * follows the new size.
     */
    public Circle_Select_DESC_Adapter(Activity context,
                                      List<ICicleTopicEntity> list, View parentView) {
        this.mContext = context;
        this.parentView = parentView;
        userid = MyctuAccountManager.getInstance(
                context).getAccountId();
        mInflater = LayoutInflater.from(context);
        items = list;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(context);
        mCirCleApi = new CircleApi(context);
        count = getCount();
    }

    public Circle_Select_DESC_Adapter(Context context,
                                      MJCircleTopicResponse topicList, View parentView) {
        // The given Context must be an Activity, or this cast throws ClassCastException.
        this.mContext = (Activity) context;
        this.parentView = parentView;
        userid = MyctuAccountManager.getInstance(
                this.mContext).getAccountId();
        mInflater = LayoutInflater.from(this.mContext);
        if (topicList != null)
            items = topicList.items;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(mContext);
        // The vote and collect requests all go through mCirCleApi.
        mCirCleApi = new CircleApi(context);
        count = getCount();
    }

    /**
     * Card width is the screen width minus both paddings on each side. With a 1080 px screen and
     * paddings of 16 and 24, padding is 40 and width is 1080 - 80 = 1000; the height is then
     * derived from that width.
     */
    private void computeWidthHeight(Context context) {
        float padding = context.getResources().getDimension(R.dimen.item_padding) + context.getResources().getDimension(R.dimen.train_main_padding);
        width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
        height = CommonMethod.getImageHeightBy(width);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                height);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Refreshed after the super call so that rows bound after this change map positions
        // against the new list size.
        count = getCount();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Maps positions in reverse, just as getView does: with count 5, position 0 returns
     * items.get(4) and position 4 returns items.get(0).
     */
    @Override
    public Object getItem(int position) {
        int curPosition = count - position - 1;
        return items.get(curPosition);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Same reverse mapping as getItem. For example, with 3 items position 0 binds
        // items.get(2).
        int curPosition = count - position - 1;
        ICicleTopicEntity entiry = items.get(curPosition);
        ViewHolder holder = null;
        // A recycled row is reused only if its holder was built for the same layout kind. A row
        // built for a card of the other kind is inflated again, because each holder fills only the
        // fields of its own layout.
        if (convertView == null ||
                ((ViewHolder) convertView.getTag()).isGreat != entiry.isGreat) {
            holder = new ViewHolder();
            if (entiry.isGreat) {
                convertView = setSelectionView(holder);
            } else {
                convertView = setCommonTopicView(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The binders get the list index curPosition, not the adapter position, and read items
        // with it directly.
        if (entiry.isGreat) {
            handleSelectView(curPosition, holder);
        } else {
            commonhandleView(curPosition, holder);
        }
        return convertView;
    }

    /**
     * Fills the full topic card. A null entry returns early and leaves the recycled row's old
     * contents on screen.
     */
    private void commonhandleView(int position, ViewHolder holder) {
        ICicleTopicEntity topic = items.get(position);
        if (topic == null) return;
        // The smiley-converted text is always set, and the view is then hidden when the content is
        // empty so no blank line takes up space.
        holder.txt_content.setText(SmileHelper.getInstance(mContext.getApplicationContext()).convertSmileToSpans(topic.content));
        if (TextUtils.isEmpty(topic.content)) {
            holder.txt_content.setVisibility(View.GONE);
        } else {
            holder.txt_content.setVisibility(View.VISIBLE);
        }

        // Without a creator the row shows placeholder text and the default head, so no name or
        // head image from a recycled row stays visible.
        if (topic.creator != null) {
            holder.txt_name.setText(topic.creator.name);
            holder.txt_depart.setText(topic.creator.getCircleUserShowRoleName());
            setHeadView(topic.creator.getTcaHeadImage(), holder.img_head);
        } else {
            holder.txt_name.setText("---");
            holder.txt_depart.setText("");
            holder.img_head.setImageResource(R.drawable.icon_user_default_head);
        }
        // The counters are always written with their plain labels first; the voted and collected
        // branches below then replace those labels with the pressed-state text and icons.
        holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));
        holder.txt_comment.setText("评论(" + topic.reviewCount + ")");
        holder.txt_good.setText("赞(" + topic.voteCount + ")");
        holder.txt_collect.setText("收藏(" + topic.collectCount + ")");

        if (topic.voted) {
            holder.img_good.setImageResource(R.drawable.card_praise_press);
            holder.txt_good.setText("已赞(" + topic.voteCount + ")");
        } else {
            holder.img_good.setImageResource(R.drawable.card_praise_normal);
        }
        if (topic.collected) {
            holder.img_collect.setImageResource(R.drawable.card_collect_press);
            holder.txt_collect.setText("已收藏(" + topic.collectCount + ")");
        } else {
            holder.img_collect.setImageResource(R.drawable.card_collect_normal);
        }
        // Null-checked because this view is looked up by id and may be missing from the inflated
        // layout.
        if (holder.txt_subjectcategory != null) {
            holder.txt_subjectcategory.setText(topic.topicCategory);
        }
        // Click handlers are set up before the attachments so they are in place on every bind,
        // including rows with no attachments.
        handleViewSetClick(topic, holder, position);

        // All three attachment areas are hidden when there are no attachments, so areas filled for
        // an earlier topic in a recycled row do not show.
        if (!topic.hasAttachment) {
            holder.cvp_voice.setVisibility(View.GONE);
            holder.avi_image.setVisibility(View.GONE);
            holder.lly_data_area.setVisibility(View.GONE);
        } else {
            List<IAttachmentEntity> attachments = topic.getAttachments();
            attachmentkinds(attachments, holder, position);
        }
    }

    /**
     * Fills the short card for topics with isGreat set. Here content is shown as plain text,
     * without the smiley conversion used on the full card.
     */
    private void handleSelectView(int position, ViewHolder holder) {
        ICicleTopicEntity topic = items.get(position);
        if (topic == null) return;
        holder.txt_title.setText(topic.topicTitle);
        holder.txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));
        holder.txt_content.setText(topic.content);
        if (holder.txt_subjectcategory != null) {
            holder.txt_subjectcategory.setText(topic.topicCategory);
        }
        setSelectImageView(holder.img_image, topic);
    }

    /**
     * Listeners are replaced on every bind, and the choice between like and unlike comes from the
     * topic's state at bind time. After a successful reply, notifyDataSetChanged rebinds the row
     * and swaps the listener to match.
     */
    private void handleViewSetClick(final ICicleTopicEntity topic, ViewHolder holder, int position) {
        // circleid is a shared field, overwritten on each bind. The listeners below read the
        // bound topic's own trainingId instead.
        circleid = topic.trainingId;
        if (!topic.voted) {

            // The topic id travels in the view's tag, and the listener reads it back at click
            // time. An empty id makes the click do nothing.
            holder.view_good.setTag(topic.topicId);
            holder.view_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String topicid = (String) v.getTag();
                    if (!TextUtils.isEmpty(topicid))
                        voted(topicid, topic.trainingId, topic.createdTime);
                }
            });
        } else {
            // Already liked, so a click on the same view sends the unlike request instead.
            holder.view_good.setTag(topic.topicId);
            holder.view_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String topicid = (String) v.getTag();
                    if (!TextUtils.isEmpty(topicid))
                        votedcancle(topicid, topic.createdTime);
                }
            });
        }

        // Both branches make the same call, opening the topic detail screen for this topic and
        // circle with the fixed request code 998.
        holder.view_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBLogUtil.d(TAG, "handleViewSetClick:comments");
                if (mContext != null) {
                    ScreenManager.getInstance().toCircleTopicDetail(mContext, topic, topic.trainingId, true, 998);
                } else {
                    ScreenManager.getInstance().toCircleTopicDetail(mContext, topic, topic.trainingId, true, 998);
                }
            }
        });

        // A click sends the collect request when the topic is not collected and has a non-empty
        // id; any other case sends collectcancle.
        holder.view_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MBLogUtil.e("	holder.view_collect", "click");
                if (!topic.collected && !TextUtils.isEmpty(topic.topicId))
                    collect(topic.topicId, topic.createdTime);
                else
                    collectcancle(topic.topicId, topic.createdTime);

            }
        });
        // Opens the creator's profile within this topic's circle.
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SMCircle.toPersonInfo(mContext, topic.creator, topic.trainingId);
            }
        });
    }

    /**
     * A voice duration of zero sends the attachment to the file area instead of the voice panel.
     */
    private void showAudioAttachment(ViewHolder holder,
                                     int position, IAttachmentEntity attachment) {
        if (attachment.getVoiceTimeByDesc() == 0) {// 此时为附件消息
            showOtherAttachments(holder, position, attachment);
        } else {//语音消息
            // There is a single voice panel, so when a topic has several voice clips each one
            // overwrites the last and only the final clip stays shown.
            holder.cvp_voice.setTag(Integer.valueOf(position));
            holder.cvp_voice.setAttachment(attachment, true);
            holder.cvp_voice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the file area and appends one row for this attachment to it; the list is cleared
     * earlier in attachmentkinds.
     */
    private void showOtherAttachments(ViewHolder holder,
                                      int position, IAttachmentEntity attachment) {
        holder.lly_data_area.setVisibility(View.VISIBLE);
        setAttachment(holder, attachment);
    }

    /**
     * Chooses a drawable id by attachment type: "video" and "audio" each get their own, and any
     * other type gets the text drawable. The id is then handed to addview.
     */
    private void setAttachment(ViewHolder holder, IAttachmentEntity attachment) {
        holder.lly_data_area.setVisibility(View.VISIBLE);
        int resourid;
        if (attachment.getAttachmentType().equals("video")) {
            resourid = R.drawable.attchment_video;
        } else if (attachment.getAttachmentType().equals("audio")) {
            resourid = R.drawable.attchment_audio;
        } else {
            resourid = R.drawable.attchment_text;
        }
        addview(attachment, resourid, holder);
    }

    /**
     * The default head is set first, so a recycled view never keeps the previous user's picture
     * while loading or when the URL is empty. The image argument must not be null.
     */
    private void setHeadView(ITcaHeadImage image, ImageView imageview) {
        imageview.setImageResource(R.drawable.icon_user_default_head);
        // 获取头像
        if (!image.isEmptyUrl()) {
            mLoaderManager.loadImageWithFile(image, imageview, parentView);
        }
    }

    /**
     * Sends the like request. Only a successful reply changes local state, and exceptions from
     * that update are printed rather than thrown to the callback. A network failure is only
     * logged, so the row stays as it was.
     */
    private void voted(final String topicid, String circleid, long createdTime) {
        mCirCleApi.votePost(mContext, userid, topicid, createdTime, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        setVotedSuccessAndNotif(topicid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.d(TAG, "赞失败，网络错误");
            }
        });
    }

    /**
     * Unlike counterpart of voted, with the same handling of success, exceptions and failure.
     */
    private void votedcancle(final String topicid, long createdTime) {
        mCirCleApi.cancelVotePost(mContext, userid, topicid, createdTime, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        setVotedcancelAndNotif(topicid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.d(TAG, "赞失败，网络错误");
            }
        });
    }

    /**
     * Sends the collect request; on success the matching topic is marked collected and its count
     * goes up, and a failure only logs.
     */
    private void collect(final String topicid, long createTime) {
        mCirCleApi.collectionPost(mContext, userid, topicid, createTime, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        setCollectSuccessAndNotif(topicid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.d(TAG, "收藏失败，网络错误");
            }
        });
    }

    /**
     * Sends the uncollect request; on success setCollectcancelAndNotif clears the flag and lowers
     * the count.
     */
    private void collectcancle(final String topicid, long createdTime) {
        mCirCleApi.cancelCollectionPost(mContext, userid, topicid, createdTime, new MBMessageReply.MessageCallback() {
            @Override
            public void onMessage(MBMessageReply message) {
                if (MBMessageReply.isSuccess(message)) {
                    try {
                        setCollectcancelAndNotif(topicid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int result_code, Throwable t) {
                MyLogUtil.d(TAG, "收藏失败，网络错误");
            }
        });
    }

    /**
     * Marks the first topic with this id as liked and adds one to its count. Every topicId in
     * items must be non-null, or equals throws before a match is found.
     */
    private void setVotedSuccessAndNotif(String topicid) {
        if (!TextUtils.isEmpty(topicid)) {
            for (ITopicEntity topic : items) {
                if (topic.topicId.equals(topicid)) {
                    topic.voted = true;
                    topic.voteCount++;
                    break;
                }
            }
            // The adapter is notified even when no topic matched, so every row rebinds either way.
            notifyDataSetChanged();
        }
    }

    /**
     * Same search as setVotedSuccessAndNotif, but for the collected flag and collectCount.
     */
    private void setCollectSuccessAndNotif(String topicid) {
        if (!TextUtils.isEmpty(topicid)) {
            for (ICicleTopicEntity topic : items) {
                if (topic.topicId.equals(topicid)) {
                    topic.collected = true;
                    topic.collectCount++;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void setCollectcancelAndNotif(String topicid) {
        if (!TextUtils.isEmpty(topicid)) {
            for (ICicleTopicEntity topic : items) {
                if (topic.topicId.equals(topicid)) {
                    topic.collected = false;
                    // The count never goes below zero: 3 becomes 2, while 0 or -1 becomes 0.
                    if (topic.collectCount == 0 || topic.collectCount < 0)
                        topic.collectCount = 0;
                    else
                        topic.collectCount--;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }


    private void setVotedcancelAndNotif(String topicid) {
        if (!TextUtils.isEmpty(topicid)) {
            for (ITopicEntity topic : items) {
                if (topic.topicId.equals(topicid)) {
                    topic.voted = false;
                    // Same clamp as for collectCount: 1 becomes 0, and 0 stays 0.
                    if (topic.voteCount == 0 || topic.voteCount < 0)
                        topic.voteCount = 0;
                    else
                        topic.voteCount--;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts attachments by type. Audio goes to the voice panel or, with a zero duration, to the
     * file area; images are gathered into one list; everything else is appended to the file area.
     */
    private void attachmentkinds(List<IAttachmentEntity> attachments,
                                 ViewHolder holder, int position) {
        // The container is cleared and all three areas hidden first, because a recycled row still
        // holds the views of the topic it showed before. Each branch below shows only the area it
        // fills.
        holder.lly_data_area.removeAllViews();
        holder.cvp_voice.setVisibility(View.GONE);
        holder.avi_image.setVisibility(View.GONE);
        holder.lly_data_area.setVisibility(View.GONE);
        List<IAttachmentEntity> imageAttach = new ArrayList<IAttachmentEntity>();
        if (attachments != null) {
            for (IAttachmentEntity attachment : attachments) {
                if (attachment.getAttachmentType().equals("audio")) {
                    showAudioAttachment(holder, position, attachment);
                } else if (attachment.getAttachmentType().equals("image")) {
                    imageAttach.add(attachment);
                } else {
                    showOtherAttachments(holder, position, attachment);
                }
            }
            // All images are handed to the image area in one call after the loop, together with
            // userid. With no images, the area stays hidden.
            if (imageAttach.size() > 0) {
                holder.avi_image.setVisibility(View.VISIBLE);
                holder.avi_image.setUserId(userid);
                holder.avi_image.setAttachments(imageAttach);
            }
        }
    }

    /**
     * Builds a new AttachmentView for each call and adds it to the file area, at full width with
     * content height.
     */
    private void addview(IAttachmentEntity attachment, int resourid, ViewHolder holder) {
        AttachmentView attachView = new AttachmentView(mContext);
        attachView.setAttachment(attachment, true);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 5 px top gap is not scaled by screen density.
        lp.setMargins(0, 5, 0, 0);
        // When a download finishes, the whole adapter is notified so the row can rebind with the
        // file in its new state.
        attachView.setOnCompleteListener(new MDLOnDownloadCompleteListener() {
            @Override
            public void onComplete(String filepath) {
                notifyDataSetChanged();
            }
        });
        holder.lly_data_area.addView(attachView, lp);
    }

    /**
     * Inflates the full topic card, fills every holder field it uses and marks the holder
     * non-isGreat, which getView checks before reusing a row.
     */
    public View setCommonTopicView(ViewHolder holder) {
        // No parent is passed, so the card's root layout parameters are not applied against the
        // list when it is inflated.
        View convertView = mInflater.inflate(R.layout.circle_item_topic_card, null);
        holder.img_head = (CicleAngleImageView) convertView.findViewById(R.id.img_head);
        holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        holder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
        holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
        holder.cvp_voice = (AttachmentViewVoice) convertView.findViewById(R.id.voice_panel);
        holder.avi_image = (AttachmentViewImage) convertView.findViewById(R.id.layout_images_area);
        holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
        holder.txt_good = (TextView) convertView.findViewById(R.id.txt_good);
        holder.txt_collect = (TextView) convertView.findViewById(R.id.txt_collect);
        holder.img_good = (ImageView) convertView.findViewById(R.id.img_good);
        holder.img_collect = (ImageView) convertView.findViewById(R.id.img_collect);
        holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        holder.lly_data_area = (LinearLayout) convertView.findViewById(R.id.layout_data_area);
        holder.txt_download = (TextView) convertView.findViewById(R.id.txt_download);

        holder.view_good = convertView.findViewById(R.id.view_good);
        holder.view_comments = convertView.findViewById(R.id.view_comments);
        holder.view_collect = convertView.findViewById(R.id.view_collect);
        holder.txt_subjectcategory = (TextView) convertView.findViewById(R.id.txt_subjectcategory);
        holder.isGreat = false;
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Inflates the short card and fills only the five fields that handleSelectView reads; the
     * other holder fields stay null.
     */
    public View setSelectionView(ViewHolder holder) {
        View contentview = mInflater.inflate(R.layout.mine_item_select_card, null);
        holder.txt_title = (TextView) contentview.findViewById(R.id.txt_title);
        holder.txt_time = (TextView) contentview.findViewById(R.id.txt_time);
        holder.img_image = (ImageView) contentview.findViewById(R.id.img_image);
        holder.txt_content = (TextView) contentview.findViewById(R.id.txt_content);
        // On this layout the category view has a different id from the full card's.
        holder.txt_subjectcategory = (TextView) contentview.findViewById(R.id.txt_selectsubjectcategory);
        // getView compares this flag with each topic's isGreat, so this holder is only ever bound
        // to isGreat topics.
        holder.isGreat = true;
        contentview.setTag(holder);
        return contentview;
    }

    /**
     * Shows the default background first, then loads the thumbnail into the view.
     */
    private void setSelectImageView(ImageView imageview, ICicleTopicEntity topic) {
        if (topic == null) {
            imageview.setImageResource(R.drawable.pic_default_bg);
        } else {
            imageview.setImageResource(R.drawable.pic_default_bg);
            // The thumbnail is requested at the computed card width, with a height worked out from
            // that width by ICicleTopicEntity.getImageHeightBy.
            String thrumbImg = topic.getThrumbImageUrl(userid,
                    width, ICicleTopicEntity.getImageHeightBy(width));
            // The view's tag holds the thumbnail URL requested for it, set before the load starts.
            imageview.setTag(thrumbImg);
            mLoaderManager.loadImageWithFile(topic.topicIcon,
                    thrumbImg, imageview, parentView);
        }
    }

    /**
     * Holds the views of one inflated card, kept as that row's tag. Which fields are set depends
     * on the layout that built it.
     */
    class ViewHolder {
        public TextView txt_subjectcategory;
        View view_good, view_comments, view_collect;
        CicleAngleImageView img_head;
        TextView txt_name, txt_time, txt_good, txt_collect, txt_content,
                txt_download, txt_comment, txt_depart, txt_title;
        ImageView img_good, img_collect, img_image;
        LinearLayout lly_data_area;
        AttachmentViewVoice cvp_voice;
        AttachmentViewImage avi_image;
        /**
         * True when the holder was built from the short card layout, false for the full topic
         * card.
         */
        boolean isGreat;

    }
}
