/*
 * Adds a topTopicList of home units to the special-topic response and makes size() count that list
 * instead of the inherited special list.
 */
package com.evlevio.myctu.tca.entity.circle;

import java.util.List;

public class MJCircleZDTopicListResponse extends MJCircleSpecialTopicListResponse
{


    private List<ICircleHomeUnitEntity> topTopicList;

    @Override
    public int size()
    {
        return topTopicList == null?0:topTopicList.size();
    }

    
    public List<ICircleHomeUnitEntity> getTopTopicList(){
        // May return null, unlike the inherited getSpecialList.
        return topTopicList;
    }
    
}
