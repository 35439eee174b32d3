/*
 * Fills the header of a circle topic's detail page from an ICicleTopicEntity. Both constructors
 * run init, which inflates the header layout into this view, looks up its child widgets and
 * derives image sizes from the screen width. setData shows the delete link, title, content with
 * smileys turned into spans, visit count, counters, creator and attachments. It sends audio to the
 * voice panel, collects images for the image grid, and adds any other attachment as a row in the
 * data area. The host supplies click actions through the setters and can refresh the counters
 * alone with updateOperationNumber.
 */
package com.evlevio.myctu.tca.ui.circle;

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
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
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

public class CircleTopicDetailHeaderView extends LinearLayout {
    TextView deletetext ;

    TextView txt_Subjectcategory;
    View view_collect;

    /** 赞block */
    View view_good;
    /** 评论block */
    View view_comment;
    Context mContext;
	// 本控件里面有三个部分：1.头像，2.发表人和时间，3.内容主体。我分别记录每个部分的控件。
	ImageView img_head;
	TextView txt_name;
	TextView txt_depart;
	TextView txt_time;

    TextView txt_collect;
    ImageView img_collect;
    TextView txt_title;
	TextView txt_content;
    TextView txt_visitcount;
	AttachmentViewVoice cvp_voice;// 语音附件的显示
    AttachmentViewImage mLayoutImage;// 图片附件的显示
	// 数据区域
	TextView txt_comment;
	ImageView img_good;
	TextView txt_good;
	ICicleTopicEntity iTopicEntity;

	public static final int SMALL_BM_HEIGHT = 200;
	public static final int SMALL_BM_WIDTH = 300;
	public static final String TAG = "TrainTopicDetailHeaderView";
	LayoutInflater mInflater;
	CircleApi mCirCleApi;
	AsyncImageLoaderManager loader;
	Context context;
	LinearLayout lly_data_area;
	/**
	 * Defaults that computeWidthHeight replaces during construction.
	 */
	int width = 400;
	int height = 300;
     int cellWidth;
	/**
	 * Read once from the account manager in init; it is passed to the image grid.
	 */
	String userid = null;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 300);
	int maxWidth = 300;

	public CircleTopicDetailHeaderView(Context context) {
		super(context);
        mContext=context;
		init(mContext);
	}

	public CircleTopicDetailHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext=context;
		init(mContext);
	}

	private void init(Context context) {
		mCirCleApi = new CircleApi(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		userid = MyctuAccountManager.getInstance(this.context).getCurrentAccountIdFromShared();
		loader = new AsyncImageLoaderManager(this.context);
		// Because this view is the root, the layout is attached to it and inflate returns this
		// view, so lookups on item and on this search the same tree.
		View item = LayoutInflater.from(this.context).inflate(R.layout.circle_layout_topic_detail_header_card, this);
		img_head = (ImageView) item.findViewById(R.id.img_head);
		txt_name = (TextView) item.findViewById(R.id.txt_name);
		txt_depart = (TextView) item.findViewById(R.id.txt_depart);
		txt_time = (TextView) item.findViewById(R.id.txt_time);
        txt_visitcount = (TextView) item.findViewById(R.id.visitcount_text);
        deletetext=(TextView)item.findViewById(R.id.topicdetail_deletetext);
		cvp_voice = (AttachmentViewVoice) item.findViewById(R.id.voice_panel);
        mLayoutImage = (AttachmentViewImage) item.findViewById(R.id.layout_image);
		txt_comment = (TextView) item.findViewById(R.id.txt_comment);
		txt_good = (TextView) item.findViewById(R.id.txt_good);
        txt_collect=(TextView)findViewById(R.id.txt_collect);
        img_collect=(ImageView)item.findViewById(R.id.img_collect);
        img_good=(ImageView)item.findViewById(R.id.img_good);
		txt_title = (TextView) item.findViewById(R.id.txt_title);
		txt_content = (TextView) item.findViewById(R.id.txt_content);
		lly_data_area = (LinearLayout) item.findViewById(R.id.layout_data_area);
		view_good = item.findViewById(R.id.view_good);
		view_comment = item.findViewById(R.id.view_comments);
		view_collect = item.findViewById(R.id.view_collect);
		txt_Subjectcategory =(TextView)item.findViewById(R.id.txt_Subjectcategory);

		// 重新设置area大小
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Full width, with the height wrapped to the content.
		this.setLayoutParams(params);
		computeWidthHeight(context);
	}


	/** 将对应屏幕适配的有关信息写成方法 */
	private void computeWidthHeight(Context mcontext) {
		float padding = mcontext.getResources().getDimension(R.dimen.train_main_padding);
		// The available width is the screen width minus the main padding on both sides.
		width = (int) (PreferenceHelper.getScreenWidth(mcontext) - padding * 2);
		height = CommonMethod.getImageHeightBy(width);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		maxWidth = (int) mcontext.getResources().getDimension(R.dimen.image_max_width);
		// Three cells across, after 50 px is taken off each side. Example: a 1080 px screen with
		// 20 px padding gives width 1040, and (1040 - 100) / 3 = 313 with integer division.
		cellWidth = (width - 50 * 2) / 3;
	}

	/**
	 * 使用话题数据填充头部
	 * 
	 * @param topic
	 *            话题对象
	 * @param circleid
	 *            圈子id
	 */
	public void setData(final ICicleTopicEntity topic,final String circleid) {
		// A null topic leaves the header as it was. Any exception inside the try is only printed,
		// so the widgets updated before the failure keep their new values and the later ones keep
		// their old values.
		if (topic != null) {
			try {
				iTopicEntity = topic;
                if (topic.canDelete){
                    deletetext.setVisibility(View.VISIBLE);
                }else {
                    deletetext.setVisibility(View.GONE);
                }
				if (!TextUtils.isEmpty(topic.getTopicTitle())) {
					txt_title.setText(topic.getTopicTitle());
					txt_title.setVisibility(View.VISIBLE);
				} else {
					txt_title.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(topic.content)) {
					txt_content.setText(SmileHelper.getInstance(context).convertSmileToSpans(topic.content));
                    txt_content.setVisibility(View.VISIBLE);
				} else {
					txt_content.setVisibility(View.GONE);
				}
                // A null count hides the line; a count of 12 shows as "·浏览次数(12)".
                if (topic.clickCount!=null){
                    txt_visitcount.setVisibility(View.VISIBLE);
                    txt_visitcount.setText("·浏览次数("+topic.clickCount+")");
                }else {
                    txt_visitcount.setVisibility(View.GONE);
                }
                txt_Subjectcategory.setText(topic.topicCategory);
                    // The counters are refreshed even when the topic has no creator.
                    updateOperationNumber(topic);

				// Without a creator, the head, name and time are not set and the attachment
				// widgets are not reset, so the attachments from an earlier setData call stay on
				// screen.
				if (topic.creator != null) {
					this.setImageHead(topic.creator.getTcaHeadImage());
                    txt_depart.setText(topic.creator.getCircleUserShowRoleName());
					txt_name.setText(topic.creator.name);
					txt_time.setText(DateHelper.getPublicTimeWithMDHm(topic.createdTime));
                    // The image grid, data area and voice panel are all hidden first, so only the
                    // attachment kinds this topic has become visible again.
                    mLayoutImage.setVisibility(View.GONE);
                    lly_data_area.setVisibility(View.GONE);
                    // 还需要对附件进行处理，有可能是图片，语音或者其他的东西要显示。
                    cvp_voice.setVisibility(View.GONE);
					showAttachment(topic);

					img_head.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
                            // The listener captures this call's topic and circle id and is
                            // replaced on each setData call.
                            SMCircle.toBluePersonInfo(context,topic.creator,circleid);
						}
					});
				}
                // Runs after the content text is set, so it works on the current text.
                TextViewSpanUtils.openLinksInApp(txt_content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 使用最新的数据来更新评论数、支持数、收藏数。
	 * 
	 * @param nowitem 最新的数据
	 */
	public void updateOperationNumber(ICicleTopicEntity nowitem) {
		// The labels follow the flags. For example, voted true with voteCount 5 shows "已赞(5)" with
		// the pressed icon, and voted false shows "赞(5)".
		txt_comment.setText("评论(" + nowitem.reviewCount + ")");
		// 支持
		if (nowitem.voted) {
			img_good.setImageResource(R.drawable.card_praise_press);
			txt_good.setText("已赞(" + nowitem.voteCount + ")");
		} else {
			img_good.setImageResource(R.drawable.card_praise_normal);
			txt_good.setText("赞(" + nowitem.voteCount + ")");
		}
		/** 收藏*/
		if (nowitem.collected) {
			img_collect.setImageResource(R.drawable.card_collect_press);
			txt_collect.setText("已收藏(" + nowitem.collectCount + ")");
		} else {
			img_collect.setImageResource(R.drawable.card_collect_normal);
			txt_collect.setText("收藏(" + nowitem.collectCount + ")");
		}
	}

	/** 找出附件 */
	private void showAttachment(ITopicEntity topicEntity) {
		// addview only appends rows, so the rows from a previous call are cleared first.
		lly_data_area.removeAllViews();

		// 还需要对附件进行处理，有可能是图片，语音或者其他的东西要显示。
		List<IAttachmentEntity> attachments = topicEntity.getAttachments();
		// When hasAttachment is false nothing is shown, even if the list has entries.
		if (topicEntity.hasAttachment && attachments != null) {
			// 图片附件
			List<IAttachmentEntity> layoutImage_array = new ArrayList<IAttachmentEntity>();
			for (IAttachmentEntity att : attachments) {
				// 首先处理语音附件
				if (att.getAttachmentType().equals("audio")) {
					showAudioAttachment(att);
					MBLogUtil.e("clickcount",att.getClickCount()+"");
				} else if (att.getAttachmentType().equals("image")) {
					layoutImage_array.add(att);
				} else {
					showOtherAttachment(att);
				}
			}
			// Images are gathered first and handed to the grid in one call, in the order they
			// arrived.
			if (layoutImage_array.size() > 0) {
                mLayoutImage.setVisibility(View.VISIBLE);
                mLayoutImage.setUserId(userid);
                mLayoutImage.setAttachments(layoutImage_array, R.drawable.default_circle_pic);
			}
            MBLogUtil.d(TAG, "我要显示图片附件的格式size:"+layoutImage_array.size()+" visable:"+(mLayoutImage.getVisibility()==View.VISIBLE));
		}
	}

	private void showAudioAttachment(IAttachmentEntity att) {
		// An audio attachment whose duration is 0 becomes an ordinary attachment row instead of
		// going to the voice panel.
		if (att.getVoiceTimeByDesc() == 0) {
			// 时间长度为0的语音，不要把它当成语音来播放
			showOtherAttachment(att);
		} else {
			cvp_voice.setAttachment(att, true);
			cvp_voice.setVisibility(View.VISIBLE);
		}
	}

	private void showOtherAttachment(IAttachmentEntity att) {
		// The data area is made visible each time a row is added, because setData hid it
		// beforehand.
		lly_data_area.setVisibility(View.VISIBLE);
		int resourid;
		if (att.getAttachmentType().equals("video")) {
			resourid = R.drawable.attchment_video;
		} else if (att.getAttachmentType().equals("audio")) {
			resourid = R.drawable.attchment_audio;
		} else {
			resourid = R.drawable.attchment_text;
		}
		addview(att, resourid, mContext);
	}

	/**
	 * Lets the host attach the vote action to the whole vote block, not just its icon.
	 */
	public void setGoodClickListener(OnClickListener listener) {
		view_good.setOnClickListener(listener);
	}

	public void setCommentClickListener(OnClickListener listener) {
		view_comment.setOnClickListener(listener);
	}

	public void setCollectClickListener(OnClickListener listener){ view_collect.setOnClickListener(listener);}

	public void setDeleteTopicClickListener(OnClickListener listener){deletetext.setOnClickListener(listener);}


	// 显示附件
	private void addview(IAttachmentEntity attachment, int resourid, Context mContext) {
		AttachmentView attachView = new AttachmentView(mContext);
		// 这里采用紧凑的方式。
		attachView.setAttachment(attachment, true);
		// Each row spans the full width, with a 5 px gap above it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		lly_data_area.addView(attachView, lp);
	}

	/**
	 * Overrides the vote icon set by updateOperationNumber until the next time the counters are
	 * updated.
	 */
	public void setGoodBackgroud(int rid) {
		img_good.setImageResource(rid);
	}

	public void setImageHead(ITcaHeadImage headimage) {
		// The placeholder is set first, so the default head shows when the URL is empty or while
		// the image loads, and no previous head is left showing.
		img_head.setImageResource(R.drawable.default_circle_head);
		if (!headimage.isEmptyUrl()) {
			loader.loadImageWithFile(headimage, img_head, this);
		}
	}

    /** 附件内部的点击次数 */
    public int  attachmentClickCount(){
        // Returns the voice panel's own count, so only the attachment held by that panel is
        // counted.
        return cvp_voice.getattachmentClickcount();
    }
}
