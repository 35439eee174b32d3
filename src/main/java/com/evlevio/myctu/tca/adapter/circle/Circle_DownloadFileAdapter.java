/*
 * Binds a list of file entries to rows of an Android list. Each row shows an icon, a name, a size
 * and a read-only checkbox that mirrors the entry's selected flag. getView inflates a row or
 * reuses one, and keeps the row's child views in a ViewHolder tag. initview then fills the row,
 * and handleclick attaches a listener that opens the entry's file with OpenAppHelper when
 * FileHelper reports that the file exists.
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
import com.evlevio.myctu.tca.helper.FileHelper;
import com.evlevio.myctu.tca.helper.OpenAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Circle_DownloadFileAdapter extends BaseAdapter {

    Context context;
    Map<String, String> nummap = new HashMap<String, String>();
    List<FileParameterEntity> list = new ArrayList<FileParameterEntity>();
    int nums = 0;

    boolean ismax = false;
    int count;

    /**
     * Keeps the caller's list by reference, replacing the empty default, so the list must not be
     * null because getCount calls size() on it.
     */
    public Circle_DownloadFileAdapter(Context context,
                                      List<FileParameterEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Child views are looked up only when a row is first inflated; a recycled row gets its
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_circle_data, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.selected = (CheckBox) convertView
                    .findViewById(R.id.isselected);
            holder.filename = (TextView) convertView
                    .findViewById(R.id.filename);
            holder.layout_file = (LinearLayout) convertView.findViewById(R.id.layout_file);
            holder.filesizetext = (TextView) convertView
                    .findViewById(R.id.filesize);
            holder.filelayout = (LinearLayout) convertView
                    .findViewById(R.id.filelayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FileParameterEntity fileEntity = list.get(position);


        // Both steps run for fresh and recycled rows alike, so a recycled row's text, icon and
        // listeners are overwritten with this entry's values.
        initview(holder, position, fileEntity);
        handleclick(holder, fileEntity);
        return convertView;
    }

    private void handleclick(ViewHolder holder, final FileParameterEntity entity) {


        // A new listener is built on every bind and captures this row's entity; a listener kept
        // from an earlier bind would open the previous entry's file.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String path=entity.getFilepath();
                // If the file is missing, the tap does nothing.
                if(FileHelper.isExistFile(path)){
                    OpenAppHelper.openFile(context,path);
                }
            }
        };

        // The icon and the file area share one listener, so tapping either one opens the same
        // file.
        holder.iv.setOnClickListener(clickListener);
        holder.layout_file.setOnClickListener(clickListener);

    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    class ViewHolder {
        public ImageView iv;
        public CheckBox selected;
        public TextView filesizetext;
        public TextView filename;
        public ViewGroup layout_file;
        public LinearLayout filelayout;
    }

    public void initview(final ViewHolder holder, final int position, FileParameterEntity fileEntity) {

        holder.filesizetext.setText(fileEntity
                .getFilesize());
        holder.selected.setVisibility(View.VISIBLE);
        // Disabled so the user cannot toggle it here; it only reflects isSelected from the entity.
        holder.selected.setEnabled(false);
        holder.selected.setChecked(fileEntity.isSelected());

        holder.filename.setText(fileEntity.getFilename());
        holder.iv.setImageResource(fileEntity.getResid());
    }

}
