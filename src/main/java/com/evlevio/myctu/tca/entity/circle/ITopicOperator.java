/*
 * Carries the result of one action on a topic, keyed by topicId: vote and collect states with
 * their counts, the comment count, the click count and whether the topic was deleted.
 * MJCircleTopicResponse.refreshTopic finds the topic with the same id and either removes it when
 * isDelete() is true or copies these values onto it.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.io.Serializable;

/**
 * 操作话题  可能会用到的属性
 *
 */
public class ITopicOperator implements Serializable{
    
    public static final int OPR_TYPE_COMMON = 0;
    
    public static final int OPR_TYPE_DELETE_TOPIC = 1;
    
    private static final long serialVersionUID = 1391490992801911797L;
    /**是否点赞*/
    public boolean isVote;
    /**点赞数*/
    public int voteNums;
    /**是否收藏*/
    public boolean isCollect;
    /**收藏数*/
    public int collectNums;
    /**点击*/
    public String clickcount;
    
    /**
     *  对应id 
     *  topicId
     *  commentId
     */
    public String topicId;
    
    /**评论数量**/
    public int commentNums;

    /**
     * Starts as OPR_TYPE_COMMON; only setOprType(OPR_TYPE_DELETE_TOPIC) makes isDelete() return
     * true.
     */
    public int opr_type = OPR_TYPE_COMMON;
    
    public void setOprType(int opr_type){
        this.opr_type = opr_type;
    }
    
    public boolean isDelete(){
        return opr_type == OPR_TYPE_DELETE_TOPIC;
    }
    
    
    /**
     * Flag and count are set in one call because refreshTopic copies both onto the topic together.
     */
    public void setVote(boolean vote, int votecount)
    {
        isVote = vote;
        voteNums = votecount;
    }
    public void setCollect(boolean collect,int collectcount)
    {
        isCollect = collect;
        collectNums = collectcount;
    }

    
    public String getClickcount()
    {
        return clickcount;
    }

    
    public void setClickcount(String clickcount)
    {
        this.clickcount = clickcount;
    }


    
    public void setComment(int commentTotal)
    {
        this.commentNums = commentTotal;
    }

    
    public void setId(String topicid)
    {
        this.topicId = topicid;
    }

    @Override
    public String toString()
    {
        // Leaves out clickcount and opr_type.
        return "ITopicOperator [isVote=" + isVote + ", voteNums=" + voteNums + ", isCollect=" + isCollect +
                ", collectNums=" + collectNums + ", topicId=" + topicId + ", commentNums=" + commentNums + "]";
    }
    
    
    
    
}
