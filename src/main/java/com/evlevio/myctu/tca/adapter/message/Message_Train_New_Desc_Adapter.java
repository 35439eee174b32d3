/*
 * Shows message entities in a list in reverse order, so the last element of the list is drawn in
 * the first row. The list size is cached in count, and getItem uses that cached value to map a row
 * position to a list index. For this reason, notifyDataSetChanged refreshes count whenever the
 * list changes. getView reuses rows through a ViewHolder stored in the view's tag and fills the
 * title, role, time and content for each message.
 */
package com.evlevio.myctu.tca.adapter.message;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IMessageEntity;

import java.util.List;

public class Message_Train_New_Desc_Adapter extends BaseAdapter {
    private static final String TAG = Message_Train_New_Desc_Adapter.class.getSimpleName();

    Activity mContext;
    LayoutInflater mInflater;

    List<IMessageEntity> messages;

    /**
     * This cached size is read by getItem. If the list changes without a call to
     * notifyDataSetChanged, the reverse mapping uses a stale size.
     */
    int count;

    public Message_Train_New_Desc_Adapter(Activity context, List<IMessageEntity> messages) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.messages = messages;
        count = getCount();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The size is refreshed after the super call so that later getItem calls map positions
        // against the new list length.
        count = getCount();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    // Items are shown in reverse order of the list
    @Override
    public IMessageEntity getItem(int position) {
        // For example, with count 5, position 0 maps to index 4 and position 4 maps to index 0.
        int curPosition = (count - position) - 1;
        return messages.get(curPosition);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ui_message_train_item, null);

            holder.layout = convertView.findViewById(R.id.layout);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.role = (TextView) convertView.findViewById(R.id.role);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            // The holder is stored in the tag so that a recycled row can reach its views without
            // another findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IMessageEntity message = getItem(position);
        holder.content.setText(message.getContent());

        // Type "7" shows a title derived from the pick status and clears the role. Other types
        // show the sender's name and role. The role is cleared explicitly because a recycled row
        // still holds the text from its previous message.
        if (message.getMsg_type().equals("7")) {
            holder.title.setText(message.getTitleFromPickStatus());
            holder.role.setText("");
        } else {
            holder.title.setText(message.getUserName());
            holder.role.setText(message.getRoleName());
        }

        holder.time.setText(message.getCreateTimeString());
        // This overwrites the content set above. Empty content, or the literal text "null", is
        // shown as a blank line.
        if (TextUtils.isEmpty(message.getContent()) || TextUtils.equals(message.getContent(),"null")) {
            holder.content.setText("");
        } else {
            holder.content.setText(message.getContent());
        }

        return convertView;
    }

    class ViewHolder {
        View layout;
        TextView time;
        TextView title;
        TextView role;
        TextView content;
    }
}
