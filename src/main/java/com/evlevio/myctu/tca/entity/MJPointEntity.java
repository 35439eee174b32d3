/*
 * Holds a page of activity entries with paging info. Instance methods append into activityList,
 * creating it on first add, and a static helper copies one list into another.
 */
package com.evlevio.myctu.tca.entity;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
public class MJPointEntity extends MBMessageBodyPayload implements BaseEntity {

	public IPageEntity page;

	public boolean isHasNext;

	public List<IPointEntity> activityList;

	/**
	 * Returns the stored list itself, which is null until something is added.
	 */
	public List<IPointEntity> getList() {
		return this.activityList;
	}

	/**
	 * Adds entries one at a time through addPointEntity, so activityList stays null when it was
	 * null and pointList brings nothing.
	 */
	public void addPointList(MJPointEntity pointList) {
		if (pointList != null && pointList.activityList != null) {
			for (IPointEntity iPointEntity : pointList.activityList) {
				addPointEntity(iPointEntity);
			}
		}
	}

	public void addPointEntity(IPointEntity entity) {
		if (null == activityList) {
			activityList = new ArrayList<IPointEntity>();
		}
		activityList.add(entity);
	}
	

	/**
	 * Does nothing when the source is null or empty or the target is null. Otherwise entries are
	 * appended in order, null entries included.
	 */
	public static void addPointList(List<IPointEntity> srcactivityList, List<IPointEntity> descactivityList) {
		if (srcactivityList != null && srcactivityList.size() > 0) {
			for (IPointEntity iPointEntity : srcactivityList) {
				if (descactivityList != null) {
					descactivityList.add(iPointEntity);
				}
			}
		}
	}

	public int size() {
		return null != activityList ? activityList.size() : 0;
	}

	@Override
	public String toString() {
		return "MJPointEntity [page=" + page + ", activityList=" + activityList + "]";
	}
}
