/*
 * Tree node for a forum classification. Each entity holds its own ids, title, icon and level, plus
 * a list of child entities of the same type. Callers walk the children by position through
 * getChildCount and getChild.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.util.ArrayList;
import java.util.List;

public class CircleClassifyExlistEntity {
	private String trainId;
	private String forumId;
	private String parentId;
	private String title;
	private String resourceId;
	private String iconUrl;
	private int trainLevel;

	/**
	 * Stays null until getChildForum is called; the count and child lookups treat null as an empty
	 * list.
	 */
	private List<CircleClassifyExlistEntity> childForum;

	public int getChildCount() {
		return childForum == null ? 0 : childForum.size();
	}

	public CircleClassifyExlistEntity getChild(int childPosition) {
		// A position at or past the end returns null; a negative position is not checked here and
		// reaches List.get.
		if (childForum == null || childForum.size() <= childPosition) {
			return null;
		}
		return childForum.get(childPosition);
	}

	/**
	 * @return the trainId
	 */
	public String getTrainId() {
		return trainId;
	}

	/**
	 * @return the forumId
	 */
	public String getForumId() {
		return forumId;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the resourceId
	 */
	public String getResourceId() {
		return resourceId;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * @return the trainLevel
	 */
	public int getTrainLevel() {
		return trainLevel;
	}

	/**
	 * @return the childForum
	 */
	public List<CircleClassifyExlistEntity> getChildForum() {
		// Because the list is created on demand, this never returns null, and callers may add
		// children directly to the returned list.
		if (childForum == null) {
			childForum = new ArrayList<CircleClassifyExlistEntity>();
		}
		return childForum;
	}

	public CircleClassifyExlistEntity() {

	}

	public CircleClassifyExlistEntity(String trainId, String forumId, String title) {
		this.trainId = trainId;
		this.forumId = forumId;
		this.title = title;
	}

}
