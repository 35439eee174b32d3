/*
 * Holds the views of one course-assessment row. The constructor sets none of the public fields, so
 * callers assign them after construction, and clears() resets the score text and star images
 * before reuse.
 */
package com.evlevio.myctu.tca.adapter.train;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.myctu.tca.ui.fragment.TrainAssessFragment;

/**
 * 课程考试获取列表ViewHolder
 */
public class CourseViewHolder extends RecyclerView.ViewHolder {
	/*
	 * 课程标题
	 */
	public TextView title;

	/**
	 * 星级图
	 */
	public ImageView[] imgs;

	/**
	 * 分值文本显示
	 */
	public TextView starLevel;

	/**
	 * 课程自评显示区域
	 */
	public TextView content;

	public CourseViewHolder(View itemView) {
		super(itemView);
	}

	public void clears() {
		starLevel.setText("");
		TrainAssessFragment.cleanStar(imgs);
	}

}
