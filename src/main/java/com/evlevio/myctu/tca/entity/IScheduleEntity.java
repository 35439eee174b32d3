/*
 * A single timetable slot with public fields, ordered by its long date and then by its start_time
 * string; IScheduleContentEntity.sort depends on this ordering.
 */
package com.evlevio.myctu.tca.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class IScheduleEntity implements Serializable, BaseEntity,Comparable<IScheduleEntity>{
	private static final long serialVersionUID = 3313358989289059373L;
    
	public String activity_id,start_time,end_time,subject,location,teacher,activity_type;
	public long date;
	public String class_info,teacher_info,teacher_icon;
	@Override
	public String toString() {
		return "IScheduleEntity [activity_id=" + activity_id + ", start_time="
				+ start_time + ", end_time=" + end_time + ", subject="
				+ subject + ", location=" + location + ", teacher=" + teacher
				+ ", class_info=" + class_info + ", teacher_info="
				+ teacher_info + ", teacher_icon=" + teacher_icon + "]";
	}
	@Override
	public int compareTo(IScheduleEntity another) {
		if(another==null){
			return 1;
		}
		if(date>another.date){
			return 1;
		}
		else if(date<another.date){
			return -1;
		}
		if(start_time==null||another.start_time==null){
			return start_time==null ? (another.start_time==null ? 0 : 1) : -1;
		}
		return start_time.compareTo(another.start_time);
	}
	public IScheduleEntity() {
		super();
	}
	public IScheduleEntity(String start_time, String end_time, String subject,
			String location, String teacher) {
		super();
		this.start_time = start_time;
		this.end_time = end_time;
		this.subject = subject;
		this.location = location;
		this.teacher = teacher;
	}
	/**
	 * TextUtils.equals accepts a null activity_type and then returns false.
	 */
	public boolean isCourse(){//00 是有课
		return TextUtils.equals("00", activity_type);
	}
}
