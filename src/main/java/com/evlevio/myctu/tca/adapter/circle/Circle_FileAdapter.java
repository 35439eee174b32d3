/*
 * Binds file and folder entries to rows of an Android list, using the same row layout as the
 * download list. getView inflates a row or recycles one, and keeps its child views in a ViewHolder
 * tag. initview fills the row from the entry at that position: folders show a child count and hide
 * the checkbox, while files show their size and a disabled checkbox that mirrors the selected
 * flag. The adapter also holds a file filter that passes directories and visible files, and asks
 * TcaFileUtil about hidden files.
 */
package com.evlevio.myctu.tca.adapter.circle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.utils.TcaFileUtil;
import com.inmovation.tools.file.WFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Circle_FileAdapter extends BaseAdapter {

    Context context;
    Map<String, String> nummap = new HashMap<String, String>();
    List<FileParameterEntity> list = new ArrayList<FileParameterEntity>();
    int nums = 0;

    boolean ismax = false;
    int count;


    public Circle_FileAdapter(Context context,
                              List<FileParameterEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_data, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.selected = (CheckBox) convertView
                    .findViewById(R.id.isselected);
            holder.filename = (TextView) convertView
                    .findViewById(R.id.filename);
            holder.filesizetext = (TextView) convertView
                    .findViewById(R.id.filesize);
            holder.filelayout = (LinearLayout) convertView
                    .findViewById(R.id.filelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled rows alike and sets every field, so no value from a row's
        // earlier entry stays visible.
        initview(holder, position);
        return convertView;
    }


    class ViewHolder {
        public ImageView iv;
        public CheckBox selected;
        public TextView filesizetext;
        public TextView filename;
        public LinearLayout filelayout;
    }

    public void initview(final ViewHolder holder, final int position) {
        final FileParameterEntity fileEntity = list.get(position);

        // Visibility is set in both branches; setting it only for folders would leave the checkbox
        // hidden when a recycled folder row is reused for a file.
        if (fileEntity.isDirectory()) {
            // A folder with 3 children shows "[数量:3]" in the size slot.
            holder.filesizetext.setText("[数量:" + fileEntity.getChildCount() + "]");
            holder.selected.setVisibility(View.GONE);
        } else {
            holder.filesizetext.setText(fileEntity.getFilesize());
            holder.selected.setVisibility(View.VISIBLE);
        }
        // The checkbox is for display only, so taps do not change the entity's selected state.
        holder.selected.setEnabled(false);
        holder.selected.setChecked(fileEntity.isSelected());

        holder.filename.setText(fileEntity.getFilename());
        holder.iv.setImageResource(fileEntity.getResid());
    }

    /**
     * Passes every directory and every non-hidden file; a hidden regular file passes only when
     * TcaFileUtil.isAcceptFile returns true for it.
     */
    private WFileFilter wFileFilter = new WFileFilter() {

        @Override
        protected boolean accept(File file) {
            if (!file.isDirectory() && file.isHidden()) {
                return TcaFileUtil.isAcceptFile(file);
            } else
                return true;
        }
    };
}
