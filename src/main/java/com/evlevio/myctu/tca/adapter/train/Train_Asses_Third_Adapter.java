/*
 * Lists Question items and tells them apart by runtime type: AssessEntity rows show a title and
 * picture chosen by assessType, and any other question shows an arrow with no title. Every row
 * shows getTitle() as its content, and row taps report the view and bound position to an optional
 * listener.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.Question;

import java.util.List;

public class Train_Asses_Third_Adapter extends RecyclerView.Adapter<ThirdViewHolder> {

    /**
     * The wildcard lets callers pass a list of any Question subtype; the adapter only reads from
     * it.
     */
    List<? extends Question> data;
    Context mContext;
    OnItemClickListener itemClickListener;

    public Train_Asses_Third_Adapter(Context context, List<? extends Question> entity) {
        mContext = context;
        data = entity;
    }
    @Override
    public ThirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_third_asses, parent, false);
        return new ThirdViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final ThirdViewHolder holder,final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
        Question question = data.get(position);
        // Non-assessment questions show the arrow and hide the title; imgView is not changed for
        // them.
        if (!(question instanceof AssessEntity)) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.ivArrow.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            AssessEntity assessEntity = (AssessEntity) question;
            // assessType "3" sets the learning-level label and the xxc_img picture; any other
            // value clears the title and uses ic_third.
            if (assessEntity.assessType.equals("3")) {
                holder.title.setText("学习层评估");
                holder.imgView.setBackgroundResource(R.drawable.xxc_img);
            } else {
                holder.title.setText("");
                holder.imgView.setBackgroundResource(R.drawable.ic_third);
            }
        }
        holder.content.setText(data.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
