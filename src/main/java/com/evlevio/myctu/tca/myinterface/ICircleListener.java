package com.evlevio.myctu.tca.myinterface;

import com.evlevio.myctu.tca.entity.circle.ICategoryEntity;
import com.evlevio.myctu.tca.entity.circle.ICicleTopicEntity;

/**
 * 获取当前圈子信息并切换圈子分类的接口
 */
public interface ICircleListener {
	/** 获取{@link ICicleTopicEntity}的当前的圈子信息 * */
	ICicleTopicEntity obtainCircleMainEntity();
	/** 获取当前的圈子分类 * */
	ICategoryEntity obtainCategoryEntity();
	/**
	 * 获取当前ICicleTopicEntity的id
	 * */
	String getCircleID();
	/**
	 * 获取当前ICicleTopicEntity的name
	 * */
	String getCircleTitle();
	/**
	 * Switches the current circle to the given category.
	 */
	void ChangedType(ICategoryEntity entity);
}
