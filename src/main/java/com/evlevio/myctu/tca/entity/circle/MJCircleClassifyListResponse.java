/*
 * Response payload holding a list of circle categories; its getter never returns null.
 */
package com.evlevio.myctu.tca.entity.circle;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageBodyPayload;

import java.util.ArrayList;
import java.util.List;

public class MJCircleClassifyListResponse extends MBMessageBodyPayload {
    
    public List<CircleClassifyExlistEntity> forumList;//解析的圈子分类。
    
    public List<CircleClassifyExlistEntity> getForumList()
    {
        // Creates and keeps an empty list when none was set, so later calls return that same list
        // and additions to it persist.
        if (forumList == null)
        {
            forumList = new ArrayList<CircleClassifyExlistEntity>();
        }
        return forumList;
    }
    
    public void setForumList(List<CircleClassifyExlistEntity> forumList){
        this.forumList = forumList;
    }

    public int size() {
        // Counts without creating the list, giving 0 when it is null.
        return (forumList == null) ? 0 : forumList.size();
    }
}
