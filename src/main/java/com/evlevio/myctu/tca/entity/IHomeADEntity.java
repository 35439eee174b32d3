package com.evlevio.myctu.tca.entity;

/**
 * Plain data holder filled field by field; only linkUrl has an accessor.
 */
public class IHomeADEntity
{
	public String id;
	public String imgUrl; // 图片地址
	/**
	 * 用途
	 */
	public int adType; // 广告标识 1：顶部广告//2：左侧广告 3 以前的广告
	/**
	 * 链接类型
	 * */
	public int useMethod; // 1原生态，2web

	/**
	 * 链接地址
	 */
	public String linkUrl;
	public double orderIndex; // 排序索引
	public String resourceId; // 资源主键，登录成功后跳转页面传递的参数

	public String getLinkUrl()
	{
		return linkUrl;
	}


}
