/*
 * Turns a category list response into list rows that each show an icon and a name. The constructor
 * keeps a reference to the response's own items list, so inserting the "all categories" entry
 * changes that shared list. getView inflates or reuses a row and its holder, then handleView fills
 * it from the entry at that position. setHeadView shows a default drawable and, for a non-empty
 * icon URL, tags the ImageView with the resolved URL and passes it to the async loader together
 * with the stored view.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.MJCategoryListResponse;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Main_CircleClassification_Adapter extends BaseAdapter {

    public static final String TAG = "Main_CircleClassification_Adapter";

    Context mContext;

    LayoutInflater mInflater;

    List<ICategoryEntity> items;

    View view;
    AsyncImageLoaderManager loader;
    String circle = "";
    MJCategoryListResponse classificationList;

    public Main_CircleClassification_Adapter(Context context, MJCategoryListResponse classificationList, String circleid,
                                              View view) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (classificationList != null)
            items = classificationList.items;
        this.view = view;
        this.loader = new AsyncImageLoaderManager(context);
        circle = circleid;
        // Prepend an "all categories" entry when the first item is a real category
        if ((items == null ? 0 : items.size()) >= 1) {
            ICategoryEntity firstEntity = items.get(0);
            // The entry added below has no categoryId, so if this same response's list is passed
            // to the constructor again, its first item fails this check and no second entry is
            // added.
            if (!TextUtils.isEmpty(firstEntity.categoryId)) {
                ICategoryEntity allEntity = new ICategoryEntity();
                allEntity.setCategoryName("全部分类");
                items.add(0, allEntity);
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated without a parent.
            convertView = mInflater.inflate(R.layout.circle_item_classificationlfragment, null);
            holder = new ViewHolder();
            holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        handleView(position, holder);
        return convertView;
    }

    private void handleView(int position, ViewHolder holder) {
        ICategoryEntity entity = items.get(position);
        setHeadView(entity.getCategoryIcon(), holder.img_head);

        if (!TextUtils.isEmpty(entity.getCategoryName())) {
            holder.txt_content.setText(entity.getCategoryName());
        } else {
            // The text is cleared here because a recycled row would otherwise keep the previous
            // entry's name.
            holder.txt_content.setText("");
        }
    }

    private void setHeadView(String url, ImageView imageview) {
        if (TextUtils.isEmpty(url)) {

            // The tag is cleared so a recycled row no longer carries the previous row's URL.
            imageview.setTag(null);
            imageview.setImageResource(R.drawable.icon_user_default_head);
        } else {
            String service_uri = CommonMethod.getPictureServiceUrl(url);

            imageview.setImageBitmap(null);
            imageview.setTag(service_uri);
            // The default head image stays visible until the loader supplies the real bitmap.
            imageview.setImageResource(R.drawable.icon_user_default_head);
            loader.loadImageHeadWithFile("", service_uri, imageview, view);
        }
    }

    class ViewHolder {
        ImageView img_head;
        TextView txt_content;
    }
}
