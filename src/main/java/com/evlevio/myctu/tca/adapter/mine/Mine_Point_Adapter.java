/*
 * Binds a list of point entries to list rows, each showing an icon, a scene, a name and an
 * integral value. The constructor takes the list from an MJPointEntity. getView inflates or reuses
 * a row and caches its views in a ViewHolder tag. handleView then fills in the text, and
 * setImageView starts the icon load through one AsyncImageLoaderManager shared by all rows.
 */
package com.evlevio.myctu.tca.adapter.mine;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IPointEntity;
import com.evlevio.myctu.tca.entity.MJPointEntity;
import com.evlevio.myctu.tca.helper.OpenImageHelper;
import com.evlevio.myctu.tca.utils.ToolUtil;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;

import java.util.List;

public class Mine_Point_Adapter extends BaseAdapter {
    Activity mContext;
    List<IPointEntity> items;
    LayoutInflater mInflater;
    String userId;
    View parentView;
    AsyncImageLoaderManager mLoaderManager;

    public Mine_Point_Adapter(Activity context, String userId,
                             MJPointEntity entity, View parentView) {
        mContext = context;
        // The entity must be non-null or this dereference throws; a null list is allowed and makes
        // getCount return 0.
        this.items = entity.getList();
        this.userId = userId;
        mInflater = LayoutInflater.from(mContext);
        this.parentView = parentView;
        mLoaderManager = new AsyncImageLoaderManager();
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
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh row is inflated and its views are looked up once; on reuse the holder stored in
        // the tag is read back, so every row inflated here must get setTag before it can be
        // recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mine_item_point, null);
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.txt_scene = (TextView) convertView.findViewById(R.id.txt_scene);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_integral = (TextView) convertView.findViewById(R.id.txt_integral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        handleView(position, holder);

        return convertView;
    }


    private void handleView(int position, ViewHolder holder) {
        IPointEntity item = items.get(position);
        // Null entries are skipped so none of the field reads below can throw.
        if (item != null) {
            MBLogUtil.e("IPointEntity", "" + item);
            setImageView(holder.img_icon, item);
            holder.txt_scene.setText(item.activityScene);
            holder.txt_name.setText(item.activityName);
            holder.txt_integral.setText(item.getActivityIntegral());

        }
    }

    private void setImageView(ImageView imageview, IPointEntity item) {
        // The placeholder is set before the asynchronous load so a recycled row does not keep
        // showing the icon of the item it held before.
        imageview.setImageResource(R.drawable.default_circle_pic);
        // activityIcon serves as the load key and is also turned into the request URL by
        // OpenImageHelper, together with a 60dp by 28dp size converted to pixels for this screen.
        if (item != null)
            mLoaderManager.loadImageWithFile(item.activityIcon, OpenImageHelper.getUrl(
                    item.activityIcon, ToolUtil.dp2px(this.mContext, 60.0F),
                    ToolUtil.dp2px(this.mContext, 28.0F)), imageview, this.parentView);
    }

    class ViewHolder {
        ImageView img_icon;
        TextView txt_scene;
        TextView txt_name;
        TextView txt_integral;
    }
}
