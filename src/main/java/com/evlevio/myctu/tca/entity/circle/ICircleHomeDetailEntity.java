/*
 * Payload for a circle home page response, extending MBMessageBodyPayload with circle details,
 * counts and four lists of home units. The getters fill gaps in the response: missing text becomes
 * an empty string or falls back to another field. Empty lists are returned as null, so callers
 * test lists only for null. Only subscribeName has a setter.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子主页数据 response 实体
 */
public class ICircleHomeDetailEntity extends MBMessageBodyPayload implements Serializable {

	private static final long serialVersionUID = 1L;
	private String trainOrganizers;
	private String trainingId;
	private String trainingName;
	private String description;

	/**
	 * The popularize, top-topic, special and ad lists are read back through getters that turn an
	 * empty list into null.
	 */
	private List<ICircleHomeUnitEntity> popularizeList;
	private String subscribeId;
	private String subscribeName;
	private String forumId;
	private String parentId;
	private int topicTotal;
	private int userTotal;
	private String title;
	private int trainLevel;
	private String iconUrl;
	private List<ICircleHomeUnitEntity> topTopicList;
	private List<ICircleHomeUnitEntity> specialList;
	private List<ICircleHomeUnitEntity> adList;
	/**
	 * These flags are returned as stored; they are not derived from whether the matching list has
	 * entries.
	 */
	private boolean trainingPopularize;
	private boolean trainingAd;
	private boolean trainingSpecial;
	/**
	 * @return the subscribeName
	 */
	public String getSubscribeName() {
		return subscribeName;
	}

	/**
	 * @param subscribeName the subscribeName to set
	 */
	public void setSubscribeName(String subscribeName) {
		this.subscribeName = subscribeName;
	}

	/**
	 * @return the trainingId
	 */
	public String getTrainingId() {
		return trainingId;
	}

	/**
	 * @return the trainingName
	 */
	public String getTrainingName() {
		// Falls back to title when trainingName is null or empty; the result can still be null if
		// title is too.
		return TextUtils.isEmpty(trainingName) ? title : trainingName;
	}

	/**
	 * @return the forumId
	 */
	public String getForumId() {

		// A null or empty value is replaced and written back, so later reads skip the check.
		if (TextUtils.isEmpty(forumId)) {
			forumId = "";
		}

		return forumId;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		if (TextUtils.isEmpty(parentId)) {
			parentId = "";
		}
		return parentId;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {

		return title;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {

		return iconUrl;
	}

	/**
	 * @return the userTotal
	 */
	public int getUserTotal() {

		return userTotal;
	}

	/**
	 * @return the topicTotal
	 */
	public int getTopicTotal() {

		return topicTotal;
	}

	/**
	 * @return the trainLevel
	 */

	public int getTrainLevel() {

		return trainLevel;
	}

	/**
	 * @return the trainOrganizers
	 */
	public String getTrainOrganizers() {

		// Null becomes an empty string, so the text can be shown or concatenated without a null
		// check.
		return trainOrganizers == null ? "" : trainOrganizers;

	}

	/**
	 * @return the description
	 */
	public String getDescription() {

		return description == null ? "" : description;

	}

	/**
	 * @return the trainingPopularize
	 */
	public boolean isTrainingPopularize() {

		return trainingPopularize;
	}

	/**
	 * @return the trainingAd
	 */
	public boolean isTrainingAd() {

		return trainingAd;
	}

	/**
	 * @return the trainingSpecial
	 */
	public boolean isTrainingSpecial() {

		return trainingSpecial;
	}

	/**
	 * @return the popularizeList
	 */
	public List<ICircleHomeUnitEntity> getPopularizeList() {
		// Both null and a zero-size list come back as null; a list with one unit is returned as
		// is.
		return popularizeList == null || popularizeList.size() == 0 ? null : popularizeList;
	}

	/**
	 * @return the topTopicList
	 */
	public List<ICircleHomeUnitEntity> getTopTopicList() {
		return topTopicList == null || topTopicList.size() == 0 ? null : topTopicList;
	}

	/**
	 * @return the specialList
	 */
	public List<ICircleHomeUnitEntity> getSpecialList() {
		return specialList == null || specialList.size() == 0 ? null : specialList;
	}

	/**
	 * @return the adList
	 */
	public List<ICircleHomeUnitEntity> getAdList() {
		return adList == null || adList.size() == 0 ? null : adList;
	}

	@Override
	public String toString() {
		// Lists only the four unit lists, not the circle's ids or counts.
		return "ICircleHomeDetailEntity [popularizeList=" + popularizeList + ", topTopicList=" + topTopicList
				+ ", specialList=" + specialList + ", adList=" + adList + "]";
	}

	/**
	 * @return the subscribeId
	 */
	public String getSubscribeId() {
		return subscribeId;
	}

}
