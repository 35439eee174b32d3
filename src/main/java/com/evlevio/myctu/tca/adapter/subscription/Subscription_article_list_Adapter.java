/*
 * Lists subscription articles in the reverse of the backing list's order, so the last element is
 * shown first, each with receive time, creation time, title, plain text and an icon. The item
 * count is cached in count at construction and after each notifyDataSetChanged, and both getItem
 * and getView map a list position through it. The icon request size wxh is computed once from the
 * screen width. Each bind sets a placeholder before starting the asynchronous image load.
 */
package com.evlevio.myctu.tca.adapter.subscription;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IMessageEntity;
import com.evlevio.myctu.tca.entity.ITcaHeadImage;
import com.evlevio.myctu.tca.internet.api.CircleApi;
import com.evlevio.myctu.tca.utils.DateUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Subscription_article_list_Adapter extends BaseAdapter {
    private static final String TAG = "Subscription_article_list_Adapter";
    Activity mContext;
    LayoutInflater mInflater;
    List<IMessageEntity> items;
    String userid;
    AsyncImageLoaderManager mLoaderManager;
    View parentView;
    CircleApi mCirCleApi;
    int count;

    public int width = 400;
    public int height = 300;
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, 300);
    public String wxh = "400x300";

    public Subscription_article_list_Adapter(Context mContext, List<IMessageEntity> articles, View parentview) {
        // The cast means the context must be an Activity, or construction throws
        // ClassCastException.
        this.mContext = ((Activity) mContext);
        this.parentView = parentview;
        userid = MyctuAccountManager.getInstance(this.mContext)
                .getAccountId();
        mInflater = LayoutInflater.from(this.mContext);
        items = articles;
        mLoaderManager = new AsyncImageLoaderManager();
        computeWidthHeight(this.mContext);
        mCirCleApi = new CircleApi(mContext);
        // count is the snapshot every position mapping uses; after the list changes,
        // notifyDataSetChanged must be called or positions are mapped against the old size.
        count = getCount();
    }
    /**
     * 计算需要请求的图片的宽度和高度
     * @param context
     */
    private void computeWidthHeight(Context context) {
    	
         // Example: with a 1080-pixel screen and a 50-pixel dp50px, width is 1080 - 100 = 980, and
         // wxh becomes "980x" followed by the height CommonMethod derives from 980.
         float marginleft= context.getResources().getDimension(R.dimen.dp50px);     
		 width = (int) (PreferenceHelper.getScreenWidth(mContext) - marginleft * 2);
		 height = CommonMethod.getHeightBy4_3(width);
         wxh = width + "x" + height;
        params = new RelativeLayout.LayoutParams(-1, height);
    }
     
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        count = getCount();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        // Reverses the index: with count 5, position 0 reads element 4 and position 4 reads
        // element 0.
        int curPosition = count - position - 1;
        return items.get(curPosition);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // The row at position is bound from the mirrored list index, the same mapping getItem
        // uses.
        int curPosition = count - position - 1;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_subscription_article_old, null);
            holder.receiveTimeTv = (TextView) convertView.findViewById(R.id.item_subscription_article_receiveTimeTv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_subscription_article_timeTv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.item_subscription_article_titleTv);
            holder.image = (ImageView) convertView.findViewById(R.id.item_subscription_article_image);
            holder.contentTv = (TextView) convertView.findViewById(R.id.item_subscription_article_contentTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        handleSelectView(curPosition, holder);

        return convertView;
    }

    private void handleSelectView(final int position, ViewHolder holder) {
        IMessageEntity item = items.get(position);

        if (item != null) {
            // A receive time of zero or less is treated as absent and hides its label; otherwise
            // it is shown as month-day and hour-minute.
            if(item.getReceiveTime()<=0){
                holder.receiveTimeTv.setVisibility(View.GONE);
            }else{
                holder.receiveTimeTv.setVisibility(View.VISIBLE);
                    holder.receiveTimeTv.setText(DateUtil.getDataFormat("MM-dd HH:mm",item.getReceiveTime()));
            }

            holder.timeTv.setText(DateUtil.getDataFormat("yyyy年MM月dd日 HH:mm",item.getTopicCreateTime()));

            holder.titleTv.setText(item.getTopicTitle());

            holder.contentTv.setText(item.getSubscribePureText());

            // The default picture is set first so a recycled row does not show an earlier
            // article's image while the new one loads.
            holder.image.setImageResource(R.drawable.default_subscribe_pic);
            // The icon URL is requested at the wxh size computed in computeWidthHeight.
            mLoaderManager.loadImageWithFile(new ITcaHeadImage(item.getArticleIcon(wxh)), holder.image, parentView);
        }
    }

    class ViewHolder {
        TextView receiveTimeTv;
        TextView timeTv;
        TextView titleTv;
        ImageView image;
        TextView contentTv;
    }
}
