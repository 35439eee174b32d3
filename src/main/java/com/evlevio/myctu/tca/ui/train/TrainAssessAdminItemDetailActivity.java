/*
 * Shows the detail of one assessment item for a training class, using the train name, id, type,
 * serialized item entity, position and the isFromCourse flag read from the launching intent.
 * initFragment hands the id, entity and position to a TrainAssessItemDetailFragment placed in the
 * layout's content container, so the fields must be set by init before initFragment runs. The
 * screen's button opens TrainAssessNoAssessActivity with the name, id and type.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.ui.fragment.TrainAssessItemDetailFragment;

public class TrainAssessAdminItemDetailActivity extends TrainNewBaseActivity {
	
	private static final String TAG = "TrainAssessAdminItemDetailActivity";
	private IAssessItemEntity entity;
	public static int[] icons = new int[] { R.drawable.assessment_icon_whole,R.drawable.assessment_icon_yijian,R.drawable.assessment_icon_content, R.drawable.assessment_icon_shezhi,R.drawable.assessment_icon_mudi,
		R.drawable.assessment_icon_jiaocai,R.drawable.assessment_icon_anpai,R.drawable.assessment_icon_zhusu,R.drawable.assessment_icon_yongcan,R.drawable.assessment_icon_shouke};
	protected String trainName = "";
	protected String trainId = "";
	protected String type;
	private int pos;
	/**
	 * Static, so every instance's init overwrites it: after several of these screens open, it
	 * holds the most recent intent's value.
	 */
	public static boolean isFromCourse = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewID(R.layout.ui_train_assess_admin);
	}

	@Override
	public void init() {
		this.trainName = this.getIntent().getStringExtra("intent_train_name");
		this.trainId = this.getIntent().getStringExtra("intent_train_id");
		this.type = this.getIntent().getStringExtra("intent_type");
		this.entity = (IAssessItemEntity) this.getIntent().getSerializableExtra("intent_train_arg");
		// Falls back to 0 when the launching intent carries no position.
		this.pos = this.getIntent().getIntExtra("intent_arg1", 0);
		isFromCourse = this.getIntent().getBooleanExtra("isFromCourse", false);
	}

	@Override
	public void initView() {
		this.mActionbar.setTitle("评估详情");
		// The activity is the listener, so taps arrive in onClick and are told apart by view id.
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
	}
	
	
	/**
	 * The fragment receives the entity under "AssessEntity", not under the intent's key. Each call
	 * replaces whatever fragment the container already holds.
	 */
	public void initFragment() {
		Fragment baseFragment = new TrainAssessItemDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("intent_train_id", this.trainId);
		bundle.putSerializable("AssessEntity", entity);
		bundle.putInt("intent_arg1", pos);
		baseFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.train_assess_admin_content_fragment, baseFragment).commit();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.train_assess_admin_button){
			// Only the name, id and type are forwarded; the item entity and position stay on this
			// screen.
			Intent intent = new Intent(this.context,TrainAssessNoAssessActivity.class);
			intent.putExtra("intent_train_name", this.trainName);
			intent.putExtra("intent_train_id", this.trainId);
			intent.putExtra("intent_type", this.type);
			this.startActivity(intent);
		}
	}
}
