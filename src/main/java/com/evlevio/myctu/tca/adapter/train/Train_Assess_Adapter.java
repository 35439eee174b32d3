/*
 * One RecyclerView adapter for three assessment lists, picked by the constructor used: course
 * assessments, training-class assessments, or personalised and learning-level questions kept in
 * qData. onBindViewHolder takes a type label, title, rate, average and publish flag from the
 * matching entity, fills the shared row layout and shows either the publish or the unpublish
 * button. Button taps go to the ListViewCallBack with the row id, the tapped view, the other
 * button and the new public flag. Row taps go to the optional OnItemClickListener.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.IAssessQuestionItemEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

/**
 * <P>评估列表适配</P>
 */
public class Train_Assess_Adapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Read in the course and training modes; qData is read only when both mode flags are false.
     */
    private List<IAssessItemEntity> data;//课程评估
    /**
     * A raw list, because rows that are not IAssessQuestionItemEntity are still counted and bound
     * with the empty defaults.
     */
    private List qData;//个性化评估 学习层评估
    private Context mContext;
    /**
     * Passed to the image loader together with each head image view.
     */
    private View view;// 异步获取头像
    private AsyncImageLoaderManager loader;
    private boolean isCourseAsses = false;//课程评估
    private boolean isExtraAsses = false;//培训评估
    private ListViewCallBack callback;

    private OnItemClickListener onItemClickListener;

    /**
     * Training mode when isExtraAsses is true; with false, both flags stay false and the qData
     * mode is used, which this constructor leaves null, so getItemCount reports zero.
     */
    public Train_Assess_Adapter(Context context, List<IAssessItemEntity> data, ListViewCallBack callback, boolean isExtraAsses, View view) {
        this.mContext = context;
        this.data = data;
        this.view = view;
        this.callback = callback;
        loader = new AsyncImageLoaderManager(context);
        this.isExtraAsses = isExtraAsses;
    }

    /**
     * Question mode; both flags stay false and no image loader is created here.
     */
    public Train_Assess_Adapter(Context context, List data, ListViewCallBack callback) {
        this.mContext = context;
        this.qData = data;
        this.callback = callback;
        isCourseAsses = false;
    }

    /**
     * Course mode.
     */
    public Train_Assess_Adapter(Context context, List<IAssessItemEntity> data, ListViewCallBack callback, View view) {
        this.mContext = context;
        this.data = data;
        this.view = view;
        this.callback = callback;
        loader = new AsyncImageLoaderManager(context);
        isCourseAsses = true;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_assess, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Defaults for rows that set nothing: empty texts and an unpublished state.
        String id = "";
        String type = "";
        String itemTitle = "";
        String rate = "";
        String averge = "";
        boolean status = false;
        if (isCourseAsses) {//课程评估
            IAssessItemEntity entity = data.get(position);
            // A null entry returns before any view is touched, so the row keeps whatever it showed
            // when last bound.
            if (entity == null) return;
            id = entity.id;
            // Type "1" and any unknown type both give the course-assessment label; only "3" gives
            // the live-assessment label.
            if ("1".equals(entity.type)) {
                type = "课程评估";
            } else if ("3".equals(entity.type)) {
                type = "直播评估";
            } else {
                type = "课程评估";
            }
            itemTitle = entity.assessTitle;
            averge = entity.getAveragePoint();
            rate = entity.getReferenceRate();
            status = entity.publishStatus;
            holder.averageTv.setVisibility(View.VISIBLE);

        } else if (isExtraAsses) {//培训评估

            IAssessItemEntity entity = data.get(position);
            if (entity == null) return;
            id = entity.id;
            // The assessment title doubles as the type label, and the item title prefixes it with
            // "培训班".
            type = entity.assessTitle;
            itemTitle = "培训班" + entity.assessTitle;
            averge = entity.getAveragePoint();
            rate = entity.getRateByAttendSituation();
            status = entity.publishStatus;
            holder.averageTv.setVisibility(View.VISIBLE);

            holder.averageTv.setVisibility(View.GONE);

            // In this mode the label row is shown and the second average view is hidden.
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.averageTv2.setVisibility(View.GONE);
        } else {//个性化/学习层 评估

            Object object = qData.get(position);
            if (object == null) return;
            if (object instanceof IAssessQuestionItemEntity) {
                IAssessQuestionItemEntity entity = (IAssessQuestionItemEntity) object;
                id = entity.id;
                holder.titleTv.setVisibility(View.VISIBLE);
                type = "个性化评估";
                // activity_type "assess" relabels the row as a learning-level assessment; any
                // other value keeps the personalised label.
                if (entity.activity_type.equals("assess")) {
                    type = "学习层评估";
                }
                itemTitle = entity.question_name;
                rate = entity.getReferenceRate();
                status = entity.getPublishStatus();
                holder.averageTv.setVisibility(View.GONE);
                // tv_2 is looked up on every bind because the ViewHolder keeps no field for it.
                holder.itemView.findViewById(R.id.tv_2).setVisibility(View.GONE);
            }
        }
        // The first row hides its separator line, so lines appear only between rows.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // A final copy so the anonymous click listeners below can capture the id.
        final String qId = id;

        holder.titleTv.setText(type);
        holder.itemTitleTv.setText(itemTitle);
        holder.partinRateTV.setText(rate);
        holder.averageTv.setText(averge);
        // The unpublish tap sends isPublic false and hands over the publish button as v2, so the
        // callback can switch which button is visible; the publish listener mirrors this with
        // true.
        holder.unPublicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickCallBack(qId, v, holder.publicTv, false, position);
            }
        });
        holder.publicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickCallBack(qId, v, holder.unPublicTv, true, position);
            }
        });
        // Exactly one of the two buttons is visible, chosen by the publish flag.
        if (!status) {
            holder.unPublicTv.setVisibility(View.VISIBLE);
            holder.publicTv.setVisibility(View.GONE);
        } else {
            holder.publicTv.setVisibility(View.VISIBLE);
            holder.unPublicTv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int len = 0;
        // The mode flags decide which list is counted; a null list counts as zero rows.
        if (isCourseAsses) {
            len = data != null ? data.size() : 0;
        } else if (isExtraAsses) {
            len = data != null ? data.size() : 0;
        } else {
            len = qData != null ? qData.size() : 0;
        }
        return len;
    }


    /**
     * An empty uid shows the default head; otherwise the old bitmap is cleared and the view is
     * tagged with the picture URL before the asynchronous load starts.
     */
    private void setImageView(String uid, ImageView imageview) {
        if (TextUtils.isEmpty(uid)) {
            imageview.setImageResource(R.drawable.icon_user_default_head);
        } else {
            String service_uri = CommonMethod.getPictureServiceUrl(uid);
            imageview.setImageBitmap(null);
            imageview.setTag(service_uri);
            loader.loadImageHeadWithFile("", service_uri, imageview, view);
        }

    }

    /**
     * itemClick
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface ListViewCallBack {
        /**
         * isPublic is the state the tapped button asks for, and v2 is the opposite button.
         */
        void clickCallBack(String id, View v, View v2, boolean isPublic, int position);
    }

}
