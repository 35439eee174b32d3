/*
 * Public-field holder for one circle special topic, with its forum, parent and training ids,
 * display text and ordering values.
 */
package com.evlevio.myctu.tca.entity.circle;

public class CircleSpecialTopicEntity {

	public int type;
	public String forumId;
	public String parentId;
	// 课题描述
	public String description;
	public int adType;
	public double orderIndex;
	public String iconUrl;
	public String title;

	public String trainId;
}
