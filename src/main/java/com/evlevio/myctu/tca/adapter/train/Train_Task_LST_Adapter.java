/*
 * Backs a list of training tasks, inflating the row layout only when no recycled view is passed in
 * and caching its child views in a ViewHolder stored as the view's tag. Each bind then goes
 * through setView, which fills the title and dates and picks a status colour and label from two
 * parallel arrays using the task's status code. A score area is shown only for code 3.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainTaskEntity;

import java.util.List;

public class Train_Task_LST_Adapter extends BaseAdapter {

    Context mContext;
    List<TrainTaskEntity> data;
    /**
     * colors and status are parallel arrays indexed by the entity's status code, so index 4 is the
     * shared fallback: the last colour paired with the "--" label.
     */
    private int[] colors = {R.color.train_ff7626, R.color.train_03a9f4, R.color.train_03a9f4, R.color.train_54b59a, R.color.train_ff7626};
    private String[] status = {"未提交", "已提交", "已提交", "已点评", "--"};

    public Train_Task_LST_Adapter(Context context, List<TrainTaskEntity> entity) {
        mContext = context;
        data = entity;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids carry no identity once the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a fresh row; recycled rows reuse
        // the holder saved in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_task_list, null);
            holder = new ViewHolder();
            holder.color = convertView.findViewById(R.id.task_leftLayout);
            holder.txt_title = (TextView) convertView.findViewById(R.id.task_titleTv);
            holder.txt_status = (TextView) convertView.findViewById(R.id.task_statusTv);
            holder.txt_startTime = (TextView) convertView.findViewById(R.id.task_start_timeTv);
            holder.txt_endTime = (TextView) convertView.findViewById(R.id.task_end_timeTv);
            holder.scoreLayout = convertView.findViewById(R.id.task_scoreLayout);
            holder.txt_score = (TextView) convertView.findViewById(R.id.task_scoreTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setView(holder, position);
        return convertView;
    }

    private void setView(ViewHolder holder, int position) {
        TrainTaskEntity entity = data.get(position);
        int code = entity.getStatus();
        // Codes above 4 are clamped to index 4, so a status code of 7 gets the last colour and the
        // "--" label, the same as code 4.
        holder.color.setBackgroundResource(colors[code > 4 ? 4 : code]);
        holder.txt_status.setText(status[code > 4 ? 4 : code]);
        holder.txt_title.setText(entity.getJobTitle());
        holder.txt_startTime.setText(entity.getBegDate());
        holder.txt_endTime.setText(entity.getEndDate());
        // Only code 3 shows the score. The else branch must reset visibility because a recycled
        // row may still show the score of an earlier code-3 task. INVISIBLE keeps the layout's
        // space, so rows keep the same height.
        if (code == 3) {
            holder.scoreLayout.setVisibility(View.VISIBLE);
            holder.txt_score.setText(entity.getScore());
        } else {
            holder.scoreLayout.setVisibility(View.INVISIBLE);
        }

    }

    class ViewHolder {
        View color,scoreLayout;
        TextView txt_title, txt_status, txt_startTime,txt_endTime,txt_score;
    }
}
