/*
 * Builds the header card for one topic. The constructors inflate the card layout into this
 * LinearLayout, cache its child views and size the view for a list. setData then fills those views
 * from an ITopicEntity: content, counts, like icon, author and time. It also resets the three
 * attachment areas to hidden and calls showAttachment. showAttachment sends images as one batch to
 * the image grid, audio with a duration to the voice panel, and everything else into rows added to
 * the data area. Callers attach click handling for the like and comment areas through the two
 * listener setters.
 */
package com.evlevio.myctu.tca.widgets.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITopicEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class TrainTopicDetailHeaderView extends LinearLayout {
    
    public static final String TAG = "TrainTopicDetailHeaderView";
    
    public static final int SMALL_BM_WIDTH = 300;
    public static final int SMALL_BM_HEIGHT = 200;
    
    public TrainTopicDetailHeaderView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }
    
    public TrainTopicDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }
    LayoutInflater mInflater;
    /**
     * The account id is read once here, so setData and the image grid use the account current at
     * construction. The inflate call passes this as root, so the card layout becomes this view's
     * children.
     */
    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.userid = MyctuAccountManager.getInstance(context).getCurrentAccountIdFromShared();
        loader = new AsyncImageLoaderManager(context);
        View convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_train_topic_detail_header_card, this);
        img_head = (ImageView) convertView.findViewById(R.id.img_head);
        txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
        txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        avi_image = (AttachmentViewImage) convertView.findViewById(R.id.layout_images_area);
        cvp_voice = (AttachmentViewVoice) convertView.findViewById(R.id.voice_panel);
        txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
        txt_good = (TextView) convertView.findViewById(R.id.txt_good);
        img_good = (ImageView) convertView.findViewById(R.id.img_good);
        txt_content = (TextView) convertView.findViewById(R.id.txt_content);
        lly_data_area = (LinearLayout) convertView.findViewById(R.id.layout_data_area);
        view_good = convertView.findViewById(R.id.view_good);
        view_comment = convertView.findViewById(R.id.view_comments);
        // AbsListView.LayoutParams is the params type list views use for their children: full
        // width, height wrapping the content.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        computeWidthHeight(context);
    }
    
    /**
     * Width is the screen width minus the train_main_padding dimension on both sides. getDimension
     * returns pixels, so a 1080 px screen with 16 px padding gives 1080 - 32 = 1048. Height comes
     * from CommonMethod.getImageHeightBy on that width, and params is rebuilt with full width and
     * that height.
     */
    private void computeWidthHeight(Context context) {
        float padding = context.getResources().getDimension(R.dimen.train_main_padding);
        width = (int) (PreferenceHelper.getScreenWidth(context) - padding * 2);
        height = CommonMethod.getImageHeightBy(width);
        params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
    }
    
    TextView txt_name, txt_depart, txt_time;
    ImageView img_head, img_good;
    TextView txt_good, txt_comment;
    TextView txt_content;
    LinearLayout lly_data_area;
    AttachmentViewImage avi_image;
    AttachmentViewVoice cvp_voice;
    Context context, mContext;
    /**
     * Defaults that stand until computeWidthHeight runs at the end of init.
     */
    int width = 400;
    int height = 300;
    String userid = null;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 300);
    AsyncImageLoaderManager loader;
    View view_good, view_comment;
    /**
     * A null entity is ignored and the previous topic stays on screen. Any exception is only
     * printed, so views set before the failure show the new topic and the rest keep old values.
     */
    public void setData(ITopicEntity iTopicEntity) {
        if (iTopicEntity != null) {
            try {
                this.iTopicEntity = iTopicEntity;
                if (!TextUtils.isEmpty(iTopicEntity.content)) {
                    txt_content.setText(SmileHelper.getInstance(context).convertSmileToSpans(iTopicEntity.content));
                    txt_content.setVisibility(View.VISIBLE);
                } else {
                    txt_content.setVisibility(View.GONE);
                }
                // Labels read like 评论(3) and 赞(12), built from the raw counts.
                txt_comment.setText("评论(" + iTopicEntity.reviewCount + ")");
                txt_good.setText("赞(" + iTopicEntity.voteCount + ")");
                if (iTopicEntity.voted) {
                    img_good.setImageResource(R.drawable.card_praise_press);
                } else {
                    img_good.setImageResource(R.drawable.card_praise_normal);
                }
                // With no creator, the head image, name and department keep whatever an earlier
                // call set.
                if (iTopicEntity.creator != null) {
                    setImageHead(iTopicEntity.creator.getIconUrl());
                    // The department line shows roleName only when roleId is present and not "04";
                    // otherwise it is cleared.
                    if (iTopicEntity.creator.roleId != null && !iTopicEntity.creator.roleId.equals("04")) {
                        txt_depart.setText(iTopicEntity.creator.roleName);
                    } else {
                        txt_depart.setText("");
                    }
                    txt_name.setText(iTopicEntity.creator.name);
                }
                txt_time.setText(DateHelper.getPublicTimeWithMDHm(iTopicEntity.createdTime));
                // All three attachment areas are hidden first so a reused card does not keep the
                // previous topic's attachments; showAttachment shows only the ones it fills.
                avi_image.setVisibility(View.GONE);
                lly_data_area.setVisibility(View.GONE);
                cvp_voice.setVisibility(View.GONE);
                showAttachment(iTopicEntity);
                TextViewSpanUtils.openLinksInApp(txt_content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    ITopicEntity iTopicEntity;
    /**
     * The data area is emptied on every call because rows are only ever appended. Nothing is shown
     * unless hasAttachment is true and the list is non-null. Type strings are matched exactly, and
     * a null type throws from equals, which setData catches.
     */
    private void showAttachment(ITopicEntity iTopicEntity) {
        lly_data_area.removeAllViews();
        List<IAttachmentEntity> entities = iTopicEntity.getAttachments();
        if (iTopicEntity.hasAttachment && entities != null) {
            List<IAttachmentEntity> images = new ArrayList<IAttachmentEntity>();
            for (IAttachmentEntity entity : entities) {
                if (entity.getAttachmentType().equals("audio")) {
                    showAudioAttachment(entity);
                } else if (entity.getAttachmentType().equals("image")) {
                    images.add(entity);
                } else {
                    showOtherAttachment(entity);
                }
            }
            // Images are gathered first and passed in one setAttachments call, together with the
            // account id read in init.
            if (images.size() > 0) {
                avi_image.setVisibility(View.VISIBLE);
                avi_image.setUserId(userid);
                avi_image.setAttachments(images);
            }
        }
    }
    
    /**
     * Audio whose getVoiceTimeByDesc is 0 becomes a generic row, where showOtherAttachment picks
     * the audio icon. There is one voice panel, so with several playable audio entries the last
     * one wins.
     */
    private void showAudioAttachment(IAttachmentEntity entity) {
        if (entity.getVoiceTimeByDesc() == 0) {
            showOtherAttachment(entity);
        } else {
            cvp_voice.setAttachment(entity, false);
            cvp_voice.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Makes the data area visible and chooses an icon by type: video, audio, or the text icon for
     * anything else.
     */
    private void showOtherAttachment(IAttachmentEntity entity) {
        lly_data_area.setVisibility(View.VISIBLE);
        int resourid;
        if (entity.getAttachmentType().equals("video")) {
            resourid = R.drawable.attchment_video;
        } else if (entity.getAttachmentType().equals("audio")) {
            resourid = R.drawable.attchment_audio;
        } else {
            resourid = R.drawable.attchment_text;
        }
        addview(entity, resourid, mContext);
    }
    
    /**
     * The listener goes on the whole view_good area, not only the icon.
     */
    public void setGoodClickListener(View.OnClickListener onclickListener) {
        view_good.setOnClickListener(onclickListener);
    }
    public void setCommentClickListener(View.OnClickListener onClickListener) {
        view_comment.setOnClickListener(onClickListener);
    }
    
    /**
     * Each row is a new AttachmentView at full width with a 5 px top margin, appended below
     * earlier rows.
     */
    private void addview(IAttachmentEntity entity, int resourid, Context curentContext) {
        AttachmentView attachView = new AttachmentView(curentContext);
        attachView.setAttachment(entity, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 5, 0, 0);
        lly_data_area.addView(attachView, lp);
    }
    
    /**
     * Replaces the like icon that setData chose from voted; the next setData call chooses it
     * again.
     */
    public void setGoodBackgroud(int rid) {
        img_good.setImageResource(rid);
    }
    
    /**
     * The default head is set first so a previous avatar is not left showing while loading or when
     * the url is empty. Only a non-empty url starts the asynchronous load into img_head.
     */
    private void setImageHead(String url) {
        img_head.setImageResource(R.drawable.icon_user_default_head);
        if(!TextUtils.isEmpty(url)) {
            loader.loadImageHeadWithFile(url, url, img_head, this);
        }
    }
}
