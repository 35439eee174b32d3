/*
 * Serializable model for one entry of the circle home page, whose fields can describe a training
 * link, a menu or ad item with an ordering value, or a forum post. After construction only iconUrl
 * and orderIndex can be changed; everything else is read through getters. getZDContent chooses
 * which post text to show, and MJCircleZDTopicListResponse holds these entries in its
 * topTopicList.
 */
package com.evlevio.myctu.tca.entity.circle;

import android.text.TextUtils;

import java.io.Serializable;

public class ICircleHomeUnitEntity implements Serializable{
    
    private static final long serialVersionUID = 1L;
   
    //---train
   private String trainId;//录播圈子id
   private String forumId;//论坛id
   private String parentId;//论坛贴父ID
   
   
    // ----Menus
    private String title;
    private String linkUrl;
    private String description;
    private String resourceId;
    private String adType;
    private String type;//区分是广告还是论坛等
    /**
     * A double, not an int, so fractional positions such as 1.5 are kept as given.
     */
    private double orderIndex;
    //----forumEntity
    private String iconUrl;
    
    //----公共属性
    private String id;
    
    //---论坛的贴子内容
    private String topicContent;//论坛内容
    private String topicTitle;
    private boolean great;
    private long createdTime;//创建时间
    
    
    public ICircleHomeUnitEntity(){}
    
    /**
     * Shortcut for an image link: imageUrl is stored as iconUrl, and every other field keeps its
     * Java default of null, 0 or false.
     */
    public ICircleHomeUnitEntity(String id,String imageUrl,String linkUrl)
    {
        this.id = id;
        this.iconUrl = imageUrl;
        this.linkUrl = linkUrl;
    }
    
    
    public String getTitle()
    {
        return title;
    }

    
    public String getLinkUrl()
    {
        return linkUrl;
    }

    
    public String getDescription()
    {
        return description;
    }

    
    public String getResourceId()
    {
        return resourceId;
    }

    
    public String getAdType()
    {
        return adType;
    }

    
    public String getType()
    {
        return type;
    }

    
    public String getId()
    {
        return id;
    }

    
    public String getTopicContent()
    {
        return topicContent;
    }

    
    public String getIconUrl()
    {
        return iconUrl;
    }
    
    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    
    public double getOrderIndex()
    {
        return orderIndex;
    }

    public void setOrderIndex(double orderIndex){
        this.orderIndex = orderIndex;
    }
    
    public String getTrainId()
    {
        return trainId;
    }

    
    public String getForumId()
    {
        return forumId;
    }

    
    public String getParentId()
    {
        return parentId;
    }

    public String getTopicTitle()
    {
        return topicTitle;
    }
    
    public boolean getGreat(){
        return great;
    }

    public long getCreatedTime()
    {
        return createdTime;
    }
    
    /**
     * Returns topicTitle unless TextUtils.isEmpty reports it null or zero-length, and only then
     * falls back to topicContent, which may itself be null. Example: a null title with content
     * "abc" gives "abc"; a title "T" gives "T" whatever the content.
     */
    public String getZDContent()
    {
        return TextUtils.isEmpty(getTopicTitle())?getTopicContent():getTopicTitle();
    }
    
    @Override
    public String toString()
    {
        // Prints every field, with strings in single quotes and nulls printed as null.
        return "ICircleHomeUnitEntity{" + "trainId='" + trainId + '\'' + ", forumId='" + forumId + '\'' + ", parentId='"
                + parentId + '\'' + ", title='" + title + '\'' + ", linkUrl='" + linkUrl + '\'' + ", description='"
                + description + '\'' + ", resourceId='" + resourceId + '\'' + ", adType='" + adType + '\''
                + ", type='" + type + '\'' + ", orderIndex=" + orderIndex + ", iconUrl='" + iconUrl + '\'' + ", id='"
                + id + '\'' + ", topicContent='" + topicContent + '\'' + ", topicTitle='" + topicTitle + '\''
                + ", great=" + great + ", createdTime=" + createdTime + '}';
    }
}
