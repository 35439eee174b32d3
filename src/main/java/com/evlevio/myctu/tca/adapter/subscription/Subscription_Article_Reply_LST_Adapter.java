/*
 * Shows the replies of an article as numbered floors with author, time and content text, in which
 * smiley codes become spans and links open in the app. Both constructors end in the four-argument
 * one, which reads the current account id and sizes images from the screen width. Row views are
 * cached per convertView in a ViewHolder, and handleView binds one reply before getView enables
 * in-app link handling on the content. Item ids count down from the size recorded at the last
 * notifyDataSetChanged.
 */
package com.evlevio.myctu.tca.adapter.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.account.MyctuAccountManager;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.db.PreferenceHelper;
import com.evlevio.myctu.tca.entity.IArticlePostEntity;
import com.evlevio.myctu.tca.entity.MJArticlePostEntity;
import com.evlevio.myctu.tca.helper.DateHelper;
import com.evlevio.myctu.tca.helper.SmileHelper;
import com.evlevio.myctu.tca.utils.TextViewSpanUtils;

public class Subscription_Article_Reply_LST_Adapter extends BaseAdapter {

    public static final String TAG = "Circle_Article_Detail_LST_Adapter";
    Context mContext;
    LayoutInflater mInflater;
    MJArticlePostEntity entityList;
    //用于记录adapter的条目数，用于计算item id
    int adapter_size;
    String userid;
    View view;

    Object object;

    public int width = 400;
    public int height = 300;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 300);
    String articleId;


    public Subscription_Article_Reply_LST_Adapter(Object object, Context context, MJArticlePostEntity list, View parentview,
                                                    String articleId) {
        // Delegation runs first, so object is set after all other fields are ready.
        this(context, list, parentview, articleId);
        this.object = object;
    }

    public Subscription_Article_Reply_LST_Adapter(Context context, MJArticlePostEntity list, View parentview,
                                                    String articleId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.view = parentview;
        entityList = list;
        userid = MyctuAccountManager.getInstance(context)
                .getAccountId();
        this.articleId = articleId;
        computeWidthHeight(context);
    }

    /**
     * 计算需要请求的图片的宽度和高度
     *
     * @param context
     */
    private void computeWidthHeight(Context context) {

        // Example: on a 1080-pixel-wide screen with a 30-pixel item_padding, width is 1080 - 60 =
        // 1020; the height then comes from CommonMethod for that width.
        float space = context.getResources().getDimension(R.dimen.item_padding);

        width = (int) (PreferenceHelper.getScreenWidth(mContext) - space * 2);
        height = CommonMethod.getImageHeightBy(width);
        params = new LinearLayout.LayoutParams(-1, height);
    }

    @Override
    public int getCount() {

        // Both the wrapper and its item list may be null; either one gives an empty list.
        return entityList == null || entityList.items == null ? 0 : entityList.items.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // adapter_size is only set in notifyDataSetChanged; with 10 items recorded, position 0
        // gets id 10 and position 9 gets id 1, and before the first call the ids are 0, -1, -2 and
        // so on.
        return adapter_size - position;
    }

    @Override
    public void notifyDataSetChanged() {
        // The size is stored before observers are told, so ids read during the refresh already use
        // the new count.
        adapter_size = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.subscribe_item_comment, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
            holder.txt_floor = (TextView) convertView.findViewById(R.id.txt_floor);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        handleView(position, holder, convertView);
        // Called after handleView so it acts on the content text just set.
        TextViewSpanUtils.openLinksInApp(holder.txt_content);
        return convertView;
    }

    private void handleView(int position, ViewHolder holder, View convertView) {
        final IArticlePostEntity item = entityList.items.get(position);
        // Floors are numbered from one: position 0 shows "1楼".
        holder.txt_floor.setText((position + 1) + "楼");

        // Without a creator the name falls back to a placeholder and the department is cleared.
        if (item.creator != null)
            holder.txt_name.setText(item.creator.name);
        else {
            holder.txt_name.setText("---");
            holder.txt_depart.setText("");
        }
        holder.txt_time.setText(DateHelper.getPublicTimeDesc(item.createdTime));
        holder.txt_content.setText(SmileHelper.getInstance(mContext).convertSmileToSpans(item.content));

    }

    class ViewHolder {
        TextView txt_name, txt_depart, txt_floor, txt_time, txt_content;
    }
}
