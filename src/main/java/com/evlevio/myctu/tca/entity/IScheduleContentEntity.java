/*
 * Holds a list of schedule entries along with begin date, end date and duration strings. It also
 * has helpers to sort the entries and to bucket them by day. addScheduleEntity appends entries and
 * creates the list on first use. sort orders them by IScheduleEntity.compareTo, which compares
 * date first and then start_time. groupByDate walks the list in its current order, so calling sort
 * first makes both the day keys and the entries within each day come out chronologically.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.tca.helper.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IScheduleContentEntity implements BaseEntity {

	/**
	 * Stays null until the first addScheduleEntity or setter call; sort and groupByDate treat null
	 * as an empty schedule.
	 */
	public List<IScheduleEntity> trainScheduleVo;
	private String beg_date;
	private String end_date;
	private String trainTimeLength;
	
	
	
	public String getTrainTimeLength() {
		return trainTimeLength;
	}

	public void setTrainTimeLength(String trainTimeLength) {
		this.trainTimeLength = trainTimeLength;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getBeg_date() {
		return beg_date;
	}

	public void setBeg_date(String beg_date) {
		this.beg_date = beg_date;
	}

	public List<IScheduleEntity> getTrainScheduleVo() {
		return trainScheduleVo;
	}

	public void setTrainScheduleVo(List<IScheduleEntity> trainScheduleVo) {
		this.trainScheduleVo = trainScheduleVo;
	}

	public void sort()
	{
		if(trainScheduleVo!=null)
		{
			Collections.sort(trainScheduleVo);
		}
	}
	public void addScheduleEntity(IScheduleEntity entity)
	{
		if(trainScheduleVo==null)
			trainScheduleVo = new ArrayList<IScheduleEntity>();
		trainScheduleVo.add(entity);
	}
	
	/**
	 * Each key is whatever string DateHelper.getPublicTimeWithMD returns for an entry's long date,
	 * and entries with equal strings share one group. LinkedHashMap keeps the keys in first-seen
	 * order, and a null list gives an empty map.
	 */
	public Map<String, List<IScheduleEntity>> groupByDate()
	{
		Map<String, List<IScheduleEntity>> scheduleMap = new LinkedHashMap<String, List<IScheduleEntity>>();
		if(trainScheduleVo!=null)
		{
			String date;
			for (IScheduleEntity scheduleEntity : trainScheduleVo) {
				date = DateHelper.getPublicTimeWithMD(scheduleEntity.date);
				List<IScheduleEntity> scheduleGroup = scheduleMap.get(date);
				if(scheduleGroup ==null)
					scheduleGroup= new ArrayList<IScheduleEntity>();
				scheduleGroup.add(scheduleEntity);
				scheduleMap.put(date, scheduleGroup);
			}
		}
		return scheduleMap;
	}
}
