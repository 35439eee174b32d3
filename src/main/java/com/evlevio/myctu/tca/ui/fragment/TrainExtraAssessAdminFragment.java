/*
 * Shows an assessment list filled from a list handed in through setPayLoad rather than from a
 * request. reStartLoad wraps that list in an MJAssessItemBody and feeds it to setAdapterView,
 * which copies it into the inherited data list and signals the inherited handler. The class swaps
 * in an extended adapter and opens a separate detail activity when a row is selected. setPayLoad
 * has to be called before reStartLoad, because reStartLoad reads the payload's size.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.evlevio.myctu.tca.adapter.train.Train_Assess_Extradetail_Adapter;
import com.evlevio.myctu.tca.adapter.train.Train_Assess_detail_Adapter;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.MJAssessItemBody;
import com.evlevio.myctu.tca.ui.train.TrainExtraAssessAdminItemDetailActivity;

import java.util.List;

/**
 * Description :已创建评估UI列表 <br>
 */
public class TrainExtraAssessAdminFragment extends
		TrainAssessAdminFragment {
	
	public void setPayLoad(List<IAssessItemEntity> payload) {
		this.payload = payload;
	}

	private List<IAssessItemEntity> payload;
	
	@Override
	public void reStartLoad() {
		MJAssessItemBody mjAssessItemBody = new MJAssessItemBody();
		Log.i(TrainExtraAssessAdminFragment.class.getName(), "payload size="+payload.size());
		mjAssessItemBody.payload = payload;
		setAdapterView(mjAssessItemBody);
	}
	
	@Override
	protected void setAdapterView(MJAssessItemBody jAssessItemBody) {
		// data is cleared before the check, so a null or empty body leaves no old rows; the
		// handler gets 1 when rows were added and 0 otherwise.
		data.clear();
		if (null != jAssessItemBody && jAssessItemBody.payload.size() > 0) {
			data.addAll(jAssessItemBody.payload);
			mAdapter.notifyDataSetChanged();
			handler.sendEmptyMessage(1);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	
	@Override
	protected Train_Assess_detail_Adapter newTrainAssessAdapter(Context context,
			List<Object> data, ListView lst_listview) {
		return new Train_Assess_Extradetail_Adapter(context, data,
				lst_listview);
	}
	@Override
	protected void toAssessDetail(IAssessItemEntity entity, int position) {
		// A null entity opens nothing. Otherwise the entity, its list position and the inherited
		// type, trainName and trainId go to the detail activity as extras.
		if (null != entity) {
			Intent intent = new Intent();
			intent.setClass(context,
					TrainExtraAssessAdminItemDetailActivity.class);
			intent.putExtra("intent_train_arg", entity);
			intent.putExtra("intent_arg1", position);
			intent.putExtra("intent_type", type);
			intent.putExtra("intent_train_name", trainName);
			intent.putExtra("intent_train_id", trainId);
			startActivity(intent);
		}
	}
}
