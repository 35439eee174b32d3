package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessOpinionFragment;

public class TrainAssessAdminOpinionActivity extends TrainNewBaseActivity {
	
	private static final String TAG = "TrainAssessAdminOpinionActivity";
	private TrainAssessOpinionFragment baseFragment;
	/**
	 * The icon order here is not the same as in TrainAssessAdminItemDetailActivity. Indexes are
	 * not shared between the two arrays.
	 */
	public static int[] icons = new int[] { R.drawable.assessment_icon_whole,R.drawable.assessment_icon_mudi, R.drawable.assessment_icon_shezhi,R.drawable.assessment_icon_content,R.drawable.assessment_icon_jiaocai,
		R.drawable.assessment_icon_anpai,R.drawable.assessment_icon_zhusu,R.drawable.assessment_icon_yongcan,R.drawable.assessment_icon_shouke,R.drawable.assessment_icon_yijian};
	private String trainName = "";
	private String trainId = "";
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewID(R.layout.ui_train_assess_admin);
	}

	@Override
	public void init() {
		// A missing extra gives null, which replaces the empty-string defaults.
		this.trainName = this.getIntent().getStringExtra("intent_train_name");
		this.trainId = this.getIntent().getStringExtra("intent_train_id");
		this.type = this.getIntent().getStringExtra("intent_type");
	}

	@Override
	public void initView() {
		this.mActionbar.setTitle("学员反馈");
		this.findViewById(R.id.train_assess_admin_button).setOnClickListener(this);
		this.initFragment();
	}
	
	@Override			
	public void initData() {
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void reStartLoad() {
		// baseFragment stays null until initFragment has run, so an earlier reload request is
		// ignored.
		if(baseFragment != null){
			baseFragment.reStartLoad();
		}
	}
	
	public void initFragment() {
		// The reference is kept so that reStartLoad can forward to this fragment. Each call
		// replaces whatever fragment the container already holds.
		baseFragment = new TrainAssessOpinionFragment();
		Bundle bundle = new Bundle();
		bundle.putString("intent_train_id", this.trainId);
		bundle.putString("intent_type", this.type);
		baseFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.train_assess_admin_content_fragment, baseFragment).commit();
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.train_assess_admin_button){
			// Same hand-off as the detail screen: name, id and type only.
			Intent intent = new Intent(this.context,TrainAssessNoAssessActivity.class);
			intent.putExtra("intent_train_name", this.trainName);
			intent.putExtra("intent_train_id", this.trainId);
			intent.putExtra("intent_type", this.type);
			this.startActivity(intent);
		}
	}
}
