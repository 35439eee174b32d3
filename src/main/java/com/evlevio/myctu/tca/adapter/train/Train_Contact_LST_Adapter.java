/*
 * Shows a training class's contacts in a list. Each row holds a department, a name, an optional
 * bracketed role and an avatar. The constructor takes its rows from the given contact entity.
 * getView reuses row views through a ViewHolder stored in the view's tag, and setView fills them
 * in, handing avatar loading to the async loader. Filtering goes through a PinyinFilter built over
 * the current rows; this adapter is passed to it as the PinyinFilterAdatper, whose setData
 * replaces the row list.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainContactEntity;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.pinyin.PinyinFilter;
import com.inmovation.tools.pinyin.PinyinFilterAdatper;

import java.util.List;

public class Train_Contact_LST_Adapter extends BaseAdapter implements Filterable, PinyinFilterAdatper {
    Context mContext;
    LayoutInflater mInflater;
    PinyinFilter pinyinFilter;
    /**
     * Container view passed on to the image loader with each avatar request.
     */
    View view;
    AsyncImageLoaderManager loader;
    MJTrainContactEntity contactEntity;
    List<IUserInfoEntity> items;

    public Train_Contact_LST_Adapter(Context context, MJTrainContactEntity contact, View view) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.view = view;
        contactEntity = contact;
        loader = new AsyncImageLoaderManager(context);
        // With a null entity, items stays null and getCount reports zero rows.
        if (contactEntity != null) items = contactEntity.getContacts();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_train_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txt_role = (TextView) convertView.findViewById(R.id.txt_role);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for new and reused rows alike, so a reused view is overwritten with this
        // position's contact.
        setView(viewHolder, position);
        return convertView;
    }

    private void setView(ViewHolder viewHolder, int position) {
        IUserInfoEntity entity = items.get(position);
        if (entity != null) {
            viewHolder.txt_depart.setText(entity.organizationName);
            viewHolder.txt_name.setText(entity.name);
            // Role text is cleared for a null roleId or for roleId "04". Any other roleId shows
            // roleName in brackets, so a roleName of X renders "(X)".
            if (entity.roleId != null && !entity.roleId.equals("04")) {
                viewHolder.txt_role.setText("(" + entity.roleName + ")");
            } else viewHolder.txt_role.setText("");
            setImageView(entity.iconUrl, viewHolder.img_head);
        }
    }

    private void setImageView(String urlValue, ImageView imageview) {
        if (TextUtils.isEmpty(urlValue)) {
            // With no URL, the tag is cleared and the built-in default head is shown directly,
            // with no load started.
            imageview.setTag(null);
            imageview.setImageResource(R.drawable.icon_user_default_head);
        } else {
            String service_uri = CommonMethod.getPictureServiceUrl(urlValue);
            // The bitmap is blanked and the view is tagged with the resolved URL before the async
            // load begins, so a reused row stops showing the previous contact's avatar while the
            // new one loads.
            imageview.setImageBitmap(null);
            imageview.setTag(service_uri);
            loader.loadImageHeadWithFile("", service_uri, imageview, view);
        }
    }

    @Override
    public Filter getFilter() {
        // Created once, over the rows present at the first call; later setData calls do not
        // rebuild it.
        if (pinyinFilter == null) pinyinFilter = new PinyinFilter(items, this);
        return pinyinFilter;
    }


    @Override
    public void setData(List list) {
        // Replaces only the list reference; no change notification is sent from here.
        items = list;
    }


    class ViewHolder {
        ImageView img_head;
        TextView txt_name, txt_depart, txt_role, tvTitle, tvLetter;
    }

}
