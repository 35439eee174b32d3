/*
 * Extends the shared topic entity with circle-specific data such as title, icon, featured flag,
 * collection and click counts, and forum details. Beyond its accessors it derives presentation
 * values: a thumbnail image sized from a width, share text, a length-capped share title, and share
 * links built from a topic id.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.text.TextUtils;

import com.evlevio.myctu.mobilebase.sdk.ResourceApi.MBImageApi;
import com.evlevio.myctu.mobilebase.sdk.uitls.MBLogUtil;
import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.entity.ITcaImage;
import com.evlevio.myctu.tca.entity.ITopicEntity;

public class ICicleTopicEntity extends ITopicEntity {
	private static final long serialVersionUID = -7883667135826302491L;

	public String topicTitle;
	public String topicIconUrl;
	public String topicIcon;
	public boolean isGreat = false;
	public boolean isCheck = false;
	public boolean canDelete;
	public int collectCount;
	public boolean collected;// 是否收藏
	public String categoryId;
	/**
	 * Kept as a string; getClickCount turns a null or empty value into "0" and stores it back.
	 */
	public String clickCount; // 浏览量
	public String trainingId;
	private String forumId;
	private String forumName;

	public ICicleTopicEntity() {
	}

	public ICicleTopicEntity(int collectCount, String clickCount, String categoryId, String topicCategory,
			String content) {
		super();
		this.collectCount = collectCount;
		this.clickCount = clickCount;
		this.categoryId = categoryId;
		this.topicCategory = topicCategory;
		this.content = content;
	}

	public ICicleTopicEntity(String topicId, String content) {
		this.topicId = topicId;
		this.content = content;
	}

	@Override
	public String getTopicCategory() {
		return topicCategory;
	}

	@Override
	public void setTopicCategory(String topicCategory) {
		this.topicCategory = topicCategory;
	}

	public String getClickCount() {
		if (TextUtils.isEmpty(clickCount)) {
			clickCount = "0";
		}
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public ITcaImage getTopicImage(String userid, int width) {
		ITcaImage tcaImage = new ITcaImage();
		// The height comes from the width through getImageHeightBy, and the icon key doubles as
		// the image id.
		int height = getImageHeightBy(width);
		tcaImage.setImage(topicIcon, userid, width, height);
		tcaImage.setId(topicIcon);
		return tcaImage;
	}

	public String getShareContent() {
		String currentContent = content;
		// The attachment marker is appended before truncation, so long content can lose it. A
		// 50-character body with an attachment becomes 54 characters and keeps only its first 40.
		if (hasAttachment) {
			currentContent = currentContent + "[附件]";
		}
		if (!TextUtils.isEmpty(currentContent) && currentContent.length() > 40) {
			currentContent = currentContent.substring(0, 40);
		}
		return currentContent == null ? "" : currentContent;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public String getTrainingId() {

		return trainingId;
	}

	public void setTrainingId(String trainingId) {
		this.trainingId = trainingId;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getTopicIcon() {
		return topicIcon;
	}

	public void setTopicIcon(String topicIcon) {
		this.topicIcon = topicIcon;
	}

	public boolean isGreat() {
		return isGreat;
	}

	public void setGreat(boolean isGreat) {
		this.isGreat = isGreat;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getThrumbImageUrl(String uid, int width, int height) {
		if (TextUtils.isEmpty(topicIconUrl)) {
			// The first built URL is cached in topicIconUrl, so later calls return it even when
			// uid, width or height differ.
			topicIconUrl = MBImageApi.getThrumbImageUrlFormat(topicIcon, uid, width, height);
		}
		return topicIconUrl;
	}

	public String getShareTitle() {
		String title = topicTitle;
		// With no topic title, the content is used instead.
		if (TextUtils.isEmpty(title)) {
			title = content;
		}
		if (isGreat()) {
			title = "【精选话题】" + title;
		} else {
			title = "【普通话题】" + title;
		}
		// The 30-character cap includes the six-character prefix, so at most 24 characters of the
		// title or content remain.
		if (title.length() > 30) {
			title = title.substring(0, 30);
		}
		return title;
	}

	public static int getImageHeightBy(int width) {
		// Shared with getTopicImage, so thumbnail and image heights follow the same rule for a
		// given width.
		return CommonMethod.getHeightBy4_3(width);
	}

	/**
	 * The topicid argument is appended after a fixed path, followed by a trailing slash; no
	 * instance field is used.
	 */
	public String getTopicUrl(String topicid) {
		return "http://app.example/tca/topic/student/to_great_topic_content_page/" + topicid + "/";
	}
	
	public String getYXURL(String topicId) {
		// Formats the topic id into the share link and logs the result at debug level before
		// returning it.
		String url = String.format("http://app.example/tca/topic/student/yixin_share/%s/", topicId);
		MBLogUtil.d("getYXURL", "得到分享到易信链接："+url);
		return url;
	}

	@Override
	public String toString() {
		// Prefixes the parent's text so that inherited topic fields appear alongside this class's
		// flags and counts.
		return super.toString() + " ICicleTopicEntity [isGreat=" + isGreat + ", collectCount=" + collectCount
				+ ", collected=" + collected + ", categoryId=" + categoryId + "]";
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumName(String forumName) {
		this.forumName = forumName;
	}

}
