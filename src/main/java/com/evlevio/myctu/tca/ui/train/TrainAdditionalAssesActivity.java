/*
 * Reuses the whole-assessment screen but fills the content area with the additional-assessment
 * fragment, built from the TrainAssessInfo in the intent_detail extra, and gives the action bar a
 * different title.
 */
package com.evlevio.myctu.tca.ui.train;

import android.support.v4.app.FragmentTransaction;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.ui.fragment.TrainAdditionalAssessFragment;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;

/**
 * 培训班-专项测评Activity
 */
public class TrainAdditionalAssesActivity extends TrainWholeAssesActivity {

	@Override
	public void initView() {
		TrainAssessInfo entity = (TrainAssessInfo) getIntent().getSerializableExtra("intent_detail");
		mActionbar = (MActionBar) findViewById(R.id.actionbar);
		// mActionbar must be assigned before this call, which configures it.
		setMActionBar();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fl_content,
				TrainAdditionalAssessFragment.newInstance(entity));
		transaction.commit();
	}

	@Override
	protected void setMActionBar() {
		// The parent setup runs first, so the title set here overrides the parent's.
		super.setMActionBar();
		mActionbar.setTitle("培训班专项评估");
	}

}
