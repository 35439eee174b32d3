/*
 * Displays the details of an assignment passed from TrainTaskActivity as a serialized
 * TrainTaskEntity: its title, its date range and its HTML description. Nothing on the screen is
 * clickable, and initHandleMessage, reStartLoad and onClick are empty.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainTaskEntity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;

public class TrainTaskInfoActivity extends TrainNewBaseActivity {
	
	private TrainTaskEntity task;
	
	TextView nameTv,dateTv,txtTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_train_task_info);
	}

	@Override
	public void init() {
		mActionbar.setTitle("培训班作业");
		task=(TrainTaskEntity) getIntent().getSerializableExtra("TrainTaskEntity");
	}

	@Override
	public void initView() {
		
		nameTv=(TextView) findViewById(R.id.task_activity_info_name);
		dateTv=(TextView) findViewById(R.id.task_activity_info_date);
		txtTv=(TextView) findViewById(R.id.task_activity_info_txt);
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		if(task!=null){
			nameTv.setText(task.getJobTitle());
			// Start and end are joined by 至 into one range string; because this is string
			// concatenation, a null end shows up as the text "null".
			dateTv.setText(task.getBegDate()+"至"+task.getEndDate());
			txtTv.setText(Html.fromHtml(task.getJobDesc()));
		}
	}

	@Override
	public void reStartLoad() {

	}

	@Override
	public void onClick(View v) {
	}


}
