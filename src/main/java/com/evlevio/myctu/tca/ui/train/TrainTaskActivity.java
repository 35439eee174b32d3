/*
 * Shows one training assignment received as a serialized TrainTaskEntity under the
 * "TrainTaskEntity" extra: its title, its score and its remark, which is rendered from HTML. The
 * open-info button records a statistics event and passes the same entity on to
 * TrainTaskInfoActivity. If the extra is missing, the views keep their layout defaults and the
 * button does nothing.
 */
package com.evlevio.myctu.tca.ui.train;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.TrainTaskEntity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;
import com.evlevio.myctu.tca.utils.ActivityUtil;

public class TrainTaskActivity extends TrainNewBaseActivity {
	
	private TrainTaskEntity task;
	
	TextView nameTv,scoreTv,txtTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.activity_train_task);
	}

	@Override
	public void init() {
		mActionbar.setTitle("培训班作业");
		task=(TrainTaskEntity) getIntent().getSerializableExtra("TrainTaskEntity");
	}

	@Override
	public void initView() {
		findViewById(R.id.task_activity_openInfo).setOnClickListener(this);
		nameTv=(TextView) findViewById(R.id.task_activity_name);
		scoreTv=(TextView) findViewById(R.id.task_activity_score);
		txtTv=(TextView) findViewById(R.id.task_activity_txt);
	}

	@Override
	public void initHandleMessage() {
		
	}

	@Override
	public void initData() {
		if(task!=null){
			nameTv.setText(task.getJobTitle());
			scoreTv.setText(task.getScore());
			// The remark is markup, so Html.fromHtml turns it into styled text before display.
			txtTv.setText(Html.fromHtml(task.getRemark()));
		}
	}

	@Override
	public void reStartLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_activity_openInfo:
			// Forwarded under the same extra key that TrainTaskInfoActivity reads in its init.
			if(task!=null){
				// 统计查看作业详情
				ActivityUtil.countSeeWorkInfo(context);
				Intent intent=new Intent(context,TrainTaskInfoActivity.class);
				intent.putExtra("TrainTaskEntity", task);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}


}
