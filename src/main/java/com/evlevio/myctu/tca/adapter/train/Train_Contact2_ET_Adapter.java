package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.os.Handler;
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
import com.evlevio.myctu.tca.ui.fragment.TrainContactFragment;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.pinyin.PinyinFilter;
import com.inmovation.tools.pinyin.PinyinFilterAdatper;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训班通讯录: the contacts sorted by the chosen order (0 region, 1 company, 2 department, 3 user
 * group as the group list gives it, -1 name), with a title row over the first contact of each
 * region, company, department or group. The search filter shows the matching contacts in the same
 * order, and the screen's empty view when none match.
 */
public class Train_Contact2_ET_Adapter extends BaseAdapter implements Filterable, PinyinFilterAdatper {
    public static final int TYPE_NAME = -1;
    public static final int TYPE_AREA = 0;
    public static final int TYPE_COMPANY = 1;
    public static final int TYPE_DEPART = 2;
    public static final int TYPE_GROUP = 3;

    Context mContext;
    LayoutInflater mInflater;
    View view;
    AsyncImageLoaderManager loader;
    MJTrainContactEntity contactEntity;
    int type;
    /**
     * The filter's result while a search narrows the list; null shows every contact.
     */
    List<IUserInfoEntity> filterItems;

    public Train_Contact2_ET_Adapter(Context context, MJTrainContactEntity contact, View view, int type) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.view = view;
        this.type = type;
        contactEntity = contact;
        loader = new AsyncImageLoaderManager(context);
        if (type != TYPE_GROUP) {
            contactEntity.getContactsList(type);
        }
    }

    private List<IUserInfoEntity> getShowItems() {
        if (filterItems != null) {
            return filterItems;
        }
        return contactEntity.items;
    }

    @Override
    public int getCount() {
        List<IUserInfoEntity> items = getShowItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShowItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The title of the section a contact belongs to under the order the contact screen shows
     * (TrainContactFragment.type, which also covers the group list it puts in place itself).
     */
    public String getSectionTitle(IUserInfoEntity entity) {
        String title;
        switch (TrainContactFragment.type) {
        case TYPE_AREA:
            String province = MJTrainContactEntity.ZZZZ.equals(entity.province) ? "" : entity.province;
            String city = MJTrainContactEntity.ZZZZ.equals(entity.city) ? "" : entity.city;
            title = (province == null ? "" : province) + (city == null ? "" : city);
            break;
        case TYPE_COMPANY:
            title = entity.getCompanyName();
            break;
        case TYPE_DEPART:
            title = entity.organizationName;
            break;
        case TYPE_GROUP:
            title = entity.groupName;
            break;
        default:
            title = entity.getAlpha();
            break;
        }
        return TextUtils.isEmpty(title) || "#".equals(title) ? "其他" : title;
    }

    /**
     * True for the first contact of a section: the first row, or a row whose title differs from
     * the row above.
     */
    public boolean isSectionStart(int position) {
        if (position == 0) {
            return true;
        }
        List<IUserInfoEntity> items = getShowItems();
        return !TextUtils.equals(getSectionTitle(items.get(position)), getSectionTitle(items.get(position - 1)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_train_contact2, null);
            viewHolder = new ViewHolder();
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txt_depart = (TextView) convertView.findViewById(R.id.txt_depart);
            viewHolder.txt_role = (TextView) convertView.findViewById(R.id.txt_role);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        IUserInfoEntity entity = getShowItems().get(position);
        if (isSectionStart(position)) {
            viewHolder.txt_title.setVisibility(View.VISIBLE);
            viewHolder.txt_title.setText(getSectionTitle(entity));
        } else {
            viewHolder.txt_title.setVisibility(View.GONE);
        }
        viewHolder.txt_name.setText(entity.name);
        viewHolder.txt_depart.setText(entity.organizationName);
        if (entity.roleId != null && !entity.roleId.equals("04")) {
            viewHolder.txt_role.setText("(" + entity.roleName + ")");
        } else {
            viewHolder.txt_role.setText("");
        }
        setImageView(entity.iconUrl, viewHolder.img_head);
        return convertView;
    }

    private void setImageView(String urlValue, ImageView imageview) {
        if (TextUtils.isEmpty(urlValue)) {
            imageview.setTag(null);
            imageview.setImageResource(R.drawable.icon_user_default_head);
        } else {
            String service_uri = CommonMethod.getPictureServiceUrl(urlValue);
            imageview.setImageBitmap(null);
            imageview.setTag(service_uri);
            loader.loadImageHeadWithFile("", service_uri, imageview, view);
        }
    }

    /**
     * A new filter each time, over the contacts as they are now (order and group may have
     * changed since the last search).
     */
    @Override
    public Filter getFilter() {
        return new PinyinFilter(contactEntity.items, this);
    }

    @Override
    public void setData(List list) {
        // A filter that kept every contact shows the live list again, so later changes to it
        // (another page, the group list) are seen.
        if (list == null || list.size() == contactEntity.size()) {
            filterItems = null;
        } else {
            filterItems = new ArrayList<IUserInfoEntity>(list);
        }
        if (TrainContactFragment.emptyView != null) {
            TrainContactFragment.emptyView.setVisibility(getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sorts the contacts by type off the main thread (the pinyin keys are slow to make), then on
     * the handler's thread puts them in that order, searches again for search when it is not
     * empty, and sends 2 (show the list); 1 when sorting failed.
     */
    public void refreshDataType(final int type, final String search, final Handler handler) {
        this.type = type;
        final List<IUserInfoEntity> source = contactEntity.items == null
                ? new ArrayList<IUserInfoEntity>() : new ArrayList<IUserInfoEntity>(contactEntity.items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final MJTrainContactEntity sorted = new MJTrainContactEntity();
                    sorted.items = source;
                    sorted.getContactsList(type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contactEntity.setItem(sorted.items);
                            filterItems = null;
                            if (!TextUtils.isEmpty(search)) {
                                getFilter().filter(search);
                            }
                        }
                    });
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    class ViewHolder {
        ImageView img_head;
        TextView txt_title, txt_name, txt_depart, txt_role;
    }
}
