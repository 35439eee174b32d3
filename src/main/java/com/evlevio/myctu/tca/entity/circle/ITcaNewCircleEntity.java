/*
 * Serializable model of a circle's details (name, icon, type, index, publish flag, creator,
 * timestamps, review and sign-up flags, member and topic counts), offered through getters with no
 * setters.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;

public class ITcaNewCircleEntity implements Serializable
{
    /**
     * trainingName: 圈子名称
     * trainingIcon: 圈子图标
     * trainingType: 圈子类型
     * trainIndex: 圈子索引
     * isPublish: 是否发布
     * userCreated: 创建用户
     * dateCreated: 创建日期
     * dateModified: 修改日期
     * isCheck: 是否审核
     */
    String id,trainingName,trainingIcon,trainingType,trainIndex,isPublish;
    /**
     * Dates and the creating user are longs, unlike the String fields above, and read 0 until
     * assigned.
     */
    long dateCreated,dateModified,userCreated;
    /**
     * Both flags default to false, and isCheck() and isSignup() return them as stored.
     */
    boolean isCheck,isSignup;
    /**
     * Counts read 0 when never filled.
     */
    int membersNum;
    int topicNum;
    public String getId()
    {
        return id;
    }

    
    public long getDateCreated()
    {
        return dateCreated;
    }

    
    public long getDateModified()
    {
        return dateModified;
    }

    
    public long getUserCreated()
    {
        return userCreated;
    }

    
    public String getTrainingType()
    {
        return trainingType;
    }

    
    public String getTrainIndex()
    {
        return trainIndex;
    }

    
    public String getTrainingName()
    {
        return trainingName;
    }

    
    public boolean isSignup()
    {
        return isSignup;
    }

    
    public String getIsPublish()
    {
        return isPublish;
    }

    
    public String getTrainingIcon()
    {
        return trainingIcon;
    }

    public boolean isCheck()
    {
        return isCheck;
    }

    
    public int getMembersNum()
    {
        return membersNum;
    }

    
    public int getTopicNum()
    {
        return topicNum;
    }
    
    
    
}
