/*
 * Filter for listing circle topics, holding circle and category ids, a category name, a sort code
 * and a time-range code. This class sets them only in the constructor and reads them through
 * getters.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;

public class ICircleFilterTopic implements Serializable{
	
	String circleId;
	String categoryId;
	String categoryName;
	/**
	 * The sort and time-range values are stored as strings exactly as given; the constructor does
	 * not check them against the constants below.
	 */
	String sort;
	String timeRange;
	/**
	 * @param circleId
	 * @param categoryId
	 * @param categoryName
	 * @param sort
	 * @param timeRange
	 */
	public ICircleFilterTopic(String circleId,String categoryId,String categoryName,String sort,String timeRange){
		super();
		this.circleId = circleId;
		this.categoryId = categoryId;
		this.categoryName=categoryName;
		this.sort = sort;
		this.timeRange = timeRange;
	}
	
	

	public String getSort() {
		return sort;
	}


	public String getTimeRange() {
		return timeRange;
	}

	public String getCircleId() {
		
		return circleId;
	}


	public String getCategoryId() {
		
		return categoryId;
	}



	public String getCategoryName() {
		
		// A null category name is returned as "全部" instead, so callers always get text.
		return categoryName==null?"全部":categoryName;
	}
	
	
	
	
	private static final long serialVersionUID = 8516976784707414404L;

	/**
	 * 1-按照话题创建时间降序，2-按照回复时间降序， 3-精华分降序,4-热度值降序 
	 */
	public final static String SORT_CREATETIME="1";
	public final static String SORT_UPDATETIME="2";
	public final static String SORT_VOTE="3";
	public final static String SORT_PAISE="4";
	
	
	
	/**
	 * 1-近7天创建的话题（如果排序选择2），则是按照近7天回复时间进行过滤 2-近30天
	 */
	public final static String TIMERANGE_ALL="";
	public final static String TIMERANGE_7="1";
	public final static String TIMERANGE_30="2";
	public final static String TIMERANGE_90="3";
	
}
