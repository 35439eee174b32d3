/*
 * Detail-list variant that overrides setView so each row shows an IAssessItemEntity with an icon,
 * its title and its average score, with the header and footer hidden.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.content.Context;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.ui.train.TrainAssessAdminItemDetailActivity;

import java.util.List;

public class Train_Assess_Extradetail_Adapter extends Train_Assess_detail_Adapter {
    public Train_Assess_Extradetail_Adapter(Context context, List<Object> data, View view) {
        super(context, data, view);
    }

    @Override
    protected void setView(ViewHolder holder, int position) {
        holder.layout.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        // The icon is picked by position from the static icons array; positions past its end fall
        // back to assessment_icon_shouke, so with three icons position 3 gets the fallback.
        if (TrainAssessAdminItemDetailActivity.icons.length > position) {
            holder.img.setImageResource(TrainAssessAdminItemDetailActivity.icons[position]);
        } else {
            holder.img.setImageResource(R.drawable.assessment_icon_shouke);
        }
        holder.header.setVisibility(View.GONE);
        holder.footer.setVisibility(View.GONE);
        // Every item must be an IAssessItemEntity, or this cast throws ClassCastException.
        IAssessItemEntity assessItemEntity = (IAssessItemEntity) data.get(position);
        holder.titleTv.setText(assessItemEntity.assessTitle);
        holder.scoreTv.setText(assessItemEntity.getAssessAVG());
    }
}
