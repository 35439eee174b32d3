/*
 * RecyclerView adapter listing questions, each with a title, a reference rate and a label showing
 * its publish state. Taps on the label are passed to the ListViewCallBack along with the project
 * id, the tapped view, the opposite label, the intended publish flag and the position. Taps on the
 * whole row go to an optional OnItemClickListener. The divider is hidden on the first row.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IQuestionItemEntity;

import java.util.List;

/**
 * 同事互评-审批适配器
 */
public class Train_Admin_Question_Adapter extends RecyclerView.Adapter<Train_Admin_Question_Adapter.ViewHolder> {

    private Context mContext;
    private boolean isCourseAsses = false;
    private List<IQuestionItemEntity> qData ;
    private OnItemClickListener onItemClickListener;
    /**
     * Required: a label tap calls it without a null check.
     */
    private ListViewCallBack callback;

    /**
     * The list is stored by reference; callers that change it must notify the adapter so counts
     * and positions stay right.
     */
    public Train_Admin_Question_Adapter(Context mContext,List<IQuestionItemEntity> qData,ListViewCallBack callback){
        this.mContext = mContext;
        this.qData = qData;
        this.callback = callback;
        this.isCourseAsses = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_admin_question, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        IQuestionItemEntity entity = qData.get(position);
        // Captured as final so the click listeners created below can send it to the callback.
        final String id = entity.proj_id;
        String item_title = entity.question_name;
        String rate = entity.getReferenceRate();
        boolean publishstatus = entity.getPublishStatus();
        // The divider is hidden on the first row only, so dividers appear between rows.
        if(position == 0){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.itemTitleTv.setText(item_title);
        holder.partinRateTV.setText(rate);
        // The position captured is the one at bind time. Tapping the unpublished label sends
        // publish=false, with the published label as the other view, so the callback receives both
        // labels of the row.
        holder.unPublicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickCallBack(id,v,holder.publicTv,false,position);
            }
        });

        // The mirror case: tapping the published label sends publish=true, with the unpublished
        // label as the other view.
        holder.publicTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.clickCallBack(id,v,holder.unPublicTv,true,position);
            }
        });

        // Exactly one of the two labels is visible, chosen by the entity's publish status.
        if (!publishstatus) {
            holder.unPublicTv.setVisibility(View.VISIBLE);
            holder.publicTv.setVisibility(View.GONE);
        } else {
            holder.publicTv.setVisibility(View.VISIBLE);
            holder.unPublicTv.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps are ignored until a listener is set with setOnItemClickListener.
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return null == qData ? 0 : qData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    /**
     * Looks up the child views once, when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitleTv;
        TextView partinRateTV;
        TextView publicTv;
        TextView unPublicTv;

        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            itemTitleTv = (TextView) itemView.findViewById(R.id.train_assess_item_title);
            partinRateTV = (TextView) itemView.findViewById(R.id.partinRateTV);
            publicTv = (TextView) itemView.findViewById(R.id.train_assess_item_publiced);
            unPublicTv = (TextView) itemView.findViewById(R.id.train_assess_item_nopublic);

            line = itemView.findViewById(R.id.line);

        }
    }

    public interface ListViewCallBack{
        /**
         * Called with the question's project id, the tapped label, the row's other label, true for
         * the published label or false for the unpublished one, and the row position.
         */
        void clickCallBack(String id,View view,View otherview,boolean publish,int position);
    }
}
