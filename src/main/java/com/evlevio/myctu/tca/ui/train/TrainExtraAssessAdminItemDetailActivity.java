/*
 * Reuses the parent item statistics screen. Its only change is that the admin button opens the
 * extra no-assessment user list, passing the inherited train name, id and type.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.view.View;

import com.evlevio.myctu.tca.R;

/**
 * 
 * @Description 额外考试管理员评估统计表
 * @ClassName TrainExtraAssessAdminItemDetailActivity 
 *
 */
public class TrainExtraAssessAdminItemDetailActivity extends TrainAssessAdminItemDetailActivity{


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.train_assess_admin_button:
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
