/*
 * Shows a list of ICicleEntity as cells of the circle_layout_item layout, each with an icon from
 * the entity's resource id and its name. Rows are recycled through a HolderView stored as the
 * view's tag, and a null list gives zero rows.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.ICicleEntity;

import java.util.List;

public class Double_HundredZone_Adapter extends BaseAdapter {

    public Context context;
    LayoutInflater mInflater;
    /**
     * Shared field that is reassigned on every getView call, so it is valid only within that call.
     */
    HolderView holder;
    List<ICicleEntity> list;
    View parentView;

    public Double_HundredZone_Adapter(Context context,
                                      List<ICicleEntity> list, View parentView) {
        this.context = context;
        this.list = list;
        this.parentView = parentView;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        holder = null;
        // The entity is read before recycling is checked, so a position out of range fails before
        // any inflation.
        final ICicleEntity entity = list.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.circle_layout_item, null);
            holder = new HolderView();
            holder.btn_circle = (ImageView) view.findViewById(R.id.btn_circle);
            holder.txt_circle = (TextView) view.findViewById(R.id.txt_circle);
            view.setTag(holder);
        } else
            holder = (HolderView) view.getTag();
        // getRid supplies a drawable resource id, which is set directly without async loading.
        holder.btn_circle.setImageResource(entity.getRid());
        holder.txt_circle.setText(entity.getName());
        return view;
    }

    class HolderView {
        ImageView btn_circle;
        TextView txt_circle;
    }
}
