/*
 * Shows the details of one schedule entry: subject, time range, location, teacher, class and
 * teacher descriptions, and the teacher's photo. The entry arrives through setScheduleData, which
 * may be called before or after the views are bound; initData copies the entity's fields into the
 * views, and setImageView loads the photo through AsyncImageLoaderManager with a default head as
 * fallback.
 */
package com.evlevio.myctu.tca.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.IScheduleEntity;
import com.evlevio.myctu.tca.ui.base.BaseFragment;
import com.evlevio.myctu.tca.widgets.ab.MActionBar;
import com.inmovation.tools.image.load.AsyncImageLoaderManager;
import com.inmovation.tools.image.load.ImageLoadCallBack;

public class TrainScheduleDetailFragment extends BaseFragment {
	
	TextView txt_classes_name;
	TextView txt_classes_time;
	TextView txt_classes_map;
	TextView txt_classes_teacher;
	TextView txt_classes_intro_classes;
	TextView txt_class_intro_teacher;
	ImageView img_classes_teacher_head;
	
	IScheduleEntity scheduleEntity;
	
	@Override
	protected void setLayout(Bundle savedInstanceState) {
		setLayoutId(R.layout.ui_fragment_train_main_schedule_detail);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		txt_classes_name = (TextView) view.findViewById(R.id.classes_name);
		txt_classes_time = (TextView) view.findViewById(R.id.classes_time);
		txt_classes_map = (TextView) view.findViewById(R.id.classes_map);
		txt_classes_teacher = (TextView) view.findViewById(R.id.classes_teacher);
		txt_classes_intro_classes = (TextView) view.findViewById(R.id.classes_intro_classes);
		txt_class_intro_teacher = (TextView) view.findViewById(R.id.classes_intro_teacher);
		img_classes_teacher_head = (ImageView) view.findViewById(R.id.classes_teacher_head);
	}

	@Override
	public void initHandleMessage() {
	}

	@Override
	public void initData() {
		// With no entity set yet the views are left as the layout defines them.
		if (scheduleEntity != null) {
			txt_classes_time.setText(scheduleEntity.start_time + "-" + scheduleEntity.end_time);
			txt_class_intro_teacher.setText(scheduleEntity.teacher_info);
			txt_classes_intro_classes.setText(scheduleEntity.class_info);
			txt_classes_map.setText(scheduleEntity.location);
			txt_classes_teacher.setText(scheduleEntity.teacher);
			txt_classes_name.setText(scheduleEntity.subject);
			setImageView(scheduleEntity.teacher_icon);
		}
	}
	
	private void setImageView(String url) {
		// An empty or null URL keeps the bundled default head and skips the loader.
		if (TextUtils.isEmpty(url)) {
			img_classes_teacher_head.setImageResource(R.drawable.icon_user_default_head);
		} else {
			// Shows the default head right away so no stale image stays while the load is pending.
			img_classes_teacher_head.setImageResource(R.drawable.icon_user_default_head);
			AsyncImageLoaderManager asyncImageLoader = new AsyncImageLoaderManager(context);
			// The loader may return a bitmap directly or deliver it later through the callback;
			// both paths are handled.
			Bitmap bitmap = asyncImageLoader.loadImageWithFile("", url, new ImageLoadCallBack() {
				@Override
				public void imageLoaded(String topicid, Bitmap imageDrawable) {
					// A null result from the callback leaves the current image in place.
					if (imageDrawable != null) {
						img_classes_teacher_head.setImageBitmap(imageDrawable);
					}
				}
			});
			if (bitmap != null) {
				img_classes_teacher_head.setImageBitmap(bitmap);
			} else {
				img_classes_teacher_head.setImageResource(R.drawable.icon_user_default_head);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	MActionBar mActionbar;
	public void setScheduleData(IScheduleEntity scheduleEntity) {
		this.scheduleEntity = scheduleEntity;
		// A null view field means initView has not run; only the entity is stored then, and
		// initData reads it once it is called.
		if (txt_classes_time != null) {
			initData();
		}
	}
}
