/*
 * Builds the header shown above a circle topic's detail: it inflates a layout into this
 * LinearLayout, caches the child views, and fills them from a topic in setData. setData shows or
 * hides each text field depending on whether its value is present. It refreshes the counters
 * through updateOperationNumber and sorts attachments into an image view, a voice panel, or
 * generic rows appended to a data area. The hosting screen supplies the vote, comment, collect and
 * delete click actions through the setter methods, and can reveal a holder line and title row with
 * showHolder. Both constructors run init, which resolves every child view that setData and the
 * other methods use, so no method may be called before construction finishes.
 */
package com.evlevio.myctu.tca.ui.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.ui.manager.SMCircle;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.evlevio.myctu.tca.widgets.view.AttachmentView;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewImage;
import com.evlevio.myctu.tca.widgets.view.AttachmentViewVoice;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class CircleTopicDetailHeaderViewNew extends LinearLayout {

    public static final String TAG = "TrainTopicDetailHeaderView";

    public static final int SMALL_BM_WIDTH = 300;
    public static final int SMALL_BM_HEIGHT = 200;

    Context mContext;
    /**
     * Assigned inside init to the constructor's Context, so after init it holds the same object as
     * mContext.
     */
    Context context;
    int cellWidth;
    /**
     * Replaced by computeWidthHeight with one whose height is the computed image height, so the
     * 300 here only lasts until init completes.
     */
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 300);

    /**
     * Both defaults are overwritten in computeWidthHeight from the screen width and the padding
     * resource.
     */
    int width = 400;            // 屏幕的宽度
    int height = 300;            // 计算出来的高度

    ImageView img_head;
    TextView txt_name, txt_depart, txt_forumName, txt_visitcount, txt_time, txt_title, txt_content;
    TextView txt_good, txt_comment, txt_collect;
    AttachmentViewImage mLayoutImage;
    AttachmentViewVoice cvp_voice;            // 语音
    LinearLayout lly_data_area;

    LayoutInflater mInflater;
    View holder_line, holder_titleLayout;

    /**
     * Read from the shared account storage in init and handed to the image attachment view.
     */
    String userid = null;

    CircleApi mCirCleApi;
    AsyncImageLoaderManager loader;
    TextView deletetext;

    /**
     * Overwritten in computeWidthHeight from the image_max_width dimension resource.
     */
    int maxWidth = 300;

    public CircleTopicDetailHeaderViewNew(Context context) {
        super(context);
        this.mContext = context;
        init(this.mContext);
    }

    public CircleTopicDetailHeaderViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init(this.mContext);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        // the field is still unset here
        mCirCleApi = new CircleApi(this.context);
        mInflater = LayoutInflater.from(context);

        // From here on the context field is set; the image loader below and the later setData
        // calls read it.
        this.context = context;
        userid = MyctuAccountManager.getInstance(context).getCurrentAccountIdFromShared();
        loader = new AsyncImageLoaderManager(this.context);

        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the lookups below search the attached hierarchy.
        View convertView = mInflater.inflate(
                R.layout.circle_new_comment_detail_header, this);

        // The holder line and title row start hidden; showHolder is the only method here that
        // makes them visible again.
        holder_line = convertView.findViewById(R.id.circle_new_comment_holder);
        holder_line.setVisibility(View.GONE);
        holder_titleLayout = convertView.findViewById(R.id.circle_new_comment_titleLayout);
        holder_titleLayout.setVisibility(View.GONE);

        img_head = (ImageView) convertView.findViewById(R.id.circle_new_comment_img_head);
        txt_name = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_name);
        txt_depart = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_depart);
        txt_forumName = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_forumName);
        txt_visitcount = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_clickCount);
        txt_time = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_time);
        txt_title = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_title);
        txt_content = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_content);
        // Lifts any line limit that the layout sets, so the full topic body is shown.
        txt_content.setMaxLines(Integer.MAX_VALUE);
        txt_comment = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_comment);
        txt_good = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_good);
        txt_collect = (TextView) convertView.findViewById(R.id.circle_new_comment_txt_collect);

        mLayoutImage = (AttachmentViewImage) convertView
                .findViewById(R.id.circle_new_comment_layout_images_area);
        cvp_voice = (AttachmentViewVoice) convertView
                .findViewById(R.id.circle_new_comment_voice_panel);

        lly_data_area = (LinearLayout) convertView
                .findViewById(R.id.circle_new_comment_layout_data_area);

        deletetext = (TextView) convertView.findViewById(R.id.topicdetail_deletetext);

        // 设置自己的布局
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // AbsListView params suit placing this view inside a list, with full width and a height
        // that wraps its content.
        this.setLayoutParams(params);

        computeWidthHeight(context);
    }

    /**
     * Example: on a 1080-pixel-wide screen with a padding of 30, width = 1080 - 60 = 1020 and
     * cellWidth = (1020 - 100) / 3 = 306. The height comes from
     * CommonMethod.getImageHeightBy(1020).
     */
    private void computeWidthHeight(Context context) {
        float padding = context.getResources().getDimension(R.dimen.train_main_padding);

        width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);

        height = CommonMethod.getImageHeightBy(width);
        params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, height);
        maxWidth = (int) context.getResources().getDimension(
                R.dimen.image_max_width);
        cellWidth = (width - 100) / 3;
    }

    /**
     * Does nothing for a null topic. Any exception thrown while binding is caught and printed,
     * which leaves the header partly filled with the views set before the failure. circleid is
     * only passed on to the creator's profile screen.
     */
    public void setData(final ICicleTopicEntity topic, final String circleid) {
        if (topic != null) {
            try {
                iTopicEntity = topic;
                if (TextUtils.isEmpty(topic.getForumName())) {
                    txt_forumName.setVisibility(View.GONE);
                } else {
                    txt_forumName.setVisibility(View.VISIBLE);
                    txt_forumName.setText(topic.getForumName());
                }

                // Only the visibility is decided here; the delete action itself comes from
                // setDeleteTopicClickListener.
                if (topic.canDelete) {
                    deletetext.setVisibility(View.VISIBLE);
                } else {
                    deletetext.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(topic.getTopicTitle())) {
                    txt_title.setText(topic.getTopicTitle());
                    txt_title.setVisibility(View.VISIBLE);
                } else {
                    txt_title.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(topic.content)) {
                    // Emoticon codes in the body are turned into spans before display.
                    txt_content.setText(SmileHelper.getInstance(context).convertSmileToSpans(topic.content));
                    txt_content.setVisibility(View.VISIBLE);
                } else {
                    txt_content.setVisibility(View.GONE);
                }

                // Only null hides the visit count, so an empty string still shows the view, with
                // no text.
                if (topic.clickCount != null) {
                    txt_visitcount.setVisibility(View.VISIBLE);
                    txt_visitcount.setText(topic.clickCount);
                } else {
                    txt_visitcount.setVisibility(View.GONE);
                }
                updateOperationNumber(topic);

                // The avatar, name, time, attachments and both click handlers are bound only when
                // the topic has a creator; without one, those views keep whatever they showed
                // before.
                if (topic.creator != null) {

                    CircleHelper.setImageView(topic.creator.getIconUrl(), img_head, this, true);
                    final String roleName = topic.creator.getCircleUserShowRoleName();
                    if (TextUtils.isEmpty(roleName)) {
                        txt_depart.setVisibility(View.GONE);
                    } else {
                        txt_depart.setVisibility(View.VISIBLE);
                        txt_depart.setText(roleName);
                    }

                    txt_name.setText(topic.creator.name);
                    txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));

                    // All three attachment containers are hidden first, and showAttachment reveals
                    // only the ones it fills, so a previous topic's attachments do not stay
                    // visible.
                    mLayoutImage.setVisibility(View.GONE);
                    lly_data_area.setVisibility(View.GONE);
                    cvp_voice.setVisibility(View.GONE);

                    showAttachment(topic);

                    // The avatar opens the creator's profile within the given circle.
                    img_head.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SMCircle.toBluePersonInfo(context, topic.creator, circleid);
                        }
                    });
                    txt_forumName.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The forum name navigates only when a forum id exists. It passes the
                            // training id as the circle id, together with the forum name and the
                            // forum id as the category.
                            if (!TextUtils.isEmpty(topic.getForumId())) {
                                Intent in = new Intent(mContext, CircleNewMainActivity.class);
                                in.putExtra("intent_circle_id", topic.getTrainingId());
                                in.putExtra("circle_topictitlename", topic.getForumName());
                                in.putExtra("intent_circle_category_id",
                                        topic.getForumId());
                                mContext.startActivity(in);
                            }
                        }
                    });
                }
                // Runs after the content text is set, so it acts on the text that was just
                // assigned.
                TextViewSpanUtils.openLinksInApp(txt_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the topic last passed to setData.
     */
    ICicleTopicEntity iTopicEntity;

    /**
     * Public, so the host can refresh just the counters and the selected states after a vote or
     * collect, without rebinding the rest of the header.
     */
    public void updateOperationNumber(ICicleTopicEntity topic) {
        // String concatenation turns each count into text; an int passed straight to setText would
        // be looked up as a string resource id.
        txt_comment.setText("" + topic.reviewCount);
        txt_good.setText("" + topic.voteCount);
        txt_collect.setText("" + topic.collectCount);
        txt_good.setSelected(topic.isVoted());
        txt_collect.setSelected(topic.isCollected());
    }


    /**
     * Clears the generic rows first, so repeated calls do not stack them. Nothing else is shown
     * unless hasAttachment is true and the list is non-null. An attachment with a null type throws
     * on equals, and setData's catch then stops the rest of the binding.
     */
    private void showAttachment(ITopicEntity topic) {
        lly_data_area.removeAllViews();
        List<IAttachmentEntity> attachments = topic.getAttachments();

        if (topic.hasAttachment && attachments != null) {

            List<IAttachmentEntity> images = new ArrayList<IAttachmentEntity>();

            for (IAttachmentEntity attachment : attachments) {

                if (attachment.getAttachmentType().equals("audio")) {
                    showAudioAttachment(attachment);

                    MBLogUtil.e("clickcount", "" + attachment.getClickCount());

                } else if (attachment.getAttachmentType().equals("image")) {
                    images.add(attachment);
                } else {
                    showOtherAttachment(attachment);
                }
            }

            // The images are collected during the loop and handed over as one list, so the image
            // view receives the whole set in a single call.
            if (images.size() > 0) {
                mLayoutImage.setVisibility(View.VISIBLE);
                mLayoutImage.setUserId(userid);
                mLayoutImage.setAttachments(images, R.drawable.default_circle_pic);
            }

            MBLogUtil.d(TAG, "我要显示图片附件的格式size:" + images.size() + " visable:"
                    + (mLayoutImage.getVisibility() == View.VISIBLE ? true : false));
        }
    }

    /**
     * An audio attachment whose voice duration is 0 is shown as a generic row instead of in the
     * voice panel.
     */
    private void showAudioAttachment(IAttachmentEntity attachment) {
        if (attachment.getVoiceTimeByDesc() == 0) {
            showOtherAttachment(attachment);
        } else {
            cvp_voice.setAttachment(attachment, true);
            cvp_voice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the data area visible and appends one row for this attachment through addview.
     */
    private void showOtherAttachment(IAttachmentEntity attachment) {
        lly_data_area.setVisibility(View.VISIBLE);
        int resourid = 0;
        if (attachment.getAttachmentType().equals("video")) {
            resourid = R.drawable.attchment_video;
        } else if (attachment.getAttachmentType().equals("audio")) {
            resourid = R.drawable.attchment_audio;
        } else {
            resourid = R.drawable.attchment_text;
        }
        addview(attachment, resourid, mContext);
    }

    /**
     * setData never sets this listener; the host must supply it for the vote counter to respond to
     * taps.
     */
    public void setGoodClickListener(OnClickListener onclickListener) {
        txt_good.setOnClickListener(onclickListener);
    }

    public void setCommentClickListener(OnClickListener onClickListener) {
        txt_comment.setOnClickListener(onClickListener);
    }

    public void setCollectClickListener(OnClickListener onClickListener) {
        txt_collect.setOnClickListener(onClickListener);
    }

    /**
     * The delete text is only visible when canDelete was true in the last setData call.
     */
    public void setDeleteTopicClickListener(OnClickListener onClickListener) {
        deletetext.setOnClickListener(onClickListener);
    }


    /**
     * Each row spans the full width, wraps its height and gets a 5-pixel top margin that separates
     * it from the row above.
     */
    private void addview(IAttachmentEntity attachment, int resourid, Context mContext) {
        AttachmentView attachView = new AttachmentView(mContext);
        attachView.setAttachment(attachment, true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 0, 0);

        lly_data_area.addView(attachView, lp);
    }

    /**
     * Reads the count kept by the voice panel, which holds the audio attachment it was last given.
     */
    public int attachmentClickCount() {
        return cvp_voice.getattachmentClickcount();
    }

    /**
     * Shows or hides the line and the title row together.
     */
    public void showHolder(boolean bool) {
        if (bool) {
            holder_line.setVisibility(View.VISIBLE);
            holder_titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder_line.setVisibility(View.GONE);
            holder_titleLayout.setVisibility(View.GONE);
        }
    }
}
