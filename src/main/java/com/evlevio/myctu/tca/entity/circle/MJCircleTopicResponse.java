/*
 * Paged list of circle topics built on TcaMessageBodyPayload, using its items, page and isHasNext
 * fields directly. Topics can be appended singly or from another response, copied or truncated,
 * and updated or removed by an ITopicOperator matched on topicId. Static helpers do the same
 * appending and refreshing on a caller's list. items may be null until the first add, and size()
 * and the copy helpers treat null as empty.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.tca.entity.BaseEntity;
import com.evlevio.myctu.tca.entity.TcaMessageBodyPayload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子话题的列表集合
 */
public class MJCircleTopicResponse extends TcaMessageBodyPayload<List<ICicleTopicEntity>> implements Serializable,
        BaseEntity {

    private static final long serialVersionUID = 5190332133996515690L;

    /**
     * Codes are strings, and "991" begins with the TYPE_NOTICE code "99", so compare them with
     * equals rather than startsWith.
     */
    public static final String TYPE_DATA = "00";
    public static final String TYPE_PHOTO = "02";
    public static final String TYPE_MATERIAL = "06";
    public static final String TYPE_TOPIC = "96";
    public static final String TYPE_NOTICE = "99";
    public static final String TYPE_NOTICE_CREATETIME = "991";


    public MJCircleTopicResponse()
    {
    }

    public MJCircleTopicResponse(List<ICicleTopicEntity> items)
    {
        this.items = items;
    }
    


    
    /**
     * Returns a new ArrayList with every item in order, so changing it leaves items untouched;
     * empty when items is null.
     */
    public ArrayList<ICicleTopicEntity> getArrayList(int count){
        ArrayList<ICicleTopicEntity> list = new ArrayList<ICicleTopicEntity>();
        if (items != null){
            items.size();
            for (ICicleTopicEntity entity : items){
                list.add(entity);
            }
        }
        return list;
    }
    
    public void addTopicEntity(ICicleTopicEntity entity){
        if (items == null)
        {
            items = new ArrayList<ICicleTopicEntity>();
        }
        items.add(entity);
    }
    
    /**
     * Appends the other response's items through addTopicEntity; a null response or null items
     * adds nothing, and its page is not copied.
     */
    public void addMcTopicListEntity(MJCircleTopicResponse entity){
        if ((entity != null) && (entity.items != null)){
            for (ICicleTopicEntity topic : entity.items){
                addTopicEntity(topic);
            }
        }
    }
    
    /**
     * 需要进行本地缓存list
     * @param list
     * @param validList 需要写入的集合
     */
    public static void addMcTopicListEntity(List<ICicleTopicEntity> list,List<ICicleTopicEntity> validList){
        if ((list != null) && (list.size() > 0)){
            for (ICicleTopicEntity topic : list){
                if (validList != null)
                {
                    validList.add(topic);
                }
            }
        }
    }
    
    @Override
    public int size()
    {
        return (items == null) ? 0 : items.size();
    }

    /**
     * 追加 论坛贴的点赞 点击数量
     * @param operator
     */
    public void refreshTopic(ITopicOperator operator){
        if (items != null){
            for (ICicleTopicEntity topic : items){
                // Every topic needs a non-null topicId or equals throws NullPointerException; a
                // null operator.topicId matches nothing, and only the first match is touched.
                if (topic.topicId.equals(operator.topicId)){
                    if (operator.isDelete()){
                        // Breaking right after remove leaves the for-each before its iterator
                        // advances, which would otherwise throw ConcurrentModificationException.
                        items.remove(topic);
                        break;
                    }
                    topic.voteCount = operator.voteNums;
                    topic.reviewCount = operator.commentNums;
                    topic.collectCount = operator.collectNums;
                    topic.collected = operator.isCollect;
                    topic.voted = operator.isVote;
                    topic.clickCount = operator.clickcount;
                    break;
                }
            }
        }
    }
    
    /**
     * 追加 论坛贴的点赞 点击数量
     * @param operator
     */
    public static void refreshTopic(ITopicOperator operator,List<ICicleTopicEntity> list){
        if (list != null){
            for (ICicleTopicEntity topic : list){
                if (topic.topicId.equals(operator.topicId)){
                    if (operator.isDelete()){
                        list.remove(topic);
                        break;
                    }
                    topic.voteCount = operator.voteNums;
                    topic.reviewCount = operator.commentNums;
                    topic.collectCount = operator.collectNums;
                    topic.collected = operator.isCollect;
                    topic.voted = operator.isVote;
                    topic.clickCount = operator.clickcount;
                    break;
                }
            }
        }
    }

    /**
     * 从zDtopic直接截取
     * @param count
     * @return
     */
    public MJCircleTopicResponse subList(int count){
        MJCircleTopicResponse body = new MJCircleTopicResponse();
        body.page = this.page;
       if (items != null){
           int size = items.size();
           // Keeps min(size, count) items: 10 items with count 3 gives the first 3, 2 items with
           // count 5 gives both; a negative count throws IndexOutOfBoundsException.
           size = size > count ? count : size;
           // subList is a view backed by items, and page is shared too: writes through the view
           // reach this list, and structural changes made directly to this list can make the view
           // throw ConcurrentModificationException.
           body.items = items.subList(0,size);
       }
       return body;
    }
    
    @Override
    public String toString()
    {
        return "MJTopicListEntity [items=" + String.valueOf(items) + ", page=" + page + ", isHasNext=" + isHasNext + "]";
    }

    
    
    

}
