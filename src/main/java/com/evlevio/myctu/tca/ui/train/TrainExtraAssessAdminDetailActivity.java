/*
 * A variant of the admin assessment detail screen. It reads an extra list of assessment items,
 * gives them to the fragment it creates, and sends the admin button to the extra no-assessment
 * user list with the parent's train fields.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessAdminFragment;
import com.evlevio.myctu.tca.ui.fragment.TrainExtraAssessAdminFragment;

import java.util.List;

public class TrainExtraAssessAdminDetailActivity extends TrainAssessAdminDetailActivity{

	private List<IAssessItemEntity> payload=null;
	@Override
	public void init() {
		super.init();
		// The payload must be read before newFragmentInstance runs, or the fragment gets null.
		payload=(List<IAssessItemEntity>) getIntent().getSerializableExtra("intent_extra_asscess");
		
	}
	
	@Override
	protected TrainAssessAdminFragment newFragmentInstance(){
		TrainExtraAssessAdminFragment fragment= new TrainExtraAssessAdminFragment();
		fragment.setPayLoad(payload);
		return fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_assess_admin_button:
			// Passes the name, id and type fields inherited from the parent to the list screen.
			Intent intent=new Intent(context, TrainExtraAssessNoAssessActivity.class);
			intent.putExtra("intent_train_name", trainName);
			intent.putExtra("intent_train_id", trainId);
			intent.putExtra("intent_type", type);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
