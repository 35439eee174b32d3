/*
 * Shows one schedule entry that TrainScheduleActivity passes as the serializable "intent_obj"
 * extra. Name, time and location are filled for every entry, and teacher and course details are
 * added only when isCourse() is true. Nothing is loaded from the network, and initData relies on
 * initView having bound the text views.
 */
package com.evlevio.myctu.tca.ui.train;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.ui.base.TrainNewBaseActivity;

public class TrainScheduleDetailActivity extends TrainNewBaseActivity {

	IScheduleEntity scheduleEntity;

	TextView txt_classes_name, txt_classes_time, txt_classes_map, txt_classes_teacher, txt_classes_intro_classes,
			txt_class_intro_teacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewID(R.layout.ui_train_schedule_detail);
    }



	@Override
	public void init() {
		scheduleEntity = (IScheduleEntity) getIntent().getSerializableExtra("intent_obj");
	}

	@Override
	public void initView() {
		mActionbar.setTitle("日程详细");
		txt_classes_name = (TextView) findViewById(R.id.classes_name);
		txt_classes_time = (TextView) findViewById(R.id.classes_time);
		txt_classes_map = (TextView) findViewById(R.id.classes_map);
		txt_classes_teacher = (TextView) findViewById(R.id.classes_teacher);
		txt_classes_intro_classes = (TextView) findViewById(R.id.classes_intro_classes);
		txt_class_intro_teacher = (TextView) findViewById(R.id.classes_intro_teacher);
	}

	@Override
	public void initHandleMessage() {

	}

	@Override
	public void initData() {

		// A missing extra leaves every view as the layout defines it.
		if (scheduleEntity != null) {

			// The course section is revealed only here; for other entries it keeps the layout's
			// visibility. Empty text fields show 暂无.
			if (scheduleEntity.isCourse()) {
				findViewById(R.id.classes_course_layout).setVisibility(View.VISIBLE);
				txt_classes_teacher.setText(TextUtils.isEmpty(scheduleEntity.teacher) ? "暂无" : scheduleEntity.teacher);
				txt_class_intro_teacher.setText(TextUtils.isEmpty(scheduleEntity.teacher_info) ? "暂无"
						: scheduleEntity.teacher_info);
				txt_classes_intro_classes.setText(TextUtils.isEmpty(scheduleEntity.class_info) ? "暂无"
						: scheduleEntity.class_info);

			}
			// Times are joined as they are, so the placeholder entry that TrainScheduleActivity
			// builds for an empty date shows --:-----:--.
			txt_classes_time.setText(scheduleEntity.start_time + "-" + scheduleEntity.end_time);
			txt_classes_map.setText(TextUtils.isEmpty(scheduleEntity.location) ? "暂无" : scheduleEntity.location);
			txt_classes_name.setText(TextUtils.isEmpty(scheduleEntity.subject) ? "暂无" : scheduleEntity.subject);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void reStartLoad() {

	}

}
