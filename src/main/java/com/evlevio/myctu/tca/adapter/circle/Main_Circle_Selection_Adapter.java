/*
 * Binds topic cards (ICicleTopicEntity) to the circle_item_select_card layout. It has four
 * constructors, taking a Fragment or an Activity and either a response wrapper or a plain list.
 * All four read the account id, build an inflater and image loader, and compute the image size.
 * Only the Fragment constructors also keep the fragment and create a CircleApi. The
 * Activity-and-list constructor leaves circleId unset. getView recycles rows via ViewHolder, and
 * handleView fills in the title, time, content and category and starts the image load at the
 * computed width.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;
import com.evlevio.myctu.tca.entity.circle.MJCircleTopicResponse;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Main_Circle_Selection_Adapter extends BaseAdapter {
    private final static String TAG = "Main_Circle_Selection_Adapter";

    Activity mContext;
    Fragment fragment;
    LayoutInflater mInflater;
    /**
     * This may stay null when a null response is passed in; getCount then returns 0.
     */
    List<ICicleTopicEntity> items;

    AsyncImageLoaderManager mLoaderManager;
    public int width = 400;
    CircleApi mCirCleApi;
    String circleId;

    @SuppressWarnings("deprecation")
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, 300);
    public int height = 300;
    View parentView;
    String userid;

    public Main_Circle_Selection_Adapter(Fragment context,
                                         MJCircleTopicResponse topicList, String circleId, View parentView) {
        this.circleId = circleId;
        fragment = context;
        // The host activity serves as the context for the account lookup, inflater and size
        // calculation.
        mContext = context.getActivity();
        this.parentView = parentView;
        userid = MyctuAccountManager.getInstance(mContext).getAccountId();
        mInflater = LayoutInflater.from(mContext);
        // A null response leaves items null instead of creating an empty list.
        if (topicList != null)
            this.items = topicList.items;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(mContext);
        mCirCleApi = new CircleApi(context.getActivity());
    }

    public Main_Circle_Selection_Adapter(Fragment context,
                                         List<ICicleTopicEntity> topicList, String circleId,
                                         View parentView) {
        this.circleId = circleId;
        fragment = context;
        mContext = context.getActivity();
        this.parentView = parentView;
        userid = MyctuAccountManager.getInstance(mContext).getAccountId();
        mInflater = LayoutInflater.from(mContext);
        this.items = topicList;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(mContext);
        mCirCleApi = new CircleApi(context.getActivity());

    }


    public Main_Circle_Selection_Adapter(Activity context, MJCircleTopicResponse list, String circleId,View view) {
        this.circleId = circleId;
        mContext = context;
        this.parentView = view;
        userid = MyctuAccountManager.getInstance(mContext).getAccountId();
        mInflater = LayoutInflater.from(mContext);
        if (list != null)
            this.items = list.items;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(mContext);
    }


    public Main_Circle_Selection_Adapter(Activity context, List<ICicleTopicEntity> list, View view) {
        mContext = context;
        this.parentView = view;
        userid = MyctuAccountManager.getInstance(mContext).getAccountId();
        mInflater = LayoutInflater.from(mContext);
        this.items = list;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(mContext);
    }

    /**
     * Two paddings are added and removed from both sides. For example, a 1080 screen with 16 and 8
     * padding gives 1080 - 2*24 = 1032, and the height comes from CommonMethod.getImageHeightBy.
     */
    private void computeWidthHeight(Context context) {
        float padding = context.getResources().getDimension(R.dimen.item_padding)
                + context.getResources().getDimension(R.dimen.train_main_padding);
        width = (int) (PreferenceHelper.getScreenWidth(context) - 2 * padding);

        height = CommonMethod.getImageHeightBy(width);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height);
    }

    @Override
    public int getCount() {
        return items == null ? 0
                : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so all rows share one id.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.circle_item_select_card, null);
            holder.img_image = (ImageView) view.findViewById(R.id.img_image);
            holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
            holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
            holder.txt_selectsubjectcategory = (TextView) view.findViewById(R.id.txt_selectsubjectcategory);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        handleView(position, holder);
        return view;
    }

    private void handleView(int position, ViewHolder holder) {
        final ICicleTopicEntity topic = items.get(position);
        // A null topic leaves the row's views untouched, so a recycled row keeps its earlier
        // values.
        if (topic != null) {
            MBLogUtil.e("ICicleTopicEntity", "" + topic);
            holder.txt_title.setText(topic.topicTitle);
            setImageView(holder.img_image, topic);
            holder.txt_time.setText(DateHelper
                    .getPublicTimeWithMDHm(topic.createdTime));

            // Empty content, or the literal text "null" after trimming, is replaced with "". The
            // change is written back into the entity, so it persists for later binds.
            if (TextUtils.isEmpty(topic.content) || TextUtils.equals(topic.content.trim(), "null")) {
                topic.content = "";
            }
            holder.txt_content.setText(topic.content);
            // The concatenation turns the category into text; a null category would show as
            // "null".
            holder.txt_selectsubjectcategory.setText(topic.topicCategory + "");
        }
    }

    private void setImageView(ImageView imageView, ICicleTopicEntity topic) {
        // The default picture is shown first, then replaced by the image that getTopicImage builds
        // for this user and the computed width.
        imageView.setImageResource(R.drawable.default_circle_pic);
        if (topic != null)
            mLoaderManager.loadImageWithFile(topic.getTopicImage(userid, width),
                    imageView, parentView);
    }


    /**
     * Only five of the fields are assigned in getView; txt_author and lly_data_area are never
     * looked up.
     */
    class ViewHolder {
        ImageView img_image;
        TextView txt_title;
        TextView txt_time;
        TextView txt_content;
        TextView txt_author;
        LinearLayout lly_data_area;
        TextView txt_selectsubjectcategory;
    }

}
